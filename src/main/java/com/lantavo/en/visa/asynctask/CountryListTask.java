/*
 * Loads countries for the current language from Room on a background thread and hands them to a
 * CountryListCallback on the main thread. When type is "init" it loads all of them; otherwise it
 * loads those matching the keyword in strings[0]. For the initial load it also builds the index
 * letters from each country's first word.
 */
package com.lantavo.en.visa.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.db.DbManager;
import com.lantavo.en.visa.net.entity.CountryListEntity;
import com.lantavo.intlapp.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CountryListTask extends AsyncTask<String, Void, List<CountryListEntity.CountryItem>> {

    private String type;
    private CountryListCallback callback;

    public CountryListTask(String type, CountryListCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected List<CountryListEntity.CountryItem> doInBackground(String... strings) {
        List<CountryListEntity.CountryItem> data = null;
        try {
            if ("init".equals(type)) {
                data = DbManager.countryDao().findByLanguage(ApiUrls.getLanguage());
            } else {
                // Tasks that are not "init" must be executed with the keyword as their first
                // argument.
                data = DbManager.countryDao().searchByKeyword(ApiUrls.getLanguage(), strings[0]);
            }
        } catch (Exception e) {
            // A database exception is swallowed and leaves data null, and the callback then
            // receives that null.
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void onPostExecute(List<CountryListEntity.CountryItem> data) {
        super.onPostExecute(data);
        if (callback != null) {
            List<String> letters = null;

            // 初始化
            if ("init".equals(type)) {
                // Letters are the distinct non-empty first words in the order they first appear.
                // For example, first words A, A, B, empty and C give [A, B, C]. For searches, or
                // an empty result, letters stays null.
                if (!CollectionUtils.isEmpty(data)) {
                    letters = new ArrayList<>();
                    for (CountryListEntity.CountryItem item : data) {
                        String word = item.getFirstWord();
                        if (!TextUtils.isEmpty(word)) {
                            if (!letters.contains(word)) {
                                letters.add(word);
                            }
                        }
                    }
                }
            }

            callback.onCountriesLoaded(type, data, letters);
        }
    }

    public interface CountryListCallback {
        void onCountriesLoaded(String type, List<CountryListEntity.CountryItem> countries,
                               List<String> letters);
    }
}
