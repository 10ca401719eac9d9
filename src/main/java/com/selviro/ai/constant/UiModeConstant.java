/*
 * Integer codes for the UI mode; the private constructor keeps the class a holder of constants
 * only.
 */
package com.selviro.ai.constant;

public final class UiModeConstant {
  private UiModeConstant() {}

  /** 全功能 */
  public static final int UI_MODE_NORMAL = 0;
  /** 简化 */
  public static final int UI_MODE_SIMPLE = 1;
  public static final int UI_MODE_AI_KU_SHENG = 2;
}
