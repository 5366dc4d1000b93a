/*
 * Gives photo-picking screens the same base as the other activities, on top of the TakePhoto
 * library's activity: layout from getContentViewId, ButterKnife binding, status-bar tint, back
 * button and title-bar helpers. Each picker method first builds a timestamped .jpg path in the
 * image cache directory. It then configures compression and options on getTakePhoto() and starts a
 * gallery, multi-pick or camera request. Compression and crop settings are fields changed by the
 * setters, so the setters must be called before a picker method for their values to apply.
 */
package com.lordatra.passkey_shop.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TakePhotoOptions;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.UserBean;
import com.lordatra.passkey_shop.utils.CacheUtils;
import com.lordatra.passkey_shop.utils.StatusBarUtils;

import java.io.File;

public abstract class BaseTakePhotoActivity extends TakePhotoActivity {
    public abstract int getContentViewId();

    ImageView imgBack;

    /**
     * Defaults: compression caps the longer side at 800 px, and cropping targets 720 by 720.
     */
    private int compressMaxWidth = 800, compressMaxHeight = 800;
    private int cropWidth = 720, cropHeight = 720;
    /**
     * False means cropWidth and cropHeight are read as an aspect ratio rather than as output
     * pixels.
     */
    private boolean isCropBySize = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.grey_fa), true);
        imgBack = findViewById(R.id.img_title_bar_back);
        if (imgBack != null) {
            // Uses its own anonymous listener because this class, unlike BaseActivity, is not a
            // click listener itself.
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseTakePhotoActivity.this.onBackPressed();
                }
            });
        }
    }

    public void setTitle(String title) {
        // set the title for the title bar
        TextView tvTitle = findViewById(R.id.tv_title_bar_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int resId) {
        // set the title for the title bar
        TextView tvTitle = findViewById(R.id.tv_title_bar_title);
        if (tvTitle != null) {
            tvTitle.setText(resId);
        }
    }

    public boolean hasLogin() {
        return MApplication.mApplication.mUserBean != null;
    }

    public UserBean getUserBean() {
        return MApplication.mApplication.mUserBean;
    }

    /**
     * 加载右上角按钮
     */
    public void setTopRightBtn(int btnImgResId, View.OnClickListener onClickListener) {
        ImageView img = findViewById(R.id.img_title_bar_right_1);
        if (img != null) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(btnImgResId);
            // A null listener leaves any existing listener in place.
            if (onClickListener != null) {
                img.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * 加载右上角文字
     */
    public void setTopRightText(String text, View.OnClickListener onClickListener) {
        TextView textView = findViewById(R.id.tv_title_bar_right_1);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            if (onClickListener != null)
                textView.setOnClickListener(onClickListener);
        }
    }

    public void gotoActivity(Class cls) {
        Intent intent = new Intent();
        intent.setClass(BaseTakePhotoActivity.this, cls);
        startActivity(intent);
    }

    /**
     * set photo compress max size
     */
    protected void setCompressMaxSize(int maxWidth, int maxHeight) {
        this.compressMaxWidth = maxWidth;
        this.compressMaxHeight = maxHeight;
    }

    /**
     * getCropOptions reads these as pixels or as a ratio, depending on setIsCropBySize.
     */
    protected void setCropSize(int width, int height) {
        this.cropWidth = width;
        this.cropHeight = height;
    }

    /**
     * set crop style
     *
     * @param cropBySize true crops to a fixed size, otherwise to an aspect ratio
     */
    protected void setIsCropBySize(boolean cropBySize) {
        this.isCropBySize = cropBySize;
    }

    /**
     * set cache dir & option
     */
    protected void pickerPhoto() {
        // Naming the file by the current time in milliseconds keeps successive picks from sharing
        // a file.
        File file = new File(CacheUtils.getImageCacheDir(BaseTakePhotoActivity.this) +
                System.currentTimeMillis() + ".jpg");
        // Creates the cache directory on first use so the library can write the image there.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        configCompress(getTakePhoto());
        configTakePhotoOption(getTakePhoto());
        // The cropped result goes to imageUri, using crop options built from the current fields.
        getTakePhoto().onPickFromGalleryWithCrop(imageUri, getCropOptions());
    }

    /**
     * set multiple photo
     */
    protected void pickerMulPhotoNoCrop(int limit) {
        File file = new File(CacheUtils.getImageCacheDir(BaseTakePhotoActivity.this) +
                System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        configCompress(getTakePhoto());
        configTakePhotoOption(getTakePhoto());
        // Picks up to limit images with no crop step; compression still applies.
        getTakePhoto().onPickMultiple(limit);
    }

    /**
     * set cache dir & option
     */
    protected void pickFromCapture() {
        File file = new File(CacheUtils.getImageCacheDir(BaseTakePhotoActivity.this) +
                System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // Compression is set before the pick call, as in the gallery pickers, so callers get a
        // compressed copy.
        configCompress(getTakePhoto());
        getTakePhoto().onPickFromCaptureWithCrop(imageUri, getCropOptions());
    }

    protected void configCompress(TakePhoto takePhoto) {
        if (takePhoto != null) {
            // 100 * 1024 = 102400, the size limit passed to the library.
            int maxSize = 100 * 1024;
            // Only the larger of the two limits is used: 800 by 800 gives 800, and 1080 by 720
            // gives 1080.
            int maxPixel = compressMaxWidth >= compressMaxHeight ? compressMaxWidth : compressMaxHeight;
            CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize).
                    setMaxPixel(maxPixel).enableReserveRaw(true).create();
            takePhoto.onEnableCompress(config, true);
        }
    }

    protected void configTakePhotoOption(TakePhoto takePhoto) {
        if (takePhoto != null) {
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            builder.setWithOwnGallery(true);
            builder.setCorrectImage(true);
            takePhoto.setTakePhotoOptions(builder.create());
        }
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // Example: setCropSize(16, 9) crops to a 16:9 ratio in ratio mode but to a 16 by 9 px
        // image in size mode; the defaults give a 1:1 ratio or 720 by 720 px.
        if (isCropBySize) {
            builder.setOutputX(cropWidth).setOutputY(cropHeight);
        } else {
            builder.setAspectX(cropWidth).setAspectY(cropHeight);
        }
        // use takephoto own crop tool
        builder.setWithOwnCrop(true);
        return builder.create();
    }
}
