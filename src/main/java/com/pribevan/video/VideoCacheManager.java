/*
 * Keeps downloaded videos in a cache folder, one file per URL named by the URL's MD5. preload
 * first stores the Content-Length in a .len file, streams the body into a .part file, and renames
 * it to the final name once the byte count matches. getCachedPercent compares the part's size with
 * the stored length, and getPlayUrl returns the local path only when the final file exists. An
 * interrupted download leaves .part and .len behind; the next preload overwrites both from the
 * start.
 */
package com.pribevan.video;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 视频磁盘缓存：preload 把地址下载到缓存目录，下载中的部分存为 .part，总长度存为 .len，完成后改名
 */
public class VideoCacheManager {
    private static volatile VideoCacheManager instance;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static VideoCacheManager getInstance() {
        if (instance == null) {
            synchronized (VideoCacheManager.class) {
                if (instance == null) {
                    instance = new VideoCacheManager();
                }
            }
        }
        return instance;
    }

    private File cacheFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "video-cache");
        // The mkdirs result is ignored; it is false when the folder already exists.
        dir.mkdirs();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // %032x keeps leading zeros, so every name is 32 hex characters.
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException | IOException e) {
            // If MD5 or UTF-8 is unavailable, the hex hashCode of the URL is used, which different
            // URLs can share.
            return new File(dir, Integer.toHexString(url.hashCode()));
        }
    }

    /**
     * 已缓存的百分比 0..100
     */
    public float getCachedPercent(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        File file = cacheFile(context, url);
        if (file.exists()) {
            return 100;
        }
        File part = new File(file.getPath() + ".part");
        long total = readLength(new File(file.getPath() + ".len"));
        // An unknown length (stored as -1) or a missing part reads as 0.
        if (!part.exists() || total <= 0) {
            return 0;
        }
        // E.g. a 3 MB part against a stored 12 MB length gives 25; the min caps it at 100 should
        // the part outgrow the stored length.
        return Math.min(100f, part.length() * 100f / total);
    }

    /**
     * 下载整个视频到缓存（阻塞，在工作线程调用）
     */
    public void preload(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File file = cacheFile(context, url);
        if (file.exists()) {
            return;
        }
        File part = new File(file.getPath() + ".part");
        File length = new File(file.getPath() + ".len");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // Any status other than 200, a 206 included, ends the attempt before anything is
            // written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            // getContentLength is -1 when the server sends no length or it exceeds the int range.
            long total = connection.getContentLength();
            writeLength(length, total);
            long read = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    read += n;
                }
            } finally {
                out.close();
                in.close();
            }
            // With an unknown length any finished stream is accepted; with a known one the counts
            // must match, so a short read leaves the .part for another attempt. The .len file is
            // deleted only after a successful rename.
            if ((total < 0 || read == total) && part.renameTo(file)) {
                length.delete();
            }
        } catch (IOException e) {
            // Failures are only printed; the caller sees no error and can check getCachedPercent
            // instead.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 播放地址：缓存完整时为缓存文件，否则为原地址
     */
    public String getPlayUrl(Context context, String url) {
        File file = cacheFile(context, url);
        return file.exists() ? file.getAbsolutePath() : url;
    }

    private static long readLength(File file) {
        if (!file.exists()) {
            return 0;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] bytes = new byte[32];
                int n = in.read(bytes);
                // 32 bytes cover any long written by writeLength; empty or unparsable content
                // counts as 0.
                return n > 0 ? Long.parseLong(new String(bytes, 0, n, "UTF-8").trim()) : 0;
            } finally {
                in.close();
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    private static void writeLength(File file, long total) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(String.valueOf(total).getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
