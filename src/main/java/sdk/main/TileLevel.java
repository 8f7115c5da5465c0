package sdk.main;

import android.graphics.Bitmap;

import androidx.collection.ArrayMap;

class TileLevel {

    final int scale;
    final ArrayMap<Tile, Bitmap> tiles = new ArrayMap<>();

    public TileLevel(int scale) {
        if (scale < 1) throw new IllegalArgumentException("scale must >= 1");
        this.scale = scale;
    }
}
