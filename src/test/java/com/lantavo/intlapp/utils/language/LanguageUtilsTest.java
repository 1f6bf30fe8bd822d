/*
 * Writes two language packs into the files directory, initialises LanguageUtils with en_US applied
 * and records each listener report as text. The tests switch to ja_JP and check the lookup order
 * and the reports, replace packs through saveLanguageContent and copyLanguageFile and read back
 * their versions, and feed an unparsable pack to check that it is reported and the next source
 * used.
 */
package com.lantavo.intlapp.utils.language;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.lantavo.intlapp.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Text lookup in the language packs and its fallbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageUtilsTest {

    /**
     * Reports are kept in call order and compared as one list string, so both their order and
     * their count matter.
     */
    private final List<String> reports = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The copies of the bundled packs that LoadingActivity places in the files directory.
        FileUtils.writeText(new File(context.getFilesDir(), "en_US.json").getPath(),
                "{\"version\":\"1\",\"ok\":\"OK\",\"title\":\"Lounges\",\"blank\":\"\"}");
        FileUtils.writeText(new File(context.getFilesDir(), "ja_JP.json").getPath(),
                "{\"version\":\"1\",\"ok\":\"了解\"}");
        LanguageUtils.init(context);
        // en_US is applied first, so every test starts from the same current language.
        LanguageUtils.getInstance().applyLanguage("en_US");
        LanguageUtils.getInstance().setListener(new LanguageUtils.Listener() {
            @Override
            public void onKeyNotFound(String lang, String key, String ver) {
                reports.add("missing " + lang + " " + key + " " + ver);
            }

            @Override
            public void onPackReadFailed(String lang) {
                reports.add("unreadable " + lang);
            }

            @Override
            public void onValueEmpty(String lang, String key, String ver) {
                reports.add("empty " + lang + " " + key + " " + ver);
            }
        });
    }

    @Test
    public void currentPackThenDefaultPackThenEmptyWithReport() {
        LanguageUtils.getInstance().applyLanguage("ja_JP");
        assertEquals("了解", LanguageUtils.getString("ok"));
        // "title" is absent from ja_JP and comes from the en_US pack, with no report.
        assertEquals("Lounges", LanguageUtils.getString("title"));
        assertEquals("", LanguageUtils.getString("nowhere"));
        assertEquals("", LanguageUtils.getString("blank"));
        // "nowhere" exists in neither pack and is reported as missing. "blank" falls back to
        // en_US, whose value is empty, and is reported as empty. Both reports carry the current
        // language ja_JP and its version 1.
        assertEquals("[missing ja_JP nowhere 1, empty ja_JP blank 1]", reports.toString());
        assertEquals("ja_JP", LanguageUtils.getCurrentLanguage());
    }

    @Test
    public void downloadedPackReplacesTheLocalOneAndCarriesItsVersion() {
        // The saved content replaces the en_US pack, so "ok" reads "Okay" and its version becomes
        // 7, while ja_JP keeps version 1.
        LanguageUtils.saveLanguageContent("en_US", "{\"version\":\"7\",\"ok\":\"Okay\"}");
        assertEquals("Okay", LanguageUtils.getString("ok"));
        assertEquals("7", LanguageUtils.getLanguageVersion("en_US"));
        assertEquals("1", LanguageUtils.getLanguageVersion("ja_JP"));

        File tmp = new File(context.getCacheDir(), "ja_JP.tmp");
        FileUtils.writeText(tmp.getPath(), "{\"version\":\"2\",\"ok\":\"はい\"}");
        // Copying a file into the ja_JP pack also makes ja_JP current, as the next assertion
        // shows, and getVersion then reports the copied pack's version 2.
        LanguageUtils.copyLanguageFile("ja_JP", tmp.getPath());
        assertEquals("ja_JP", LanguageUtils.getCurrentLanguage());
        assertEquals("はい", LanguageUtils.getString("ok"));
        assertEquals("2", LanguageUtils.getInstance().getVersion());
    }

    @Test
    public void unreadablePackIsReportedAndTheNextSourceUsed() {
        // "not json" cannot be parsed, so it is reported once as unreadable and "OK" comes from
        // the en_US copy written in setUp.
        LanguageUtils.saveLanguageContent("en_US", "not json");
        assertEquals("OK", LanguageUtils.getString("ok"));
        assertEquals("[unreadable en_US]", reports.toString());
    }
}
