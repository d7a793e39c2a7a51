/*
 * Creates one shared CaptureHost with no background time, its own lock object and a
 * BackgroundExecutor.
 */
package app.status;

public abstract class AppStatusHolder {
  public static final CaptureHost appStatus =
      new CaptureHost();

  static {
    appStatus.backgroundSince = 0;
    appStatus.lock = new Object();
    appStatus.executor = new BackgroundExecutor();
  }
}
