package sdk.main;

public interface AnimationController {

  void setProgress(float progress);

  void start();

  void cancel();

  boolean isRunning();
}
