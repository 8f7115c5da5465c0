/*
 * Holds mutable animation settings for zoom, pan, rotation and fade, each with its own
 * interpolator and duration, plus the factory that builds the motion path between two points. A
 * new config starts every interpolator as a FastOutSlowInInterpolator, every duration at 250 and
 * the path factory at LINE_PATH. Setters store whatever they are given, and getters hand back the
 * stored reference, so one interpolator passed to several setters is shared.
 */
package sdk.main;

import android.animation.TimeInterpolator;
import android.graphics.Path;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class AnimationConfig {
    /**
     * Each config builds its own four interpolator instances rather than sharing one.
     */
    private TimeInterpolator zoomInterpolator = new FastOutSlowInInterpolator();
    private TimeInterpolator panInterpolator = new FastOutSlowInInterpolator();
    private TimeInterpolator rotateInterpolator = new FastOutSlowInInterpolator();
    private TimeInterpolator fadeInterpolator = new FastOutSlowInInterpolator();

    /**
     * Durations are plain longs with no range check, so a setter stores zero or a negative value
     * unchanged.
     */
    private long zoomDuration = 250L;
    private long panDuration = 250L;
    private long rotateDuration = 250L;
    private long fadeDuration = 250L;

    private PathFactory pathFactory = LINE_PATH;

    public AnimationConfig() {
    }

    public void setZoomInterpolator(TimeInterpolator interpolator) {
        this.zoomInterpolator = interpolator;
    }

    public void setPanInterpolator(TimeInterpolator interpolator) {
        this.panInterpolator = interpolator;
    }

    public TimeInterpolator getZoomInterpolator() {
        return zoomInterpolator;
    }

    public TimeInterpolator getPanInterpolator() {
        return panInterpolator;
    }

    public long getZoomDuration() {
        return zoomDuration;
    }

    public void setZoomDuration(long zoomDuration) {
        this.zoomDuration = zoomDuration;
    }

    public TimeInterpolator getRotateInterpolator() {
        return rotateInterpolator;
    }

    public void setRotateInterpolator(TimeInterpolator rotateInterpolator) {
        this.rotateInterpolator = rotateInterpolator;
    }

    public TimeInterpolator getFadeInterpolator() {
        return fadeInterpolator;
    }

    public void setFadeInterpolator(TimeInterpolator fadeInterpolator) {
        this.fadeInterpolator = fadeInterpolator;
    }

    public long getPanDuration() {
        return panDuration;
    }

    public void setPanDuration(long panDuration) {
        this.panDuration = panDuration;
    }

    public long getRotateDuration() {
        return rotateDuration;
    }

    public void setRotateDuration(long rotateDuration) {
        this.rotateDuration = rotateDuration;
    }

    public long getFadeDuration() {
        return fadeDuration;
    }

    public void setFadeDuration(long fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    public PathFactory getPathFactory() {
        return pathFactory;
    }

    public void setPathFactory(PathFactory pathFactory) {
        this.pathFactory = pathFactory;
    }

    /**
     * Shared default with no state of its own: each call builds a new Path that moves to (sx, sy)
     * and draws one straight segment to (dx, dy), so (0, 0) to (10, 20) yields a single line with
     * no curve.
     */
    public static final PathFactory LINE_PATH = new PathFactory() {
        @Override
        public Path createPath(float sx, float sy, float dx, float dy) {
            Path path = new Path();
            path.moveTo(sx, sy);
            path.lineTo(dx, dy);
            return path;
        }
    };
}
