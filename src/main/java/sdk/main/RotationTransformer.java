/*
 * Builds the matrices that show an image in a view under each quarter-turn rotation. setBounds,
 * which must run first, derives every holder from the image and view rects: fit, crop, scale-width
 * and fill bases, three hand-built matrices for 90, 180 and 270, and rotated fit, crop and fill
 * forms from MatrixFactory. getMatrix picks a stored matrix by rotation, while the other queries
 * combine plain and rotated forms through MatrixFactory. applyZoom rewrites only the two
 * zoom-dependent holders.
 */
package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RotationTransformer implements ImageTransformer {

  protected MatrixHolder fitTransform;
  protected MatrixHolder centerTransform;
  protected MatrixHolder zoomTransform;
  protected MatrixHolder fillTransform;
  protected RectF viewRect;

  protected MatrixHolder rotated90Transform;
  protected MatrixHolder rotated180Transform;
  protected MatrixHolder rotated270Transform;
  protected MatrixHolder rotatedFitTransform;
  protected MatrixHolder rotatedCenterTransform;
  protected MatrixHolder rotatedFillTransform;
  protected MatrixHolder rotatedZoomTransform;

  /**
   * Plain zoomed holder: applyZoom writes it and the nearest and maximum queries read it, but
   * getMatrix does not.
   */
  protected MatrixHolder zoomedFillTransform;

  /**
   * All steps are post-applied, so a point is first rotated 270 degrees about the origin, then
   * shifted, then passed through a center crop into a rect with the view's width and height
   * swapped.
   */
  private static MatrixHolder createRotate270Transform(RectF imageRect, RectF viewRect) {
    final Matrix matrix = new Matrix();
    matrix.postRotate(270f);
    RectF rotatedViewRect = new RectF(viewRect);
    matrix.mapRect(rotatedViewRect);
    // Shifting by minus the rotated rect's left and top moves its box to the origin; a 100x200
    // view becomes a 200x100 box at (0, 0), matching the swapped crop rect.
    matrix.postTranslate(-rotatedViewRect.left, -rotatedViewRect.top);

    MatrixHolder center = new CenterCropMatrix(imageRect, new RectF(0, 0,
                                                                    viewRect.height(),
                                                                    viewRect.width()));
    matrix.postConcat(center.getMatrix());
    return new MatrixHolder() {
      @NonNull
      @Override
      public Matrix getMatrix() {
        return matrix;
      }
    };
  }

  /**
   * Edits the scale-width matrix in place through getMatrix, which relies on that holder returning
   * the same matrix on each call.
   */
  private static MatrixHolder createRotate180Transform(RectF imageRect, RectF viewRect) {
    MatrixHolder base = new ScaleWidthMatrix(imageRect, viewRect);
    base.getMatrix().postRotate(180f);
    RectF rotatedViewRect = new RectF(viewRect);
    // Unlike the 90 and 270 cases, the view rect is mapped through the whole matrix so far, scale
    // and rotation, and the shift then moves that mapped box to the origin.
    base.getMatrix().mapRect(rotatedViewRect, rotatedViewRect);
    base.getMatrix().postTranslate(-rotatedViewRect.left, -rotatedViewRect.top);

    return base;
  }

  /**
   * Same steps as the 270 case with a 90-degree turn: rotate, shift to the origin, then
   * center-crop into the swapped rect.
   */
  private static MatrixHolder createRotate90Transform(RectF imageRect, RectF viewRect) {
    final Matrix matrix = new Matrix();
    matrix.postRotate(90f);
    RectF rotatedViewRect = new RectF(viewRect);
    matrix.mapRect(rotatedViewRect);
    matrix.postTranslate(-rotatedViewRect.left, -rotatedViewRect.top);

    MatrixHolder center = new CenterCropMatrix(imageRect, new RectF(0, 0,
                                                                    viewRect.height(),
                                                                    viewRect.width()));
    matrix.postConcat(center.getMatrix());

    return new MatrixHolder() {
      @NonNull
      @Override
      public Matrix getMatrix() {
        return matrix;
      }
    };
  }

  @Override
  public void setBounds(RectF imageRect, RectF viewRect) {
    this.fitTransform = new CenterFitMatrix(imageRect, viewRect);
    // This is what getMatrix returns for ROTATE_NORMAL, and applyZoom never touches it.
    this.zoomTransform = new ScaleWidthMatrix(imageRect, viewRect);
    this.centerTransform = new CenterCropMatrix(imageRect, viewRect);
    // Kept apart from fillTransform so applyZoom can rewrite it while the fill base stays
    // unzoomed.
    this.zoomedFillTransform = new CenterTranslateMatrix(imageRect, viewRect);
    this.fillTransform = new CenterTranslateMatrix(imageRect, viewRect);

    this.viewRect = new RectF(viewRect);

    this.rotated90Transform = createRotate90Transform(imageRect, viewRect);
    this.rotated180Transform = createRotate180Transform(imageRect, viewRect);
    this.rotated270Transform = createRotate270Transform(imageRect, viewRect);

    rotatedFitTransform = MatrixFactory.createRotatedFit(imageRect, viewRect);
    rotatedCenterTransform = MatrixFactory.createRotatedCenterCrop(imageRect, viewRect);
    rotatedZoomTransform = MatrixFactory.createRotatedCenterTranslate(imageRect, viewRect);
    rotatedFillTransform = MatrixFactory.createRotatedCenterTranslate(imageRect, viewRect);
  }

  /**
   * Takes the reciprocal of the given scale, so 4 gives 0.25, and pre-scales copies of both fill
   * bases by it about the view center into the two zoom holders.
   */
  @Override
  public void applyZoom(Matrix zoomedMatrix) {
    float zoom = 1f / MathUtils.getScaleValue(zoomedMatrix);

    Matrix m = new Matrix(fillTransform.getMatrix());
    m.preScale(zoom, zoom, viewRect.centerX(), viewRect.centerY());
    this.zoomedFillTransform.getMatrix().set(m);

    Matrix mr = new Matrix(rotatedFillTransform.getMatrix());
    mr.preScale(zoom, zoom, viewRect.centerX(), viewRect.centerY());
    this.rotatedZoomTransform.getMatrix().set(mr);
  }

  /**
   * For 90 and 270 the result is the captured matrix itself, not a copy.
   */
  @NonNull
  @Override
  public Matrix getMatrix(Rotation rotation) {
    switch (rotation) {
      case ROTATE_180:
        return rotated180Transform.getMatrix();
      case ROTATE_270:
        return rotated270Transform.getMatrix();
      case ROTATE_90:
        return rotated90Transform.getMatrix();
      case ROTATE_NORMAL:
        return zoomTransform.getMatrix();
      default:
        // Reached only if Rotation gains a constant, since all four current ones are handled.
        throw new IllegalArgumentException("unknown imageRotateDegrees");
    }
  }

  /**
   * Returns an empty array, not null.
   */
  @Override
  public Matrix[] getAllMatrices(Rotation rotation) {
    return new Matrix[0];
  }

  @Override
  public Overlay getOverlay(Rotation rotation) {
    Matrix matrix = MatrixFactory.getRotatedFitMatrix(fitTransform.getMatrix(), rotatedFitTransform.getMatrix(), viewRect, rotation);
    return new MatrixOverlay(matrix);
  }

  @Override
  public Overlay[] getOverlays() {
    return new Overlay[]{new EmptyOverlay()};
  }

  /**
   * The zoom candidate joins only when it scales above fit; candidates sort by ascending scale,
   * the first nearly equal to the checking scale wins, otherwise the lowest-scale one is returned.
   */
  @Override
  public Matrix getNearestMatrix(Matrix checkingMatrix, Rotation rotation) {

    Matrix fitMatrix = MatrixFactory.getRotatedFitMatrix(fitTransform.getMatrix(), rotatedFitTransform.getMatrix(), viewRect, rotation);
    Matrix centralMatrix = MatrixFactory.getRotatedCenterMatrix(centerTransform.getMatrix(), rotatedCenterTransform.getMatrix(), viewRect, rotation);
    Matrix zoomMatrix = MatrixFactory.getRotatedZoomMatrix(zoomedFillTransform.getMatrix(), rotatedZoomTransform.getMatrix(), viewRect, rotation);

    float fitScale = MathUtils.getScaleValue(fitMatrix);
    float centralScale = MathUtils.getScaleValue(centralMatrix);
    float zoomScale = MathUtils.getScaleValue(zoomMatrix);

    List<Pair<Float, Matrix>> list = new ArrayList<Pair<Float, Matrix>>();
    list.add(Pair.create(fitScale, fitMatrix));
    list.add(Pair.create(centralScale, centralMatrix));
    if (zoomScale > fitScale) {
      list.add(Pair.create(zoomScale, zoomMatrix));
    }

    Collections.sort(list, new Comparator<Pair<Float, Matrix>>() {
      @Override
      public int compare(Pair<Float, Matrix> o1, Pair<Float, Matrix> o2) {
        if (o1.first > o2.first) {
          return 1;
        } else if (o1.first < o2.first) {
          return -1;
        } else {
          return 0;
        }
      }
    });

    float checkingScale = MathUtils.getScaleValue(checkingMatrix);

    for (int i = 0; i < list.size(); i++) {
      Pair<Float, Matrix> pair = list.get(i);
      if (FloatUtils.isNearlyEqual(pair.first, checkingScale)) {
        return pair.second;
      }
    }

    return list.get(0).second;
  }

  @Override
  @NonNull
  public Matrix getMinMatrix(Rotation rotation) {
    return MatrixFactory.getRotatedFitMatrix(fitTransform.getMatrix(), rotatedFitTransform.getMatrix(), viewRect, rotation);
  }

  /**
   * Larger-scale of center and zoomed fill; ties favour center.
   */
  @Override
  @NonNull
  public Matrix getMaxMatrix(Rotation rotation) {
    Matrix centerMatrix = MatrixFactory.getRotatedCenterMatrix(centerTransform.getMatrix(), rotatedCenterTransform.getMatrix(), viewRect, rotation);
    Matrix zoomMatrix = MatrixFactory.getRotatedZoomMatrix(zoomedFillTransform.getMatrix(), rotatedZoomTransform.getMatrix(), viewRect, rotation);
    return MathUtils.getScaleValue(centerMatrix) >= MathUtils.getScaleValue(zoomMatrix) ? centerMatrix : zoomMatrix;
  }
}
