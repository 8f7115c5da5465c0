package sdk.main;

import androidx.core.util.Pools;

class Tile {

    int left, top, right, bottom;
    int scale;

    boolean loaded = false;

    private static final int POOL_SIZE = 100;

    private static final Pools.SynchronizedPool<Tile> POOL = new Pools.SynchronizedPool<>(POOL_SIZE);

    static Tile obtain(int left, int top, int right, int bottom, int scale, boolean loaded) {
        Tile tile = POOL.acquire();
        if (tile == null) {
            tile = new Tile(left, top, right, bottom, scale, loaded);
        } else {
            tile.left = left;
            tile.top = top;
            tile.right = right;
            tile.bottom = bottom;
            tile.scale = scale;
            tile.loaded = loaded;
        }
        return tile;
    }

    static Tile obtainCopy(Tile tile) {
        return obtain(tile.left, tile.top, tile.right, tile.bottom, tile.scale, tile.loaded);
    }

    static void recycle(Tile tile) {
        POOL.release(tile);
    }

    private Tile(int left, int top, int right, int bottom, int scale, boolean loaded) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scale = scale;
        this.loaded = loaded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Tile tile = (Tile) o;
        return scale == tile.scale &&
                left == tile.left &&
                top == tile.top &&
                right == tile.right &&
                bottom == tile.bottom;
    }

    @Override
    public int hashCode() {
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        result = 31 * result + scale;
        return result;
    }

    @Override
    public String toString() {
        return "Tile{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", scale=" + scale +
                '}';
    }
}
