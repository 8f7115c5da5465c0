/*
 * Three transition modes, listed as constants with no behavior attached.
 */
package sdk.main;

public enum TransitionMode {
  TransitionAndScale, Transition, None
}
