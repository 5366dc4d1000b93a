/*
 * Composes a comment on a post, or a reply to another comment, with optional photos. The send
 * button calls submitComment. If photos were picked but not yet uploaded, submitComment hands off
 * to uploadImages. Once every upload succeeds, the links are stored in imageUrls and submitComment
 * runs again, this time posting the text. Picking another photo clears imageUrls, so the next send
 * uploads the whole set again, and a commentId above zero routes the comment to the reply
 * endpoint.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jph.takephoto.model.TResult;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.http.upload.QiniuUploadHelper;
import com.lordatra.passkey_shop.ui.adapter.CommentImageAdapter;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.ui.base.BaseTakePhotoActivity;
import com.lordatra.passkey_shop.utils.CommonCallback;
import com.lordatra.passkey_shop.utils.LogUtils;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DynamicCommentActivity extends BaseTakePhotoActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    CommentImageAdapter imageAdapter;

    @BindView(R.id.et_comment)
    EditText et_comment;

    @Override
    public int getContentViewId() {
        return R.layout.activity_dynamic_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("评论");
        setTopRightText("发送", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitComment();
            }
        });


        /*********************recyclerview*********************/
        ArrayList<String> imgList = new ArrayList<>();
        // The list starts with one empty entry. Tapping an empty entry opens the picker, and taps
        // on photo entries do nothing.
        imgList.add("");//+号

        imageAdapter = new CommentImageAdapter(this, imgList);
        // Three thumbnails per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(imageAdapter);

        imageAdapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (TextUtils.isEmpty(imageAdapter.getItem(position))) {
                    pickerPhoto();
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });

        dynamicId = getIntent().getStringExtra("dynamicId");
        // A missing commentId reads as 0, which means a top-level comment on dynamicId rather than
        // a reply.
        commentId = getIntent().getIntExtra("commentId", 0);
        nickName = getIntent().getStringExtra("nickName");

        // A nickname marks a reply. It is shown in the hint here and prefixed to the text on send.
        if (!TextUtils.isEmpty(nickName)) {
            et_comment.setHint("回复：" + nickName);
        }
    }

    /**
     * Read from the launching intent in onCreate. A value above 0 selects the reply endpoint and
     * replaces dynamicId as the target id.
     */
    int commentId = 0;
    String nickName;
    String dynamicId = "";
    /**
     * The uploaded photos' links, ";"-separated as the comment list reads them; null until the
     * picked photos are uploaded.
     */
    String imageUrls;

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        LogUtils.d(new Gson().toJson(result));
        imageAdapter.addImage(result.getImage().getCompressPath());
        // The uploaded links no longer cover every photo, so they are dropped and the next send
        // uploads all photos again.
        imageUrls = null;
    }

    private void submitComment() {
        String content = et_comment.getText().toString().trim();
        // Text that is blank after trimming is refused before any upload starts.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(DynamicCommentActivity.this, "请输入动态内容", Toast.LENGTH_SHORT).show();
            et_comment.requestFocus();

        } else if (imageUrls == null && imageAdapter.getData().size() > 1) {
            // The picked photos are uploaded first; the comment is sent once all are up.
            uploadImages();
        } else {
            // Reached either with imageUrls set, or with no photo beyond the starting entry, in
            // which case no imageUrls field is sent.
            DialogProgress.show(this);
            HashMap<String, Object> params = ApiService.getDefaultPostValues();
            if (!TextUtils.isEmpty(nickName)) {
                // For example, nickName "A" and text "hi" give "回复A:hi".
                content = "回复" + nickName + ":" + content;
            }
            params.put("content", content);
            if (imageUrls != null) {
                params.put("imageUrls", imageUrls);
            }
            // For a reply, id is the comment's number; otherwise it is the post's dynamicId
            // string.
            params.put("id", commentId > 0 ? commentId : dynamicId);
            params.put("type", 2);
            params.put("userId", getUserBean().userId);

            Observable<BaseResponse> observable =
                    commentId > 0 ?
                            ApiService.getInstance().commentDynamicReply(params)
                            : ApiService.getInstance().commentDynamic(params);

            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogProgress.dismiss();
                            Toast.makeText(DynamicCommentActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseResponse response) {
                            DialogProgress.dismiss();
                            if (response.result) {
                                Toast.makeText(DynamicCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                                // The caller receives RESULT_OK only after the server accepts the
                                // comment.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(DynamicCommentActivity.this, response.msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }

    /**
     * Uploads each picked photo. Each press of send counts its own uploads, and the comment goes
     * out once, after the last of them succeeds.
     */
    private void uploadImages() {
        DialogProgress.show(this);
        // Skips the empty picker entry, so only real file paths are uploaded.
        final ArrayList<String> paths = new ArrayList<>();
        for (String path : imageAdapter.getData()) {
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }
        // Links are stored by index, so their order follows the photos rather than the order
        // uploads finish. For example, if three uploads finish in the order 2, 0, 1, the join
        // after the third success gives url0;url1;url2.
        final String[] urls = new String[paths.size()];
        // A one-element array, so the anonymous callbacks can increment a shared count.
        final int[] uploaded = {0};
        for (int i = 0; i < paths.size(); i++) {
            final int index = i;
            QiniuUploadHelper.uploadPhoto(paths.get(i), new CommonCallback() {
                @Override
                public void succeed(Object obj) {
                    urls[index] = obj.toString();
                    // If an earlier round has already set imageUrls, a later round that completes
                    // does not send the comment again.
                    if (++uploaded[0] == urls.length && imageUrls == null) {
                        imageUrls = TextUtils.join(";", urls);
                        submitComment();
                    }
                }

                @Override
                public void failed(Object obj) {
                    // A failed upload is never counted, so this round never reaches the send step.
                    // Pressing send again starts a new round that uploads every photo.
                    DialogProgress.dismiss();
                    Toast.makeText(DynamicCommentActivity.this, "图片上传失败:" + obj.toString(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void error(Object obj) {
                    DialogProgress.dismiss();
                    Toast.makeText(DynamicCommentActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
