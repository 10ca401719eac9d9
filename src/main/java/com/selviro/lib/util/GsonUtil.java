/*
 * Static JSON helpers that all delegate to one shared default Gson instance. The Type overloads
 * serve generic targets such as lists, where a Class cannot carry the element type.
 */
package com.selviro.lib.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String jsonString, Class<T> instanceClass) {
        return gson.fromJson(jsonString, instanceClass);
    }

    public static String toJson(Object instance){
        return gson.toJson(instance);
    }

    public static <T> T fromJson(String jsonString, Type type) {
        return gson.fromJson(jsonString, type);
    }

    public static String toJson(Object instance, Type type) {
        return gson.toJson(instance, type);
    }
}
