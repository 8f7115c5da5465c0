/*
 * Four quarter-turn orientations that the transformers' matrix queries switch on.
 */
package sdk.main;

public enum Rotation {
  ROTATE_NORMAL,
  ROTATE_90,
  ROTATE_180,
  ROTATE_270;
}
