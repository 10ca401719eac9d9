/*
 * Two public static int values read by name. They are not final and can be reassigned at runtime.
 */
package resourceids;

public abstract class DimenIds {

  public static int dimenMargin = 2131165276;
  public static int dimenPadding = 2131165277;
}
