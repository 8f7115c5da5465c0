package sdk.main;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class PercentClipMatrix implements MatrixProvider {

    private final Rect clipRect = new Rect(0, 0, 0, 0);
    private final Rect thumbnailRect = new Rect(0, 0, 0, 0);
    private final Rect originRect = new Rect(0, 0, 0, 0);
    private final int offsetX, offsetY;

    public PercentClipMatrix(int originPictureWidth, int originPictureHeight, int thumbnailPictureWidth, int thumbnailPictureHeight, Rect percentClip) {
        this(originPictureWidth, originPictureHeight, thumbnailPictureWidth, thumbnailPictureHeight, (float) percentClip.left / (float) originPictureWidth, (float) percentClip.top / (float) originPictureHeight, (float) (originPictureWidth - percentClip.right) / (float) originPictureWidth, (float) (originPictureHeight - percentClip.bottom) / (float) originPictureHeight);
    }

    public PercentClipMatrix(int originPictureWidth, int originPictureHeight, int thumbnailPictureWidth, int thumbnailPictureHeight, float clipLeftPercent, float clipTopPercent, float clipRightPercent, float clipBottomPercent) {
        if (originPictureWidth < 0 || originPictureHeight < 0) {
            throw new IllegalArgumentException("originPictureWidth and originPictureHeight size must > 0.0");
        }
        if (thumbnailPictureWidth < 0 || thumbnailPictureHeight < 0) {
            throw new IllegalArgumentException("thumbnailPictureWidth and thumbnailPictureHeight size must > 0.0");
        }
        if (clipLeftPercent < 0 || clipTopPercent < 0 || clipRightPercent < 0 || clipBottomPercent < 0) {
            throw new IllegalArgumentException("clipPercent must >= 0.0");
        }
        if (clipLeftPercent >= 1 || clipTopPercent >= 1 || clipRightPercent >= 1 || clipBottomPercent >= 1) {
            throw new IllegalArgumentException("clipPercent must < 1.0");
        }
        if ((clipLeftPercent + clipRightPercent) >= 1) {
            throw new IllegalArgumentException("clipLeftPercent + clipRightPercent must < 1.0");
        }
        if ((clipTopPercent + clipBottomPercent) >= 1) {
            throw new IllegalArgumentException("clipTopPercent + clipBottomPercent must < 1.0");
        }

        float percentClipWidth = 1f - clipLeftPercent - clipRightPercent;
        float percentClipHeight = 1f - clipTopPercent - clipBottomPercent;
        float clipWidth = (percentClipWidth * originPictureWidth);
        float clipHeight = (percentClipHeight * originPictureHeight);

        originRect.set(0, 0, originPictureWidth, originPictureHeight);
        clipRect.set(0, 0, (int) Math.ceil(clipWidth), (int) Math.ceil(clipHeight));
        thumbnailRect.set(0, 0, thumbnailPictureWidth, thumbnailPictureHeight);
        offsetX = (int) (originPictureWidth * clipLeftPercent);
        offsetY = (int) (originPictureHeight * clipTopPercent);
    }

    @Override
    public Matrix computeMatrix(RectF viewRect, Rect targetRect) {
        Matrix scaleMatrix = new Matrix();
        float fitPictureScale = originRect.width() / viewRect.width();
        scaleMatrix.setScale(fitPictureScale, fitPictureScale, viewRect.centerX(), viewRect.centerY());
        scaleMatrix.postTranslate(originRect.centerX() - viewRect.centerX(), originRect.centerY() - viewRect.centerY());

        Matrix fixOffsetMatrix = new Matrix();
        fixOffsetMatrix.postTranslate(-offsetX, -offsetY);

        Matrix clipToThumbnailMatrix = new Matrix();
        float fixScale = (float) thumbnailRect.width() / clipRect.width();
        clipToThumbnailMatrix.setScale(fixScale, fixScale, 0, 0);

        Matrix thumbnailMatrix = new Matrix();
        float scale = Math.min((float) thumbnailRect.width() / targetRect.width(), (float) thumbnailRect.height() / targetRect.height());
        thumbnailMatrix.setScale(1f / scale, 1f / scale, thumbnailRect.centerX(), thumbnailRect.centerY());
        thumbnailMatrix.postTranslate(targetRect.centerX() - thumbnailRect.centerX(), targetRect.centerY() - thumbnailRect.centerY());

        Matrix matrix = new Matrix();
        matrix.postConcat(scaleMatrix);
        matrix.postConcat(fixOffsetMatrix);
        matrix.postConcat(clipToThumbnailMatrix);
        matrix.postConcat(thumbnailMatrix);

        return matrix;
    }
}
