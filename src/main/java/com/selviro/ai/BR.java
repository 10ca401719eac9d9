/*
 * Integer ids that data binding uses for bindable property names.
 */
package com.selviro.ai;

public class BR {
  public static final int _all = 0;

  public static final int deviceInfo = 1;

  public static final int v = 2;
}
