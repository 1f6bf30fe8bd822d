package com.lantavo.intlapp.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Typed key-value store of the app over SharedPreferences. Strings, booleans and numbers are kept
 * as they are; a Serializable object in its serial form; any other object as JSON of its fields.
 * Objects are read back into the class or type asked for. A value of another type than the one
 * asked for reads as the default.
 */
public final class MMKVManager {

    private static final String STORE_NAME = "mmkv_default";

    /**
     * Starts a value kept in serial form (Base64), which JSON text never does.
     */
    private static final String SERIAL_PREFIX = "\u0000ser:";

    private static final SerializeConfig SERIALIZE_CONFIG = new SerializeConfig(true);
    private static final ParserConfig PARSER_CONFIG = new ParserConfig(true);

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private MMKVManager() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences store() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    appContext = (Context) app;
                }
            } catch (Exception e) {
                throw new IllegalStateException("MMKVManager.init(Context) has not been called", e);
            }
        }
        return appContext.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value under the key; null removes the key.
     */
    public static boolean encode(String key, Object value) {
        SharedPreferences.Editor editor = store().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            String serial = value instanceof Serializable ? serialize((Serializable) value) : null;
            editor.putString(key, serial != null ? serial : JSON.toJSONString(value, SERIALIZE_CONFIG));
        }
        return editor.commit();
    }

    public static void remove(String key) {
        store().edit().remove(key).commit();
    }

    public static boolean contains(String key) {
        return store().contains(key);
    }

    public static String decodeString(String key) {
        return decodeString(key, null);
    }

    public static String decodeString(String key, String defaultValue) {
        try {
            return store().getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static String decode(String key, String defaultValue) {
        return decodeString(key, defaultValue);
    }

    public static long decode(String key, long defaultValue) {
        try {
            return store().getLong(key, defaultValue);
        } catch (ClassCastException e) {
            try {
                return store().getInt(key, (int) defaultValue);
            } catch (ClassCastException e2) {
                return defaultValue;
            }
        }
    }

    public static int decode(String key, int defaultValue) {
        try {
            return store().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public static boolean decodeBool(String key, boolean defaultValue) {
        try {
            return store().getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static <T> T decode(String key, Class<T> clazz, T defaultValue) {
        return decodeObject(key, clazz, defaultValue);
    }

    public static <T> T decodeObject(String key, Class<T> clazz) {
        return decodeObject(key, clazz, null);
    }

    public static <T> T decodeObject(String key, Class<T> clazz, T defaultValue) {
        return decodeType(key, clazz, defaultValue);
    }

    /**
     * Reads the JSON stored under the key as the given type, e.g. a
     * {@code TypeReference<List<X>>}'s type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T decodeType(String key, Type type, T defaultValue) {
        String json = decodeString(key, null);
        if (TextUtils.isEmpty(json)) {
            return defaultValue;
        }
        if (type == String.class) {
            return (T) json;
        }
        if (json.startsWith(SERIAL_PREFIX)) {
            Object value = deserialize(json.substring(SERIAL_PREFIX.length()));
            Class<?> raw = type instanceof Class ? (Class<?>) type
                    : type instanceof java.lang.reflect.ParameterizedType
                    ? (Class<?>) ((java.lang.reflect.ParameterizedType) type).getRawType() : Object.class;
            return raw.isInstance(value) ? (T) value : defaultValue;
        }
        try {
            T value = JSON.parseObject(json, type, PARSER_CONFIG, Feature.SupportNonPublicField);
            return value == null ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The serial form with its prefix, or null when some part of the object is not serializable.
     */
    private static String serialize(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return SERIAL_PREFIX + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    private static Object deserialize(String base64) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(base64, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
