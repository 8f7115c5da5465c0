package sdk.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class RegionDecoder {
    public abstract int getWidth();

    public abstract int getHeight();

    @Nullable
    public abstract Bitmap decodeRegion(@NonNull Rect decodeRect, @NonNull BitmapFactory.Options options);

    public abstract void recycle();
}
