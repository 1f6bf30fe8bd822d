/*
 * Filters tags whose label contains a typed keyword, ignoring case, on a background thread and
 * hands the matches to a TagResultListener on the main thread. The task is executed with the
 * keyword string and the tag list as its two arguments.
 */
package com.lantavo.en.visa.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lantavo.en.visa.net.entity.TagEntity;

import java.util.ArrayList;
import java.util.List;

public class TagFilterTask extends AsyncTask<Object, Void, List<TagEntity>> {

    private TagResultListener listener;

    public TagFilterTask(TagResultListener listener) {
        this.listener = listener;
    }

    private List<TagEntity> filterTags(String input, List<TagEntity> list) {
        // 根据关键字过滤
        List<TagEntity> temp = new ArrayList<>();
        // Matching tags keep their original order, and tags with an empty label never match. An
        // empty keyword matches every non-empty label, since any string contains "".
        for (int i = 0; i < list.size(); i++) {
            TagEntity entity = list.get(i);
            String label = entity.getLabel();
            if (!TextUtils.isEmpty(label)) {
                if (containsIgnoreCase(input, label)) {
                    temp.add(entity);
                }
            }
        }
        return temp;
    }

    /**
     * Matches when text contains subText in any case, so "wifi" finds "WIFI" and "WiFi".
     */
    private boolean containsIgnoreCase(String subText, String text) {
        // subText is the keyword and text is the label, in the order filterTags passes them. Of
        // the three tests, only lowercasing both sides handles a label written in mixed case.
        String lowerCase = subText.toLowerCase();
        String upperCase = subText.toUpperCase();
        return text.contains(subText) ||
                text.toLowerCase().contains(lowerCase) ||
                text.contains(upperCase);
    }

    @Override
    protected void onPostExecute(List<TagEntity> list) {
        if (listener != null) {
            listener.onTagsFiltered(list);
        }
    }

    @Override
    protected List<TagEntity> doInBackground(Object... objects) {
        // objects[0] must be the keyword and objects[1] a List of TagEntity. The second cast is
        // unchecked, so a list of another type fails only when its elements are read.
        String input = (String) objects[0];
        List<TagEntity> list = (List<TagEntity>) objects[1];
        return filterTags(input, list);
    }

    public interface TagResultListener {
        void onTagsFiltered(List<TagEntity> tagEntityList);
    }
}
