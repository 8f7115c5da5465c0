/*
 * Builds fit, center-crop and zoom matrices for an image inside a view, each in a plain and a
 * rotated form, and answers per-rotation queries by handing both forms and the view rect to
 * MatrixFactory. setBounds must run before any other method, since until then every holder is
 * null. applyZoom rewrites only the two zoom holders from the fill holders, which stay fixed until
 * the next setBounds. The minimum is always the fit matrix, while the maximum and the snap target
 * compare candidates by scale value.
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

public class FitTransformer implements ImageTransformer {

  protected MatrixHolder fitTransform;
  protected MatrixHolder centerTransform;
  protected MatrixHolder zoomTransform;
  protected MatrixHolder fillTransform;
  protected RectF viewRect;

  protected MatrixHolder rotatedTransform;
  protected MatrixHolder rotatedCenterTransform;
  protected MatrixHolder rotatedFillTransform;
  protected MatrixHolder rotatedZoomTransform;

  @Override
  public void setBounds(RectF imageRect, RectF viewRect) {
    // Copied so later changes to the caller's rect cannot move the zoom pivot or the rotated
    // results.
    this.viewRect = new RectF(viewRect);

    this.fitTransform = new CenterFitMatrix(imageRect, viewRect);
    this.centerTransform = new CenterCropMatrix(imageRect, viewRect);
    // Zoom and fill start from the same construction; fill stays the unzoomed base that applyZoom
    // scales into zoom.
    this.zoomTransform = new CenterTranslateMatrix(imageRect, viewRect);
    this.fillTransform = new CenterTranslateMatrix(imageRect, viewRect);

    rotatedTransform = MatrixFactory.createRotatedFit(imageRect, viewRect);
    rotatedCenterTransform = MatrixFactory.createRotatedCenterCrop(imageRect, viewRect);
    rotatedZoomTransform = MatrixFactory.createRotatedCenterTranslate(imageRect, viewRect);
    rotatedFillTransform = MatrixFactory.createRotatedCenterTranslate(imageRect, viewRect);
  }

  /**
   * The factor is the reciprocal of the given matrix's scale value: a scale of 2 gives 0.5, so the
   * zoom matrix becomes the fill matrix pre-scaled by half about the view center. Each call starts
   * again from the fill base, so repeated calls replace rather than compound.
   */
  @Override
  public void applyZoom(Matrix zoomedMatrix) {
    float zoom = 1f / MathUtils.getScaleValue(zoomedMatrix);

    Matrix m = new Matrix(fillTransform.getMatrix());
    m.preScale(zoom, zoom, viewRect.centerX(), viewRect.centerY());
    this.zoomTransform.getMatrix().set(m);

    Matrix mr = new Matrix(rotatedFillTransform.getMatrix());
    mr.preScale(zoom, zoom, viewRect.centerX(), viewRect.centerY());
    this.rotatedZoomTransform.getMatrix().set(mr);
  }

  @NonNull
  @Override
  public Matrix getMatrix(Rotation rotation) {
    return MatrixFactory.getRotatedFitMatrix(fitTransform.getMatrix(), rotatedTransform.getMatrix(), viewRect, rotation);
  }

  @Override
  public Matrix[] getAllMatrices(Rotation rotation) {
    Matrix matrix = MatrixFactory.getRotatedFitMatrix(fitTransform.getMatrix(), rotatedTransform.getMatrix(), viewRect, rotation);
    return new Matrix[]{matrix};
  }

  @Override
  public Overlay getOverlay(Rotation rotation) {
    Matrix matrix = MatrixFactory.getRotatedFitMatrix(fitTransform.getMatrix(), rotatedTransform.getMatrix(), viewRect, rotation);
    return new MatrixOverlay(matrix);
  }

  @Override
  public Overlay[] getOverlays() {
    return new Overlay[]{new EmptyOverlay()};
  }

  /**
   * Collects fit, center and zoom candidates for the rotation, sorts them by ascending scale and
   * returns the first whose scale nearly equals the checking matrix's, otherwise the lowest-scale
   * one. Example: fit 0.5, center 1.2 and zoom 0.4 drop zoom; a checking scale of 1.2 returns
   * center, while 0.8 returns fit.
   */
  @Override
  public Matrix getNearestMatrix(Matrix checkingMatrix, Rotation rotation) {

    Matrix fitMatrix = MatrixFactory.getRotatedFitMatrix(fitTransform.getMatrix(), rotatedTransform.getMatrix(), viewRect, rotation);
    Matrix centralMatrix = MatrixFactory.getRotatedCenterMatrix(centerTransform.getMatrix(), rotatedCenterTransform.getMatrix(), viewRect, rotation);
    Matrix zoomMatrix = MatrixFactory.getRotatedZoomMatrix(zoomTransform.getMatrix(), rotatedZoomTransform.getMatrix(), viewRect, rotation);

    float fitScale = MathUtils.getScaleValue(fitMatrix);
    float centralScale = MathUtils.getScaleValue(centralMatrix);
    float zoomScale = MathUtils.getScaleValue(zoomMatrix);

    List<Pair<Float, Matrix>> list = new ArrayList<Pair<Float, Matrix>>();
    list.add(Pair.create(fitScale, fitMatrix));
    list.add(Pair.create(centralScale, centralMatrix));
    // Zoom is offered only when it scales larger than fit.
    if (zoomScale > fitScale) {
      list.add(Pair.create(zoomScale, zoomMatrix));
    }

    // The sort is stable, so equal scales keep the order fit, center, zoom.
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
    return MatrixFactory.getRotatedFitMatrix(fitTransform.getMatrix(), rotatedTransform.getMatrix(), viewRect, rotation);
  }

  /**
   * Returns whichever of center and zoom scales larger; on a tie center wins.
   */
  @Override
  @NonNull
  public Matrix getMaxMatrix(Rotation rotation) {
    Matrix centerMatrix = MatrixFactory.getRotatedCenterMatrix(centerTransform.getMatrix(), rotatedCenterTransform.getMatrix(), viewRect, rotation);
    Matrix zoomMatrix = MatrixFactory.getRotatedZoomMatrix(zoomTransform.getMatrix(), rotatedZoomTransform.getMatrix(), viewRect, rotation);
    return MathUtils.getScaleValue(centerMatrix) >= MathUtils.getScaleValue(zoomMatrix) ? centerMatrix : zoomMatrix;
  }
}
