/*
 * Manages a cache folder tree under external storage: a root folder with Image, Video, Audio and
 * Record subfolder paths, size totals and deletion. The root and Image folders are created only
 * after the storage read and write permissions are granted through RxPermissions, so the path
 * getters return at once while creation may happen later or not at all. Clearing deletes a tree
 * through FileUtils and then asks for the folders to be created again.
 */
package com.lordatra.passkey_shop.utils;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import rx.functions.Action1;

public class CacheUtils {

    /**
     * Absolute root path with a trailing slash, so subfolder names are appended directly; it is
     * computed once when the class loads.
     */
    public static final String CacheRootDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZiRanBei/";

    /**
     * The answer arrives in the subscriber, so callers cannot rely on the folders existing when
     * this method returns. On a grant the root and Image folders are made if absent and errors are
     * logged, not thrown; on a denial a toast asks the user to enable file permissions in
     * settings.
     */
    public static void initCacheDir(final Context context) {
        RxPermissions.getInstance(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    try {
                        File cacheDirFile = new File(CacheRootDirPath);
                        if (!cacheDirFile.exists()) {
                            cacheDirFile.mkdirs();
                        }
                        File cacheImgFile = new File(CacheRootDirPath + "Image/");
                        if (!cacheImgFile.exists()) {
                            cacheImgFile.mkdirs();
                        }
                    } catch (Exception e) {
                        LogUtils.e("XXXXXX", "Cache  dir make failed :" + e.getMessage());
                    }
                } else {
                    Toast.makeText(context, "请在设置中打开本应用文件读写权限", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static String getImageCacheDir(Context context) {
        initCacheDir(context);
        return CacheRootDirPath + "Image/";
    }

    /**
     * initCacheDir makes only the root and Image folders, so this path is returned without its own
     * folder being created here.
     */
    public static String getVideoCacheDir(Context context) {
        initCacheDir(context);
        return CacheRootDirPath + "Video/";
    }

    public static String getAudioCacheDir(Context context) {
        initCacheDir(context);
        return CacheRootDirPath + "Audio/";
    }

    public static String getRecordAudioDir(Context context) {
        initCacheDir(context);
        return CacheRootDirPath + "Record/";
    }

    //清除缓存
    public static boolean clearCache(Context context) {
        // Returns true once deletion and the creation request have run without throwing; since
        // initCacheDir is asynchronous, true does not mean the folders already exist again.
        boolean flag = false;
        try {
            File cacheDirFile = new File(CacheRootDirPath);
            if (cacheDirFile.exists()) {
                FileUtils.deleteFile(cacheDirFile);
            }
            initCacheDir(context);
            flag = true;
        } catch (Exception e) {
            LogUtils.d("XXXXXXX", "缓存清理失败：" + e.getMessage());
        }
        return flag;
    }

    public static boolean clearRecord(Context context) {
        boolean flag = false;
        try {
            // Building the path through getRecordAudioDir already issues one permission request
            // before the deletion, and initCacheDir below issues another.
            File cacheDirFile = new File(getRecordAudioDir(context));
            if (cacheDirFile.exists()) {
                FileUtils.deleteFile(cacheDirFile);
            }
            initCacheDir(context);
            LogUtils.d("XXXXXXX", "录音缓存清理成功");
            flag = true;
        } catch (Exception e) {
            LogUtils.d("XXXXXXX", "缓存清理失败：" + e.getMessage());
        }
        return flag;
    }

    /**
     * A missing root yields 0 and a request to create it rather than a measurement.
     */
    public static long getCacheSize(Context context) {
        File cacheDirFile = new File(CacheRootDirPath);
        long size = 0;
        if (!cacheDirFile.exists()) {
            initCacheDir(context);
        } else {
            size = getFileTotalSize(cacheDirFile);
        }
        return size;
    }

    /**
     * Recursively sums file lengths: a plain file counts its own length, a folder the sum of its
     * children. Example: a folder with a 100-byte file, a 250-byte file and an empty subfolder
     * gives 350.
     */
    public static long getFileTotalSize(File file) {
        long totalSize = 0;
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            // null when the folder can't be listed; it then counts as empty.
            for (File f : fileList == null ? new File[0] : fileList) {
                totalSize = totalSize + getFileTotalSize(f);
            }
        } else {
            totalSize = totalSize + file.length();
        }
        return totalSize;
    }
}
