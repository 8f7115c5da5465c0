package sdk.main;

/**
 * An overlay that shows nothing.
 */
public class EmptyOverlay implements Overlay {
}
