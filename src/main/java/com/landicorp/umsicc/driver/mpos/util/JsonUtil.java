package com.landicorp.umsicc.driver.mpos.util;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * JSON of an object's public instance fields (strings, numbers and booleans).
 */
public class JsonUtil {

    public static String toJson(Object obj) {
        JSONObject json = new JSONObject();
        try {
            for (Field f : obj.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    json.put(f.getName(), f.get(obj));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    public static Object fromJson(String text, Class cls) throws Exception {
        JSONObject json = new JSONObject(text);
        Object obj = cls.newInstance();
        for (Field f : cls.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())) {
                continue;
            }
            Class<?> t = f.getType();
            String name = f.getName();
            if (t == int.class) {
                f.setInt(obj, json.getInt(name));
            } else if (t == long.class) {
                f.setLong(obj, json.getLong(name));
            } else if (t == double.class) {
                f.setDouble(obj, json.getDouble(name));
            } else if (t == boolean.class) {
                f.setBoolean(obj, json.getBoolean(name));
            } else {
                f.set(obj, json.getString(name));
            }
        }
        return obj;
    }
}
