/*
 * Keyed text storage that passes each key and value to FileUtils' text read and write.
 */
package com.lantavo.en.visa.utils;

import com.lantavo.intlapp.utils.FileUtils;

public class StorageUtils {

    public static String getString(String key) {
        return FileUtils.readText(key);
    }

    public static void putString(String key, String value) {
        FileUtils.writeText(key, value);
    }
}
