/*
 * Base for fragments that pick a gallery photo through the TakePhoto library, and that also bind a
 * layout, look up the logged-in user, navigate and toggle the drawer. Subclasses supply the layout
 * id: onCreateView inflates and binds it, and onDestroy releases the binding. The compress and
 * crop fields are set by the protected setters and read only when pickerPhoto builds its request,
 * so the setters must run before that call. pickerPhoto creates the output file, applies
 * compression and gallery options, then starts a pick-with-crop using the options from
 * getCropOptions.
 */
package com.lordatra.passkey_shop.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TakePhotoOptions;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.model.UserBean;
import com.lordatra.passkey_shop.ui.MainActivity;
import com.lordatra.passkey_shop.utils.CacheUtils;

import java.io.File;

public abstract class BaseTakePhotoFragment extends TakePhotoFragment {

    Unbinder unbinder;
    /**
     * Default compression limits of 800 by 800; configCompress uses only the larger of the two as
     * its pixel cap.
     */
    private int compressMaxWidth=800;
    private int compressMaxHeight=800;
    /**
     * Default crop values of 720 by 720, read as pixels or as ratio parts depending on
     * isCropBySize, which defaults to ratio.
     */
    private int cropWidth=720;
    private int cropHeight=720;
    private boolean isCropBySize=false;
    public String TAG="";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view, so the container plays no part in the root's layout
        // params; binding then fills the subclass's annotated fields.
        View view = inflater.inflate(getContentViewId(),null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public  void onDestroy(){
        super.onDestroy();
        // unbinder is only assigned in onCreateView, which may never have run.
        if (unbinder != null) unbinder.unbind();
    }

    public abstract int getContentViewId();

    public boolean hasLogin(){
        // A null user bean on the shared application object means nobody is logged in.
        return MApplication.mApplication.mUserBean!=null;
    }
    public UserBean getUser(){
        return MApplication.mApplication.mUserBean;
    }

    public void gotoActivity(Class cls){
        Intent intent=new Intent();
        intent.setClass(getContext(),cls);
        startActivity(intent);
    }

    protected void toggleMenu(){
        // Does nothing when the host activity is not MainActivity.
        if(getActivity() instanceof MainActivity) {
            MainActivity mainCtx = (MainActivity) getActivity();
            boolean isOpen = mainCtx.getDrawer().isDrawerOpen();
            if (isOpen) {
                mainCtx.getDrawer().closeDrawer();
            } else {
                mainCtx.getDrawer().openDrawer();
            }
        }
    }


    /**
     * 定义第三方控件图片压缩参数
     * @param maxWidth
     * @param maxHeight
     */
    protected void setCompressMaxSize(int maxWidth,int maxHeight){
        compressMaxWidth=maxWidth;
        compressMaxHeight=maxHeight;
    }

    /**
     * 定义第三方控件图片裁剪参数
     * @param width
     * @param height
     */
    protected void setCropSize(int width,int height){
        cropWidth=width;
        cropHeight=height;
    }

    /**
     * 控制裁剪是根据输出尺寸还是比例，默认为比例
     * @param isCropBySize
     */
    protected void setIsCropBySize(boolean isCropBySize){
        this.isCropBySize=isCropBySize;
    }

    protected void pickerPhoto() {
        // The timestamp file name is appended straight to the cache directory string with no
        // separator added, and any missing parent directories are created before the URI is built.
        File file=new File(CacheUtils.getImageCacheDir(getContext())+ System.currentTimeMillis()+".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        // Compression and gallery options are set on the TakePhoto instance before the pick
        // starts, so they apply to this request.
        configCompress(getTakePhoto());
        configTakePhotoOption(getTakePhoto());
        getTakePhoto().onPickFromGalleryWithCrop(imageUri, getCropOptions());
    }

    /**
     * 开启图片压缩
     * @param takePhoto
     */
    protected void configCompress(TakePhoto takePhoto){
        if (takePhoto==null) return;
        // The size cap is 100*1024 = 102400; the pixel cap is the larger side, e.g. a limit of
        // 1200 wide by 800 high gives 1200.
        int maxSize = 100*1024;
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(maxSize)
                .setMaxPixel(compressMaxWidth >= compressMaxHeight ? compressMaxWidth : compressMaxHeight)
                .enableReserveRaw(true)//拍摄是否保存原图
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * 设置相册
     * @param takePhoto
     */
    protected void configTakePhotoOption(TakePhoto takePhoto){
        if (takePhoto==null) return;
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);//使用插件相册
        builder.setCorrectImage(true);// 纠正图片
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 获取裁剪参数
     * @return
     */
    private CropOptions getCropOptions(){
        CropOptions.Builder builder=new CropOptions.Builder();
        // Size mode asks for an exact output of cropWidth by cropHeight pixels; ratio mode passes
        // the same numbers as aspect parts, so 720 by 720 means 1:1.
        if(isCropBySize){
            builder.setOutputX(cropWidth).setOutputY(cropHeight);
        }else{
            builder.setAspectX(cropWidth).setAspectY(cropHeight);
        }
        builder.setWithOwnCrop(true);
        return builder.create();
    }
}
