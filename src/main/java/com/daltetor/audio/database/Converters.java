/*
 * Room calls these two to move integer lists into and out of a single TEXT column; null stays null
 * in both directions.
 */
package com.daltetor.audio.database;

import androidx.room.TypeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores integer lists as comma-separated text, e.g. [31, 62, 125] as "31,62,125".
 */
public class Converters {

    @TypeConverter
    public static String listIntToStr(List<Integer> list) {
        if (list == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Integer value : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(value);
        }
        return sb.toString();
    }

    @TypeConverter
    public static List<Integer> strToListInt(String text) {
        if (text == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        // Empty parts are skipped, so "" reads back as an empty list and "1,,2" as [1, 2]. A part
        // that isn't a number makes parseInt throw NumberFormatException.
        for (String part : text.split(",")) {
            if (!part.isEmpty()) {
                list.add(Integer.parseInt(part.trim()));
            }
        }
        return list;
    }
}
