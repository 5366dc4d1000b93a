/*
 * Shows the current user's QR code image and shop name, and on the save button asks for
 * external-storage write permission before building a poster image in the DCIM directory. The
 * poster path hands the user's qrcodeUrl to the download helper with a DCIM directory and a file
 * name built from the shop name. When the download completes, it decodes the file at that path,
 * draws an asset background, the scaled QR code and the centred shop name onto a new bitmap, and
 * writes the result to the same path. A second routine renders a given view into a bitmap, writes
 * it under the same name and asks the media scanner to index it; the two scanner fields are shared
 * between its connect and scan callbacks.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.Manifest;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.download.DownloadHelper;
import com.lordatra.passkey_shop.http.download.FileCallBack;
import com.lordatra.passkey_shop.ui.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import rx.functions.Action1;

//我的二维码页面
public class MyQrCodeActivity extends BaseActivity {

    @BindView(R.id.sdv)
    SimpleDraweeView sdv;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.ll_code)
    View ll_code;


    @Override
    public int getContentViewId() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("我的二维码");

        // Both values come from the logged-in user bean; saveImage later downloads the same
        // qrcodeUrl rather than reusing what this view has loaded.
        sdv.setImageURI(getUserBean().qrcodeUrl);
        tv_nickname.setText(getUserBean().shopName);
    }


    /**
     * The poster is built only when the permission result is true; a denial leaves the storage
     * untouched and only shows a toast.
     */
    @OnClick(R.id.btn_save)
    void viewOnClick(View v) {
        //请求SD卡权限
        RxPermissions.getInstance(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            saveImage();
                        } else {
                            Toast.makeText(MyQrCodeActivity.this, "请在设置中为本应用开启读写权限", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * These are fields rather than locals because the anonymous client is created before the
     * connection exists and must reach it later, in onMediaScannerConnected and onScanCompleted.
     */
    MediaScannerConnection connection;
    MediaScannerConnection.MediaScannerConnectionClient connectionClient;

    /**
     * Any IOException from creating or writing the file is only printed, so no toast tells the
     * user that saving failed.
     */
    private void saveViewToPic(View v) {
        //选择 图片格式 生成 图片路径 和 图片名称
        String imgDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";
        String imgName = getUserBean().shopName + "_二维码.jpg";
        final File file = new File(imgDir, imgName);

        try {
            // The returned boolean is ignored; if the file already exists, the stream opened below
            // overwrites it anyway.
            file.createNewFile();
            Bitmap bitmap = createViewBitmap(v);
            OutputStream outputStream = new FileOutputStream(file);
            // Bitmap.compress ignores the quality argument for the lossless PNG format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            //通知系统图库更新
            connectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    // scanFile may only be called once the connection is up, which is why it sits
                    // in this callback rather than right after connect().
                    connection.scanFile(file.getAbsolutePath(), null);
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    connection.disconnect();
                }
            };
            connection = new MediaScannerConnection(this, connectionClient);
            connection.connect();

            // This toast is shown right after connect() returns, without waiting for the scan to
            // finish.
            Toast.makeText(this, "二维码保存到 " + imgDir + "/" + imgName, Toast.LENGTH_LONG).show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap takes the view's current size, so the view must already be laid out;
     * Bitmap.createBitmap throws for a width or height of zero.
     */
    private Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }


    private void saveImage() {
        final String imgDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";
        final String imgName = getUserBean().shopName + "_二维码.jpg";
        final String path = imgDir + "/" + imgName;
        //网络下载图片
        DownloadHelper downloadHelper = new DownloadHelper();
        // onSuccess, progress and onStart do nothing; all of the work waits for onCompleted, which
        // decodes from the same directory and name passed here.
        downloadHelper.download(getUserBean().qrcodeUrl, new FileCallBack<ResponseBody>(imgDir, imgName) {
            @Override
            public void onSuccess(ResponseBody responseBody) {

            }

            @Override
            public void progress(long progress, long total) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                //加载画板图片和二维码Item
                saveMyQrCodeImg(path);//生成二维码图片
                Toast.makeText(MyQrCodeActivity.this, "二维码保存到" + imgDir + imgName, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable e) {
                // On a failed download no poster is composed, and the only feedback is the generic
                // network error.
                Toast.makeText(MyQrCodeActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveMyQrCodeImg(String path) {
        // getImageFromAssetsFile returns null if the asset cannot be opened, and getWidth below
        // would then throw.
        Bitmap bgImage = getImageFromAssetsFile("bg_qrcode.jpg");
        Bitmap resultBitmap = Bitmap.createBitmap(bgImage.getWidth(), bgImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        //画背景
        canvas.drawBitmap(bgImage, 0, 0, null);

        //画二维码
        int qrCodeSize = 516;
        // decodeFile returns null for a missing or undecodable file, so copy would throw; the
        // mutable ARGB copy is what gets scaled.
        Bitmap bitmap = BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_8888, true);
        Matrix matrix = new Matrix();
        // Each axis is scaled separately, so a 258x258 download gives 516/258 = 2.0 on both axes
        // and ends up 516x516, while a non-square source is stretched to a square.
        matrix.postScale((float) qrCodeSize / bitmap.getWidth(), (float) qrCodeSize / bitmap.getHeight()); // 长和宽放大缩小的比例
        Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Offsets of the QR code's top-left corner in the background's pixel coordinates.
        int left = 100;
        int top = 288;
        canvas.drawBitmap(dstbmp, left, top, null);

        //写文字
        String drawText = getUserBean().shopName;
        Paint mPaint = new Paint();
        mPaint.setStrokeWidth(3);
        mPaint.setTextSize(40);
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);//去除锯齿
        mPaint.setTextAlign(Paint.Align.LEFT);//左对齐
        mPaint.setFakeBoldText(true);//粗体

        Rect bounds = new Rect();
        mPaint.getTextBounds(drawText, 0, drawText.length(), bounds);
        // The text is centred in a 720-pixel span: if the bounds are 300 wide and 40 high, x =
        // (720 - 300) / 2 = 210 and the baseline y = 20 + 850 = 870.
        int x = (720 - bounds.width()) / 2;
        int y = bounds.height() / 2 + 850;//居中
        canvas.drawText(drawText, x, y, mPaint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        //生成大图文件
        String imgDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";
        String imgName = getUserBean().shopName + "_二维码.jpg";
        String savePath = imgDir + "/" + imgName;
        File file = new File(savePath);
        FileOutputStream fos = null;
        try {
            // This overwrites the downloaded QR image at the same path with the composed poster;
            // the quality of 50 is ignored for PNG.
            fos = new FileOutputStream(file);
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Closing happens in its own try, and the null check skips it when the stream could not be
        // opened.
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the asset cannot be opened or read, and the caller has to cope with that.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

}
