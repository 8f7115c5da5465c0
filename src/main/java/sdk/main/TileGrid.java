package sdk.main;

/**
 * The visible tile grid: the image-pixel edges snapped to tile multiples, and the sample scale.
 */
class TileGrid {

    final int left;
    final int top;
    final int right;
    final int bottom;
    final int scale;

    TileGrid(int left, int top, int right, int bottom, int scale) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scale = scale;
    }
}
