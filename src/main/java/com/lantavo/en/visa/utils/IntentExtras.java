/*
 * Reads the serializable "filter_data" extra as a list of filters and the "text_data" extra as a
 * tag. Each getter returns null when the intent is null or the extra is absent.
 */
package com.lantavo.en.visa.utils;

import android.content.Intent;

import com.lantavo.en.visa.net.entity.FilterEntity;
import com.lantavo.en.visa.net.entity.TagEntity;

import java.util.ArrayList;

public class IntentExtras {

    public static ArrayList<FilterEntity> getFilterData(Intent intent) {
        if (intent != null) {
            return (ArrayList<FilterEntity>) intent.getSerializableExtra("filter_data");
        }
        return null;
    }

    public static TagEntity getTagData(Intent intent) {
        if (intent != null) {
            return (TagEntity) intent.getSerializableExtra("text_data");
        }
        return null;
    }
}
