/*
 * Lets the user write a post, attach up to nine photos and publish it. Photos picked by camera or
 * gallery arrive in takeSuccess and are appended to a grid adapter whose data always keeps one
 * empty entry as the add slot. Pressing send validates the text, builds a new DynamicBean, uploads
 * each photo through QiniuUploadHelper and counts the successes. Only when every photo has
 * returned a URL does addDynamicRequest publish the text and URLs; on success it reports
 * RESULT_OK, broadcasts a refresh event and closes.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.download.RxBus;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.http.upload.QiniuUploadHelper;
import com.lordatra.passkey_shop.model.DynamicBean;
import com.lordatra.passkey_shop.model.PhotoBean;
import com.lordatra.passkey_shop.model.RxBusBean;
import com.lordatra.passkey_shop.ui.adapter.SubmitImageAdapter;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.ui.base.BaseTakePhotoActivity;
import com.lordatra.passkey_shop.utils.CommonCallback;
import com.lordatra.passkey_shop.utils.LogUtils;
import com.lordatra.passkey_shop.widgets.DialogAlert;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DynamicNewActivity extends BaseTakePhotoActivity {
    @BindView(R.id.et_comment)EditText et_comment;
    @BindView(R.id.recyclerview)RecyclerView recyclerview;
    /**
     * Number of upload success callbacks accepted for the current attempt; compared with the photo
     * list size to decide when to publish.
     */
    private int succeedUploadCount=0;
    /**
     * The attempt being sent; each press of send replaces it, which is what lets callbacks of
     * older attempts recognise themselves as stale.
     */
    DynamicBean dynamicBean;
    SubmitImageAdapter imageAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_new_dynamic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("发布动态");
        // The single empty string is the add slot, so getItemCount() is always one more than the
        // number of chosen photos.
        ArrayList<String> imgList=new ArrayList<>();
        imgList.add("");
        imageAdapter=new SubmitImageAdapter(this,imgList);
        imageAdapter.setMaxPhotoCount(9);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(imageAdapter);
        imageAdapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the empty add slot reacts to clicks; photo cells do nothing here.
                if(TextUtils.isEmpty(imageAdapter.getItem(position))){
                    // Compares chosen photos against the limit: with 9 photos the count is 10, 10
                    // - 1 = 9 is not below 9, so the limit toast appears instead of the chooser.
                    if (imageAdapter.getItemCount() - 1 < imageAdapter.getMaxPhotoCount()) {
                        showChoosePhotoDialog();
                    } else {
                        Toast.makeText(DynamicNewActivity.this, "最多发布九张图片", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
        setTopRightText("发送", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDynamic();
            }
        });
        // The title bar back arrow is routed through onBackPressed so it gets the same discard
        // confirmation as the system back key.
        findViewById(R.id.img_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    private void showChoosePhotoDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.dialog_take_photo).show();
        TextView tv_from_capture=dialog.findViewById(R.id.tv_from_capture);
        TextView tv_from_gallery=dialog.findViewById(R.id.tv_from_gallery);
        tv_from_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFromCapture();
                dialog.dismiss();
            }
        });
        tv_from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the gallery for only the remaining room: with 3 photos the item count is 4,
                // so 9 - 4 + 1 = 6 more may be picked.
                pickerMulPhotoNoCrop(imageAdapter.getMaxPhotoCount() - imageAdapter.getItemCount() + 1);
                dialog.dismiss();
            }
        });
    }
    private void submitDynamic() {
        String content=et_comment.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as empty and nothing is
        // uploaded.
        if(TextUtils.isEmpty(content)){
            Toast.makeText(this, "请输入动态内容", Toast.LENGTH_SHORT).show();
            et_comment.requestFocus();
        }else{
            // A fresh bean per send makes the identity check in the upload callbacks discard
            // results from any earlier attempt.
            dynamicBean=new DynamicBean();
            dynamicBean.content=content;
            uploadPhotos();

        }
    }
    private void uploadPhotos() {
        // The progress dialog stays up until publishing finishes or an upload reports failed or
        // error.
        DialogProgress.show(this);
        // An item count of 1 means only the add slot exists, so no upload is needed and the post
        // is sent with text alone.
        if(imageAdapter.getItemCount()==1){
            addDynamicRequest();
        }else{
            dynamicBean.photoList=new ArrayList<>();
            for(String imgPath:imageAdapter.getData()){
                // Skips the empty add slot so only real file paths become PhotoBeans.
                if(!TextUtils.isEmpty(imgPath)){
                    PhotoBean photoBean=new PhotoBean();
                    photoBean.filePath=imgPath;
                    dynamicBean.photoList.add(photoBean);
                }
            }
            // The counter is reset so a second press of send after a failed attempt starts
            // counting from zero; callbacks of an earlier attempt are then ignored.
            succeedUploadCount=0;
            // Captured so each callback can check that it still belongs to the current attempt.
            final DynamicBean attempt=dynamicBean;
            // All uploads start at once and may finish in any order; each callback writes the URL
            // into its own PhotoBean, so the list keeps the grid order.
            for(final PhotoBean photoBean:dynamicBean.photoList){
                QiniuUploadHelper.uploadPhoto(photoBean.filePath, new CommonCallback() {
                    @Override
                    public void succeed(Object obj) {
                        if(attempt!=dynamicBean) return;
                        LogUtils.d("URL:"+obj.toString());
                        photoBean.url=obj.toString();
                        succeedUploadCount++;
                        // A failed upload never increments the counter, so with one failure among
                        // three photos the count stops at 2 and the post is never sent for that
                        // attempt.
                        if(succeedUploadCount== dynamicBean.photoList.size()){
                            addDynamicRequest();
                        }

                    }
                    @Override
                    public void failed(Object obj) {
                        if(attempt!=dynamicBean) return;
                        LogUtils.d("uploadPhoto failed。。。。 "+obj.toString());
                        DialogProgress.dismiss();
                        Toast.makeText(DynamicNewActivity.this, "图片上传失败:"+obj.toString(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void error(Object obj) {
                        if(attempt!=dynamicBean) return;
                        LogUtils.d("uploadPhoto error。。。。 ");
                        DialogProgress.dismiss();
                        Toast.makeText(DynamicNewActivity.this, R.string.net_error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

    }
    private void addDynamicRequest() {
        // Joins the uploaded URLs into the single imageUrls parameter alongside the default post
        // values.
        String imgs=dynamicBean.getPhotosStr();
        LogUtils.d(imgs);
        HashMap<String,Object> params= ApiService.getDefaultPostValues();
        params.put("content",dynamicBean.content);
        params.put("imageUrls",imgs);
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the dialog and toasts are touched.
        ApiService.getInstance().pubDynamic(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(DynamicNewActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onNext(BaseResponse response) {
                        DialogProgress.dismiss();
                        if(response.result){
                            Toast.makeText(DynamicNewActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            // Posts TYPE_REFRESH_DYNAMIC_LIST before finishing.
                            RxBus.getInstance().post(new RxBusBean(RxBusBean.TYPE_REFRESH_DYNAMIC_LIST,null));
                            finish();
                        }else{
                            // On a rejected publish the screen stays open with its text and
                            // photos, so send can be pressed again.
                            Toast.makeText(DynamicNewActivity.this, "发布失败："+response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        LogUtils.d(new Gson().toJson(result));
        // Appends the compressed path of every returned image; the adapter keeps the add slot.
        for(TImage tImage:result.getImages()){
            imageAdapter.addImage(tImage.getCompressPath());
        }
    }
    @Override
    public void onBackPressed() {
        // Closes without asking only when nothing was entered: the text is not trimmed here, so
        // typed spaces still trigger the confirmation, as does any chosen photo.
        if(TextUtils.isEmpty(et_comment.getText().toString()) && imageAdapter.getItemCount()==1){
            finish();
        }else{
            DialogAlert.Alert(DynamicNewActivity.this, "确定放弃发布动态？", new DialogAlert.CallBack() {
                @Override
                public void OkClickListener() {
                    finish();
                }
                @Override
                public void CancelClickListener() {
                }
            });
        }
    }
}
