/*
 * Builds small zip files in a temporary folder and runs UnzipTask synchronously on them. The first
 * test checks that a target directory holding an older file ends up with only the zip's entries,
 * nested paths included, and that the zip file itself remains. The second test checks that an
 * entry whose name climbs out of the target directory is not written outside it.
 */
package com.lantavo.intlapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Unpacking a downloaded offline pack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnzipTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments come in name/text pairs; zip("a.json", "[1]") makes one entry named a.json holding
     * the UTF-8 bytes of [1].
     */
    private File zip(String... nameAndText) throws Exception {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                out.putNextEntry(new ZipEntry(nameAndText[i]));
                out.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void unpacksIntoTheDirectoryReplacingTheOldPackAndKeepsTheZip() throws Exception {
        File out = new File(tmp.getRoot(), "offline/en_US");
        // The old file is placed in the target directory beforehand, so its absence afterwards
        // shows the previous contents were replaced.
        FileUtils.writeText(new File(out, "old.json").getPath(), "{}");
        File zip = zip("lounges.json", "[1]", "img/a.txt", "a");

        // run is called directly, so the unpacking finishes before the assertions start.
        new UnzipTask(zip.getPath(), out.getPath() + "/", null, true).run();

        assertEquals("[1]", FileUtils.readText(new File(out, "lounges.json").getPath()));
        // The img/a.txt entry is unpacked into a subdirectory created under the target.
        assertEquals("a", FileUtils.readText(new File(out, "img/a.txt").getPath()));
        assertFalse(new File(out, "old.json").exists());
        assertTrue(zip.exists());
    }

    @Test
    public void entryPointingOutsideTheDirectoryIsNotWritten() throws Exception {
        File out = new File(tmp.getRoot(), "pack");
        // Resolved against tmp/pack/, "../escaped.txt" would land at tmp/escaped.txt, which is the
        // path checked below.
        File zip = zip("../escaped.txt", "x");

        new UnzipTask(zip.getPath(), out.getPath() + "/", null, true).run();

        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }
}
