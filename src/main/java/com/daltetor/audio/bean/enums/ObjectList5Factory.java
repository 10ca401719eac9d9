package com.daltetor.audio.bean.enums;

import java.util.List;

import o.EnumValueList;

/** Create a 5-element list from the given objects. */
public abstract class ObjectList5Factory {

  /**
   * Passes t1 to t5 in parameter order as a five-element array.
   */
  public static List create(Object t1, Object t2, Object t3, Object t4, Object t5) {
    return EnumValueList.listOf(new Object[]{t1, t2, t3, t4, t5});
  }
}
