package sdk.main;

/**
 * Something a transformer can draw over the image for a rotation. Nothing reads overlays yet.
 */
public interface Overlay {
}
