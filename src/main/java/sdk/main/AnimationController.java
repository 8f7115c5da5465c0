/*
 * Receives animation progress plus tap, long-press and pull-down dismiss callbacks.
 */
package sdk.main;

public interface AnimationController {

  void setProgress(float progress);

  void onSingleTap();

  void onLongPress();

  boolean onPullDownDismiss();
}
