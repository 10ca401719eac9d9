/*
 * Immutable value holder for the datatransport Event contract, with a code, a payload and a
 * priority. The constructor rejects a null payload or priority with NullPointerException, while
 * code may be null. Because of that rule, equals, hashCode and toString null-check only code.
 */
package event;

import com.google.android.datatransport.Priority;

final class Event extends com.google.android.datatransport.Event {

  /**
   * The only field that may be null.
   */
  private final Integer code;

  private final Object payload;

  private final Priority priority;

  /**
   * The checks run payload first, so when payload and priority are both null the message names the
   * payload.
   */
  Event(Integer code,
        Object payload,
        Priority priority) {

    this.code = code;

    if (payload == null) {
      throw new NullPointerException("Null payload");
    } else {
      this.payload = payload;

      if (priority == null) {
        throw new NullPointerException("Null priority");
      } else {
        this.priority = priority;
      }
    }
  }

  @Override
  public Integer getCode() {
    return this.code;
  }

  @Override
  public Object getPayload() {
    return this.payload;
  }

  @Override
  public Priority getPriority() {
    return this.priority;
  }

  @Override
  public boolean equals(Object event) {
    if (event == this) {
      return true;
    } else {
      // Compares through the getters, so another datatransport Event subclass with equal fields counts
      // as equal.
      if (event instanceof com.google.android.datatransport.Event) {
        com.google.android.datatransport.Event other = (com.google.android.datatransport.Event) event;

        // A null code matches only a null code from the other event; payload and priority are
        // compared with equals.
        return (this.code == null ? other.getCode() == null : this.code.equals(other.getCode())) && this.payload.equals(other.getPayload()) && this.priority.equals(other.getPriority());
      }

      return false;
    }
  }

  @Override
  public int hashCode() {
    // Each field is XORed into the running value, which is then multiplied by 1000003. A null code
    // adds 0, so the first step is (0 ^ 1000003) * 1000003, and payload's hash is folded in after
    // that.
    return (((this.code == null ? 0 : this.code.hashCode()) ^ 1000003) * 1000003 ^ this.payload.hashCode()) * 1000003 ^ this.priority.hashCode();
  }

  @Override
  public String toString() {
    return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + '}';
  }
}
