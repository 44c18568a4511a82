/*
 * Routes all JSON conversion through one shared Gson with default settings. The Type overloads
 * keep generic element types, such as a List of a class, that a Class argument would erase.
 */
package com.syrarel.chankelibrary.utils;

import java.lang.reflect.Type;

import com.google.gson.Gson;

/**
 * Gson 的共通封装
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return gson.toJson(src, typeOfSrc);
    }
}
