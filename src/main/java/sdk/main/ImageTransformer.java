/*
 * Contract for image matrices: setBounds takes the image and view rects, applyZoom updates the
 * zoom-dependent matrices, and the remaining queries answer per rotation.
 */
package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ImageTransformer {

  void setBounds(RectF imageRect, RectF viewRect);

  void applyZoom(Matrix zoomedMatrix);

  @NonNull
  Matrix getMatrix(Rotation rotation);

  @Nullable
  Matrix getNearestMatrix(Matrix checkingMatrix, Rotation rotation);


  @NonNull
  Matrix getMinMatrix(Rotation rotation);

  @NonNull
  Matrix getMaxMatrix(Rotation rotation);

  @Nullable
  Matrix[] getAllMatrices(Rotation rotation);

  @Nullable
  Overlay getOverlay(Rotation rotation);

  @Nullable
  Overlay[] getOverlays();

}
