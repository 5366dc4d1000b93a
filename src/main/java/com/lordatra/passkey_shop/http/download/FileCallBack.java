/*
 * Base for download callbacks. Subclasses supply the five event methods, and saveFile streams a
 * response body into destFileDir/destFileName, posting progress to the main thread as bytes are
 * written. DownloadHelper calls saveFile on an io thread and the other methods on the main thread.
 */
package com.lordatra.passkey_shop.http.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * 文件下载回调：下载内容保存为 destFileDir/destFileName。
 * 所有回调都在主线程：onStart，progress（多次），onSuccess，onCompleted（文件已写完）；失败时onError。
 */
public abstract class FileCallBack<T> {

    private String destFileDir;
    private String destFileName;
    /**
     * Bound to the main looper, so progress runs on the main thread even though saveFile does not.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void onSuccess(T t);

    public abstract void progress(long progress, long total);

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(Throwable e);

    /**
     * 把响应体写入 destFileDir/destFileName（在后台线程调用），写入过程中在主线程回调progress
     */
    public File saveFile(ResponseBody body) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            // Creates any missing parent folders too.
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        // OkHttp reports -1 here when the length is unknown, and progress then gets a total of -1.
        final long total = body.contentLength();
        InputStream is = body.byteStream();
        // An existing file of the same name is overwritten.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Each post captures its own copy of the running count. Example: a 20000-byte body
                // read in full 8192-byte chunks posts 8192, 16384 and 20000, each with the same
                // total.
                final long finalSum = sum;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress(finalSum, total);
                    }
                });
            }
            fos.flush();
        } finally {
            // Both streams are closed even when a read or write throws.
            fos.close();
            is.close();
        }
        return file;
    }
}
