package com.daltetor.audio.bean.enums;

import java.util.List;

import o.EnumValueList;

/** Create a 7-element list from the given objects. */
public abstract class ObjectList7Factory {

  /**
   * Passes t1 to t7 in parameter order as a seven-element array.
   */
  public static List create(
      Object t1, Object t2, Object t3, Object t4, Object t5, Object t6, Object t7) {
    return EnumValueList.listOf(new Object[]{t1, t2, t3, t4, t5, t6, t7});
  }
}
