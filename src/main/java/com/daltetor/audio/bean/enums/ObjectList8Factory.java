package com.daltetor.audio.bean.enums;

import java.util.List;

import o.EnumValueList;

/** Create an 8-element list from the given objects. */
public abstract class ObjectList8Factory {

  /**
   * Passes t1 to t8 in parameter order. Exactly eight elements go in, whatever their values.
   */
  public static List create(
      Object t1,
      Object t2,
      Object t3,
      Object t4,
      Object t5,
      Object t6,
      Object t7,
      Object t8) {
    return EnumValueList.listOf(new Object[]{t1, t2, t3, t4, t5, t6, t7, t8});
  }
}
