/*
 * Small file helpers: a random file name that keeps the extension, reading an asset as UTF-8 text,
 * and recursive deletion.
 */
package com.lordatra.passkey_shop.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 以UUID生成新文件名，保留原文件的扩展名，如 /sdcard/a.jpg -> 0f8f...9c.jpg
     */
    public static String createUUIDFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The extension runs from the last dot and includes it: archive.tar.gz gives .gz, and a
        // name without a dot gives no extension.
        String ext = dot >= 0 ? name.substring(dot) : "";
        return UUID.randomUUID().toString().replace("-", "") + ext;
    }

    /**
     * 读取assets下的文本文件（UTF-8），读取失败返回""
     */
    public static String readAssetsFileToString(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e("readAssetsFileToString failed: " + fileName + " " + e.getMessage());
            return "";
        }
    }

    /**
     * 删除文件；文件夹连同其中内容一起删除
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Children are deleted first so the directory is empty when its own delete
                    // runs; the boolean results of delete are not checked.
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }
}
