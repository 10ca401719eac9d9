/*
 * Wraps a throwable as a failed result and hands the same reference back through getThrowable.
 */
package error;

/** A failed outcome, carrying the throwable that caused it. */
public class Failure {

    private final Throwable throwable;

    public Failure(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
