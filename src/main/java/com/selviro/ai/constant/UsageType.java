/*
 * Maps each usage kind to a stable int code and back.
 */
package com.selviro.ai.constant;

public enum UsageType {
  TIME(0),
  TOKEN(1),
  PIECE(2);

  private final int value;

  public static UsageType valueOf(int value) {
    for (UsageType type : UsageType.values()) {
      if (type.getValue() == value) {
        return type;
      }
    }
    // Unknown codes such as 7 fall back to TIME rather than null.
    return TIME;
  }

  UsageType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
