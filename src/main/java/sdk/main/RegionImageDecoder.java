/*
 * Adapts Android's BitmapRegionDecoder to RegionDecoder, forwarding size queries, region decoding
 * and recycling straight to the wrapped decoder.
 */
package sdk.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RegionImageDecoder extends RegionDecoder {
  @NonNull
  private final BitmapRegionDecoder decoder;

  public RegionImageDecoder(@NonNull BitmapRegionDecoder decoder) {
    this.decoder = decoder;
  }

  @Override
  public int getWidth() {
    return decoder.getWidth();
  }

  @Override
  public int getHeight() {
    return decoder.getHeight();
  }

  @Nullable
  @Override
  public Bitmap decodeRegion(@NonNull Rect rect, @NonNull BitmapFactory.Options options) {
    return decoder.decodeRegion(rect, options);
  }

  /**
   * Every method here uses the same wrapped decoder, so none should be called after this.
   */
  @Override
  public void recycle() {
    decoder.recycle();
  }
}
