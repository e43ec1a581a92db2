// Stand-in for MMKV (com.tencent:mmkv; its native library can't load on the JVM). Only the members the
// app calls: initialize(Context) sets up the root directory <filesDir>/mmkv and returns it;
// getRootDir() is null until then.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public final class MMKV {
    private static volatile String rootDir;

    private MMKV() {
    }

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("MMKV: cannot create " + dir);
        }
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }

    public static String getRootDir() {
        return rootDir;
    }
}
