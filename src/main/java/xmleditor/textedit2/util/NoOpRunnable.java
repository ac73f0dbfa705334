package xmleditor.textedit2.util;

/**
 * Runnable with no side-effects.
 */
public final class NoOpRunnable implements Runnable {

  /**
   * Does nothing, for callers that require a Runnable but need no action.
   */
  @Override
  public void run() {
    // no-op
  }

}
