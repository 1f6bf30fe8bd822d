/*
 * Extracts a zip archive entry by entry into a directory; execute() runs it on the ThreadUtils
 * background pool, while run() may also be called directly on the current thread. Any IOException,
 * whether from the archive or from an entry pointing outside the target directory, ends the
 * extraction and is only logged, so files written before it stay in place.
 */
package com.lantavo.intlapp.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a directory in the background. The zip file itself is kept.
 */
public class UnzipTask implements Runnable {

    private static final String TAG = "UnzipTask";

    private final String zipPath;
    private final String outDir;
    private final Context context;
    private final boolean overwrite;

    /**
     * @param overwrite when true the output directory is emptied first, so nothing of an older
     *                  pack is left beside the new one
     */
    public UnzipTask(String zipPath, String outDir, Context context, boolean overwrite) {
        this.zipPath = zipPath;
        this.outDir = outDir;
        this.context = context;
        this.overwrite = overwrite;
    }

    public void execute() {
        ThreadUtils.execute(this);
    }

    @Override
    public void run() {
        try {
            unzip();
            LogUtils.info(TAG, "unzipped " + zipPath + " to " + outDir);
        } catch (IOException e) {
            LogUtils.e(TAG, "unzip failed: " + zipPath + ", " + e);
        }
    }

    private void unzip() throws IOException {
        File dir = new File(outDir);
        if (overwrite) {
            // Runs before mkdirs, so the directory is recreated empty.
            FileUtils.delete(dir);
        }
        dir.mkdirs();
        // The trailing separator keeps a sibling such as "out2" from passing the prefix check for
        // "out".
        String root = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry like "../x" lands outside
                // root and aborts the whole unpack.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                // Parent directories are made here because an archive may list a file before its
                // directory entry, or without one.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    int read;
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // file gets only its own bytes.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}
