/*
 * Three public static int values read by name. The fields are not final, so any code can reassign
 * them.
 */
package resourceids;

public abstract class AttrIds {

  public static int attrPrimary = 2130968625;
  public static int attrSecondary = 2130969329;
  public static int attrTertiary = 2130969588;
}
