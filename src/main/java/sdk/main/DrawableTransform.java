/*
 * Pairs a clip-wrapped tile drawable, whose callback is the given view, with a matrix from the
 * drawable's bounds onto a target rect; cancel forwards to the tile drawable's cancelAll.
 */
package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

class DrawableTransform {

  @NonNull final ClipWrapperDrawable<TileRegionDrawable> drawable;
  @NonNull final Matrix matrix;

  DrawableTransform(@NonNull TileRegionDrawable tileDrawable, @NonNull View view, @NonNull RectF targetBounds) {
    drawable = new ClipWrapperDrawable<>(tileDrawable);
    drawable.setCallback(view);
    // Must follow the drawable assignment, because computeMatrix reads its bounds.
    matrix = computeMatrix(targetBounds);
  }

  private Matrix computeMatrix(@NonNull RectF target) {
    RectF sourceBounds = TransformUtils.getDrawableBounds(drawable);
    return TransformUtils.createMatrix(sourceBounds, new RectF(target));
  }

  void cancel() {
    drawable.getDrawable().cancelAll();
  }

}
