/*
 * Computes image matrices where the default placement depends on size: an image at least as large
 * as the view keeps the center-translate placement, a smaller one is fitted, and the same test is
 * repeated with the image turned a quarter. setBounds must run first. applyZoom rewrites the plain
 * and rotated zoom holders from their bases, and because the defaults can alias those holders,
 * zooming can change what getMatrix returns. Queries combine plain and rotated forms through
 * MatrixFactory.getRotatedMatrix.
 */
package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScaleTransformer implements ImageTransformer {

  protected MatrixHolder zoomTransform;
  protected MatrixHolder fitTransform;
  protected MatrixHolder centerTransform;
  protected MatrixHolder fillTransform;
  protected MatrixHolder rotatedTransform;
  protected MatrixHolder rotatedFitTransform;
  protected MatrixHolder rotatedCenterTransform;
  protected MatrixHolder rotatedZoomTransform;
  /**
   * Rotated fill base that applyZoom scales into rotatedZoomTransform; nothing writes it after
   * setBounds.
   */
  protected MatrixHolder zoomedFillTransform;
  protected MatrixHolder defaultTransform;

  protected RectF viewRect;

  @Override
  public void setBounds(RectF imageRect, RectF viewRect) {
    this.viewRect = new RectF(viewRect);

    fitTransform = new CenterFitMatrix(imageRect, viewRect);
    centerTransform = new CenterCropMatrix(imageRect, viewRect);
    zoomTransform = new CenterTranslateMatrix(imageRect, viewRect);
    fillTransform = new CenterTranslateMatrix(imageRect, viewRect);

    // When the view fits inside the image on both axes, the default is the zoom holder itself; an
    // image of 4000x3000 in a 1080x1920 view uses zoom, while 800x600 fails on width and uses fit.
    if ((viewRect.width() <= imageRect.width() && viewRect.height() <= imageRect.height())) {
      this.defaultTransform = zoomTransform;
    } else {
      this.defaultTransform = fitTransform;
    }

    rotatedTransform = MatrixFactory.createRotatedFit(imageRect, viewRect);
    rotatedCenterTransform = MatrixFactory.createRotatedCenterCrop(imageRect, viewRect);
    rotatedZoomTransform = MatrixFactory.createRotatedCenterTranslate(imageRect, viewRect);
    zoomedFillTransform = MatrixFactory.createRotatedCenterTranslate(imageRect, viewRect);

    // Same test with image width and height swapped: a 3000x4000 image in a 1080x1920 view passes,
    // so the rotated default aliases rotatedZoomTransform.
    if (viewRect.width() <= imageRect.height() && viewRect.height() <= imageRect.width()) {
      rotatedFitTransform = rotatedZoomTransform;
    } else {
      rotatedFitTransform = rotatedTransform;
    }
  }

  /**
   * The factor is the reciprocal of the given scale; a scale of 2 pre-scales both fill bases by
   * 0.5 about the view center into the zoom holders, starting from the bases each time.
   */
  @Override
  public void applyZoom(Matrix zoomedMatrix) {
    float zoom = 1f / MathUtils.getScaleValue(zoomedMatrix);

    Matrix m = new Matrix(fillTransform.getMatrix());
    m.preScale(zoom, zoom, viewRect.centerX(), viewRect.centerY());
    this.zoomTransform.getMatrix().set(m);

    Matrix mr = new Matrix(zoomedFillTransform.getMatrix());
    mr.preScale(zoom, zoom, viewRect.centerX(), viewRect.centerY());
    this.rotatedZoomTransform.getMatrix().set(mr);
  }

  @NonNull
  @Override
  public Matrix getMatrix(Rotation rotation) {
    return MatrixFactory.getRotatedMatrix(defaultTransform.getMatrix(), rotatedFitTransform.getMatrix(), viewRect, rotation);
  }

  /**
   * Uses the plain fit pair, not the default chosen in setBounds.
   */
  @Override
  public Matrix[] getAllMatrices(Rotation rotation) {
    Matrix matrix = MatrixFactory.getRotatedMatrix(fitTransform.getMatrix(), rotatedTransform.getMatrix(), viewRect, rotation);
    return new Matrix[]{matrix};
  }

  /**
   * No overlay is offered for any rotation.
   */
  @Nullable
  @Override
  public Overlay getOverlay(Rotation rotation) {
    return null;
  }

  @Nullable
  @Override
  public Overlay[] getOverlays() {
    return new Overlay[]{new EmptyOverlay()};
  }

  /**
   * Ranks fit, center and zoom by ascending scale, with zoom always included, and returns the
   * first whose scale nearly equals the checking matrix's, otherwise the lowest.
   */
  @Override
  public Matrix getNearestMatrix(Matrix checkingMatrix, Rotation rotation) {
    Matrix fitMatrix = MatrixFactory.getRotatedMatrix(fitTransform.getMatrix(), rotatedTransform.getMatrix(), viewRect, rotation);
    Matrix centralMatrix = MatrixFactory.getRotatedMatrix(centerTransform.getMatrix(), rotatedCenterTransform.getMatrix(), viewRect, rotation);
    Matrix zoomMatrix = MatrixFactory.getRotatedMatrix(zoomTransform.getMatrix(), rotatedZoomTransform.getMatrix(), viewRect, rotation);

    float fitScale = MathUtils.getScaleValue(fitMatrix);
    float centralScale = MathUtils.getScaleValue(centralMatrix);
    float zoomScale = MathUtils.getScaleValue(zoomMatrix);

    List<Pair<Float, Matrix>> list = new ArrayList<Pair<Float, Matrix>>();
    list.add(Pair.create(fitScale, fitMatrix));
    list.add(Pair.create(centralScale, centralMatrix));
    list.add(Pair.create(zoomScale, zoomMatrix));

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

  /**
   * Smaller-scale of fit and zoom; ties favour fit.
   */
  @Override
  @NonNull
  public Matrix getMinMatrix(Rotation rotation) {
    Matrix fitMatrix = MatrixFactory.getRotatedMatrix(fitTransform.getMatrix(), rotatedTransform.getMatrix(), viewRect, rotation);
    Matrix zoomMatrix = MatrixFactory.getRotatedMatrix(zoomTransform.getMatrix(), rotatedZoomTransform.getMatrix(), viewRect, rotation);
    return MathUtils.getScaleValue(fitMatrix) <= MathUtils.getScaleValue(zoomMatrix) ? fitMatrix : zoomMatrix;
  }

  /**
   * Larger-scale of center and zoom; ties favour center.
   */
  @Override
  @NonNull
  public Matrix getMaxMatrix(Rotation rotation) {
    Matrix centerMatrix = MatrixFactory.getRotatedMatrix(centerTransform.getMatrix(), rotatedCenterTransform.getMatrix(), viewRect, rotation);
    Matrix zoomMatrix = MatrixFactory.getRotatedMatrix(zoomTransform.getMatrix(), rotatedZoomTransform.getMatrix(), viewRect, rotation);
    return MathUtils.getScaleValue(centerMatrix) >= MathUtils.getScaleValue(zoomMatrix) ? centerMatrix : zoomMatrix;
  }
}
