/*
 * Downloads a URL to a file on the calling thread, reporting through the listener and also
 * returning a result value. Bytes go to a .tmp file beside the target. It is renamed over the
 * target only after the whole body has been written, so a broken download never leaves a partial
 * target. A resumed download asks the server for just the remaining byte range. One OkHttpClient
 * is shared by all downloads.
 */
package com.brivotia.finance.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步下载文件：先写入同目录下的“文件名.tmp”，完成后改名为目标文件
 */
public class FileDownloader {

    public enum DownloadResult {
        SUCCESS, FAILED
    }

    /**
     * 回调在下载线程中执行
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(int count, int length);

        void onFinish();

        void onError(String errorMessage);
    }

    private static final FileDownloader instance = new FileDownloader();

    private final OkHttpClient client = new OkHttpClient();

    public static FileDownloader getInstance() {
        return instance;
    }

    /**
     * @param resume 为true时从已有的临时文件末尾继续下载
     */
    public DownloadResult startDownload(String url, File target, boolean resume, DownloadListener listener) {
        File tmpFile = new File(target.getAbsolutePath() + ".tmp");
        // The mkdirs result is ignored; a failure shows up later, when the temp file cannot be
        // opened.
        target.getParentFile().mkdirs();
        // Resuming starts from the temp file's size, e.g. a 4096-byte partial file sends Range:
        // bytes=4096-.
        long offset = resume && tmpFile.exists() ? tmpFile.length() : 0;
        Request.Builder request = new Request.Builder().url(url);
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + "-");
        }
        listener.onStart();
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                listener.onError("HTTP " + response.code());
                return DownloadResult.FAILED;
            }
            // Appends only when the server answered 206; a 200 means the full body came back, so
            // the temp file is rewritten from zero.
            boolean append = offset > 0 && response.code() == 206;
            int count = append ? (int) offset : 0;
            // A partial response's contentLength counts only the remaining bytes, so the offset is
            // added back, e.g. 4096 resumed plus 6000 sent gives 10096.
            int length = count + (int) response.body().contentLength();
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(tmpFile, append);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    count += read;
                    // Called once per buffer read, on this thread, with the bytes written so far,
                    // including any resumed part.
                    listener.onProgress(count, length);
                }
            } finally {
                out.close();
            }
            // The old target is removed first so the rename does not depend on replacing an
            // existing file.
            if (target.exists()) {
                target.delete();
            }
            if (!tmpFile.renameTo(target)) {
                listener.onError("rename failed");
                return DownloadResult.FAILED;
            }
            listener.onFinish();
            return DownloadResult.SUCCESS;
        } catch (Exception e) {
            listener.onError(e.getMessage());
            return DownloadResult.FAILED;
        }
    }
}
