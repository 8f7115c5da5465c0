/*
 * Three alignment choices, none, centered or top, with no logic of their own.
 */
package sdk.main;

public enum Alignment {
  NONE,
  CENTER,
  TOP
}
