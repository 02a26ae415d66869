/*
 * Keeps one shared, append-mode writer pair on a file path. open closes any earlier pair before
 * attaching new ones, and close releases and clears them. Opening is skipped when CacheDirectory
 * reports no storage.
 */
package com.brivotia.android.lib.cache;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 管理以追加方式打开的日志文件写入器。
 */
public class FileLogger {

    static boolean enabled = true;

    private static PrintWriter printWriter = null;

    private static FileWriter fw = null;

    // 无论是否打开成功都返回 false
    public static boolean open(Context pContext, String path) {
        if (CacheDirectory.getStorageDir(pContext) == null) {
            return false;
        }

        try {
            File file = new File(path);

            // A missing file is created first; any failure here or in building the writers is
            // printed and swallowed.
            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }

            // A writer still open from an earlier open is closed first. Append mode keeps the
            // file's earlier content.
            close();
            fw = new FileWriter(file, true);
            printWriter = new PrintWriter(fw);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void close() {
        if (fw != null) {
            try {
                fw.close();
                fw = null;
            } catch (IOException e) {
            }
        }

        if (printWriter != null) {
            printWriter.close();
            printWriter = null;
        }
    }

    /**
     * Closes the shared static writers, so collecting any instance also ends an open log.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

}
