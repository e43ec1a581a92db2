package com.evveza.common.io;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small files kept by name in the app's private files directory.
 */
public class FileManager {
    private FileManager() {
    }

    /**
     * The text of the named file, or "" when it does not exist or cannot be read.
     */
    public static String getFullScreenInfoFile(Context context, String fileName) {
        if (context == null || fileName == null) {
            return "";
        }
        File file = new File(context.getFilesDir(), fileName);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean deleteFileByName(Context context, String fileName) {
        if (context == null || fileName == null) {
            return false;
        }
        File file = new File(context.getFilesDir(), fileName);
        return file.exists() && file.delete();
    }
}
