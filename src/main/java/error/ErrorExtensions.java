/*
 * A static helper that returns the Throwable held by a Failure.
 */
package error;

public abstract class ErrorExtensions {

  public static Throwable extractThrowable(Failure receiver) {
    return receiver.getThrowable();
  }
}
