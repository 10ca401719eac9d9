/*
 * Three battery categories with no numeric codes attached.
 */
package com.daltetor.audio.bean.enums;

public enum BatteryType {
    ALL,
    DOUBLE,
    SINGLE
}
