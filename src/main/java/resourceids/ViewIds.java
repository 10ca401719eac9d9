/*
 * Groups public static int values under viewId and itemId names for other code to read by name.
 * None of the fields is final, so a reader sees whatever value was last stored. No field is
 * computed from another; each value is written out in full.
 */
package resourceids;

public abstract class ViewIds {

  /**
   * viewIdA through viewIdG hold consecutive values, each one above the one before.
   */
  public static int viewIdA = 2131361836;
  public static int viewIdB = 2131361837;
  public static int viewIdC = 2131361838;
  public static int viewIdD = 2131361839;
  public static int viewIdE = 2131361840;
  public static int viewIdF = 2131361841;
  public static int viewIdG = 2131361842;
  /**
   * viewIdH through viewIdR form a second consecutive run. viewIdS skips one value after viewIdR,
   * so a fixed offset from viewIdH does not give the later ids.
   */
  public static int viewIdH = 2131362911;
  public static int viewIdI = 2131362912;
  public static int viewIdJ = 2131362913;
  public static int viewIdK = 2131362914;
  public static int viewIdL = 2131362915;
  public static int viewIdM = 2131362916;
  public static int viewIdN = 2131362917;
  public static int viewIdO = 2131362918;
  public static int viewIdP = 2131362919;
  public static int viewIdQ = 2131362920;
  public static int viewIdR = 2131362921;
  public static int viewIdS = 2131362923;
  public static int viewIdT = 2131362924;
  public static int viewIdU = 2131362925;
  /**
   * itemIdA through itemIdZ are consecutive. itemIdZ sits one below viewIdA.
   */
  public static int itemIdA = 2131361810;
  public static int itemIdB = 2131361811;
  public static int itemIdC = 2131361812;
  public static int itemIdD = 2131361813;
  public static int itemIdE = 2131361814;
  public static int itemIdF = 2131361815;
  public static int itemIdG = 2131361816;
  public static int itemIdH = 2131361817;
  public static int itemIdI = 2131361818;
  public static int itemIdJ = 2131361819;
  public static int itemIdK = 2131361820;
  public static int itemIdL = 2131361821;
  public static int itemIdM = 2131361822;
  public static int itemIdN = 2131361823;
  public static int itemIdO = 2131361824;
  public static int itemIdP = 2131361825;
  public static int itemIdQ = 2131361826;
  public static int itemIdR = 2131361827;
  public static int itemIdS = 2131361828;
  public static int itemIdT = 2131361829;
  public static int itemIdU = 2131361830;
  public static int itemIdV = 2131361831;
  public static int itemIdW = 2131361832;
  public static int itemIdX = 2131361833;
  public static int itemIdY = 2131361834;
  public static int itemIdZ = 2131361835;
}
