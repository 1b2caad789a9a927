/*
 * Keeps one random id per install. The first call writes a UUID string to a file in the app's
 * files directory. Each process then reads that file once and caches the text in a static field.
 * All access goes through the synchronized getter, so two threads never both create the file.
 */
package com.google.android;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The installation id: a random id made on the first call and kept in the app's files, so that
 * it stays the same until the app is installed anew.
 */
public final class Installation {

    private static final String INSTALLATION = "INSTALLATION";
    /**
     * The cached id for this process; it stays null until the first successful read.
     */
    private static String sID;

    private Installation() {
    }

    public static synchronized String getInstallationID(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                // The id is always read back from the file, even just after writing it, so the
                // cached value is exactly what later processes will read.
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                // File errors become unchecked, so callers need no throws clause; sID stays null,
                // and the next call tries again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(installation, "r")) {
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static void writeInstallationFile(File installation) throws IOException {
        try (FileOutputStream out = new FileOutputStream(installation)) {
            out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
