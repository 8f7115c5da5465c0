package sdk.main;

import android.graphics.Path;

/**
 * Builds the path along which the image centre travels during the appear and disappear animations.
 */
public interface PathFactory {
    Path createPath(float startX, float startY, float endX, float endY);
}
