/*
 * Collects a shop's business licence details and the legal representative's identity data, lets
 * the user pick one licence photo and two ID card photos, and submits them as a shop info update
 * before moving on to the bank card step. Photos come back through takeSuccess, and the
 * takePhotoType field tells that callback which of the two image grids the picked photo belongs
 * to. On "next", update validates the form and starts one upload per local image path. Each
 * successful upload calls request, which sends the update only once the success count equals the
 * number of uploads started. In modify mode the fields are prefilled from the stored user data and
 * back simply closes the screen; otherwise back must be pressed twice within one second to exit
 * the app.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jph.takephoto.model.TResult;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.http.upload.QiniuUploadHelper;
import com.lordatra.passkey_shop.ui.adapter.SubmitImageAdapter;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.ui.base.BaseTakePhotoActivity;
import com.lordatra.passkey_shop.utils.CommonCallback;
import com.lordatra.passkey_shop.utils.FileUtils;
import com.lordatra.passkey_shop.utils.LogUtils;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加营业执照界面
 */
public class RegisterLicenceActivity extends BaseTakePhotoActivity {

    @BindView(R.id.et_licenseName)
    EditText et_licenseName;
    @BindView(R.id.et_licenseId)
    EditText et_licenseId;
    @BindView(R.id.et_manager)
    EditText et_manager;
    @BindView(R.id.et_managerID)
    EditText et_managerID;
    @BindView(R.id.rcv_license)
    RecyclerView rcv_license;
    @BindView(R.id.rcv_manager)
    RecyclerView rcv_manager;
    @BindView(R.id.switch_sex)
    ImageView switch_sex;
    /**
     * Each adapter's list starts with a single empty string, and the click and validation checks
     * below count that entry as one extra item.
     */
    SubmitImageAdapter licenseAdapter;
    SubmitImageAdapter iDCardAdapter;

    /**
     * Set just before pickerPhoto is called and read in takeSuccess, so it must name the grid
     * whose empty slot was tapped; any value other than 1 routes the photo to the ID card grid.
     */
    private int takePhotoType = 1;  //拍照获取证件照类型  1-营业执照  2-法人证件

    private String licenseName; //营业执照名称
    private String licenseNO;   //执照编号
    private String manager; //法人姓名
    private String managerID;   //法人证件号
    private String sex = "男";   //性别
    private String licenseUrl;   //营业执照的Url
    private String idCardUrl1;   //身份证正面照片Url
    private String idCardUrl2;   //身份证反面照片Url

    /**
     * Recomputed in update as the number of images that still need uploading; request compares
     * succeedUploadCount against it.
     */
    private int uploadImgCount = 3; //上传图片的数量
    private int succeedUploadCount;  //上传成功后回调次数
    /**
     * Time of the last back press outside modify mode; 0 means back has not been pressed yet.
     */
    private long lastClickTime = 0;

    private boolean isModify;    //是否为编辑模式

    @Override
    public int getContentViewId() {
        return R.layout.activity_register_license;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加营业执照");
        // Passed on to RegisterBankCardActivity, so the next step also knows whether it is
        // editing.
        isModify = getIntent().getBooleanExtra("isModify",false);

        setTopRightText("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });

        //初始化数据
        ArrayList<String> licenseList = new ArrayList<>();
        licenseList.add("");
        licenseAdapter = new SubmitImageAdapter(this, licenseList);
        // One licence photo and two ID card photos (front, then back), matching the three uploads
        // in update.
        licenseAdapter.setMaxPhotoCount(1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rcv_license.setLayoutManager(gridLayoutManager);
        rcv_license.setAdapter(licenseAdapter);

        ArrayList<String> idCardList = new ArrayList<>();
        idCardList.add("");
        iDCardAdapter = new SubmitImageAdapter(this, idCardList);
        iDCardAdapter.setMaxPhotoCount(2);
        GridLayoutManager idCardLayoutManager = new GridLayoutManager(this, 2);
        rcv_manager.setLayoutManager(idCardLayoutManager);
        rcv_manager.setAdapter(iDCardAdapter);

        setCompressMaxSize(1000, 600);  //设置拍照的最大尺寸
        setCropSize(1000, 600);

        licenseAdapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A photo is picked only when the tapped item is empty and fewer photos than the
                // maximum are held; e.g. with the licence list still [""] the count is 1, and 1 -
                // 1 = 0 < 1 opens the picker, while a count of 2 gives 1, which is not < 1.
                if (TextUtils.isEmpty(licenseAdapter.getItem(position)) && licenseAdapter.getItemCount() - 1 < licenseAdapter.getMaxPhotoCount()) {
                    takePhotoType = 1;
                    pickerPhoto();
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });

        iDCardAdapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (TextUtils.isEmpty(iDCardAdapter.getItem(position)) && iDCardAdapter.getItemCount() - 1 < iDCardAdapter.getMaxPhotoCount()) {
                    takePhotoType = 2;
                    pickerPhoto();
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });

        switch_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sex is kept as one of the two strings "男" or "女", with the icon swapped to
                // match; this value is sent as businessEntitySex.
                if (sex.equals("男")){
                    switch_sex.setImageResource(R.mipmap.bg_sex_woman);
                    sex = "女";
                }else {
                    switch_sex.setImageResource(R.mipmap.bg_sex_man);
                    sex = "男";
                }
            }
        });

        // Prefills from the stored user bean; these values also serve as defaults for the upload
        // step in update.
        if (isModify){
            licenseName = getUserBean().businessLicenseName;
            licenseNO = getUserBean().businessLicenseNo;
            manager = getUserBean().businessEntityName;
            managerID = getUserBean().idNo;
            licenseUrl = getUserBean().businessLicenseImg;
            idCardUrl1 = getUserBean().idFaceImg;
            idCardUrl2 = getUserBean().idBackImg;
            sex = getUserBean().businessEntitySex;
            bindView();
        }


    }

    /**
     * 如果是继续编辑，加载用户已上传的数据
     */
    private void bindView() {
        et_licenseName.setText(licenseName);
        // Moves the cursor to the end of the prefilled name; licenseName must not be null here or
        // length() throws.
        et_licenseName.setSelection(licenseName.length());
        et_licenseId.setText(licenseNO);
        et_manager.setText(manager);
        et_managerID.setText(managerID);
        // Any stored value other than "男" shows the woman icon.
        switch_sex.setImageResource(sex.equals("男")?R.mipmap.bg_sex_man:R.mipmap.bg_sex_woman);
        // The stored URLs go into the grids like picked photos, so update later sees paths
        // starting with "http" and does not upload them again.
        licenseAdapter.addImage(licenseUrl);
        iDCardAdapter.addImage(idCardUrl1);
        iDCardAdapter.addImage(idCardUrl2);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        LogUtils.d(new Gson().toJson(result));
        // The compressed file path, not the original, is what gets shown and later uploaded.
        if (takePhotoType == 1) {
            licenseAdapter.addImage(result.getImage().getCompressPath());
        } else {
            iDCardAdapter.addImage(result.getImage().getCompressPath());
        }

    }

    private void update() {
        licenseName = et_licenseName.getText().toString().trim();
        licenseNO = et_licenseId.getText().toString().trim();
        manager = et_manager.getText().toString().trim();
        managerID = et_managerID.getText().toString().trim();

        if (TextUtils.isEmpty(licenseName)) {
            Toast.makeText(this, "请输入执照名称", Toast.LENGTH_LONG).show();
            et_licenseName.requestFocus();
        } else if (TextUtils.isEmpty(licenseNO)) {
            Toast.makeText(this, "请输入执照编号", Toast.LENGTH_LONG).show();
            et_licenseId.requestFocus();
        } else if (TextUtils.isEmpty(manager)) {
            Toast.makeText(this, "请输入法人姓名", Toast.LENGTH_LONG).show();
            et_manager.requestFocus();
        } else if (TextUtils.isEmpty(managerID)) {
            Toast.makeText(this, "请输入法人身份证号码", Toast.LENGTH_LONG).show();
            et_managerID.requestFocus();
        } else if (licenseAdapter.getItemCount() < 2) {
            Toast.makeText(this, "请选择营业执照照片", Toast.LENGTH_LONG).show();
        } else if (iDCardAdapter.getItemCount() < 3) {
            Toast.makeText(this, "请选择身份证正反面照片", Toast.LENGTH_LONG).show();
        } else {
            // The dialog stays up until the update request answers or an upload fails; each of
            // those paths dismisses it.
            DialogProgress.show(this);

            // Reset on every attempt, so successes from an earlier, partly failed submit are not
            // carried over.
            succeedUploadCount = 0;

            String licensePath = licenseAdapter.getItem(0);
            String idCardPath1 = iDCardAdapter.getItem(0);
            String idCardPath2 = iDCardAdapter.getItem(1);

            // A path starting with "http" counts as already uploaded, and for the ID cards it is
            // copied straight into idCardUrl1 or idCardUrl2; e.g. editing with only a new licence
            // photo gives uploadImgCount 1, so its single successful upload makes 1 == 1 and
            // request runs.
            uploadImgCount = 0;
            if (!licensePath.startsWith("http")) {
                uploadImgCount++;
            }
            if (!idCardPath1.startsWith("http")) {
                uploadImgCount++;
            }else {
                idCardUrl1 = idCardPath1;
            }

            if (!idCardPath2.startsWith("http")) {
                uploadImgCount++;
            }else {
                idCardUrl2 = idCardPath2;
            }

            //1. 先上传图片到服务器
            if (!licensePath.startsWith("http")) {
                uploadPhoto(licensePath, 1);
            }
            if (!idCardPath1.startsWith("http")) {
                uploadPhoto(idCardPath1, 2);
            }
            if (!idCardPath2.startsWith("http")) {
                uploadPhoto(idCardPath2, 3);
            }

            // With nothing to upload, no callback would ever call request, so it is called here
            // directly and its guard passes as 0 == 0.
            if (uploadImgCount == 0) {
                request();  //全部图片已上传，直接执行
            }

        }
    }

    /**
     * 上传图片
     *
     * @param filePath 文件路径
     * @param type     文件种类 1-营业执照 2-证件正面 3-证件反面
     */
    private void uploadPhoto(final String filePath, final int type) {
        // The file is stored under a name built by FileUtils.createUUIDFileName from the local
        // path; on success msg becomes the remote URL for the slot given by type.
        QiniuUploadHelper.uploadPhoto(filePath, FileUtils.createUUIDFileName(filePath), new CommonCallback() {
            @Override
            public void succeed(Object msg) {
                succeedUploadCount++;
                switch (type) {
                    case 1:
                        licenseUrl = msg.toString();
                        break;
                    case 2:
                        idCardUrl1 = msg.toString();
                        break;
                    case 3:
                        idCardUrl2 = msg.toString();
                        break;
                }
                // Every success calls request, but the guard lets only the call that brings
                // succeedUploadCount up to uploadImgCount send the update.
                request();
            }

            @Override
            public void failed(Object errMsg) {
                // After a failure the count cannot reach the total, so no update is sent; pressing
                // next again resets the count and retries every local image.
                DialogProgress.dismiss();
                Toast.makeText(RegisterLicenceActivity.this, "图片上传失败：" + errMsg.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(Object err) {
                DialogProgress.dismiss();
                Toast.makeText(RegisterLicenceActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void request() {
        if (succeedUploadCount == uploadImgCount) {
            // The default post values from ApiService are extended with the form fields, the three
            // image URLs and the sex.
            HashMap<String, Object> params = ApiService.getDefaultPostValues();
            params.put("businessLicenseName", licenseName);
            params.put("businessLicenseNo", licenseNO);
            params.put("businessEntityName", manager);
            params.put("idNo", managerID);
            params.put("businessLicenseImg", licenseUrl);
            params.put("idFaceImg", idCardUrl1);
            params.put("idBackImg", idCardUrl2);
            params.put("businessEntitySex", sex);

            // The call runs on the IO scheduler and its result is handled on the main thread,
            // where the dialog and toasts are touched.
            ApiService.getInstance().updateShopInfo(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogProgress.dismiss();
                            Toast.makeText(RegisterLicenceActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseResponse response) {
                            DialogProgress.dismiss();
                            // Only an accepted update writes the values into the in-memory user
                            // bean, so a later modify session prefills what the server accepted;
                            // then the bank card step opens and this screen finishes.
                            if (response.result) {
                                LogUtils.d("更新成功");
                                //更新本地保存的用户信息
                                getUserBean().businessLicenseName = licenseName;
                                getUserBean().businessLicenseNo = licenseNO;
                                getUserBean().businessEntityName = manager;
                                getUserBean().idNo = managerID;
                                getUserBean().businessLicenseImg = licenseUrl;
                                getUserBean().idFaceImg = idCardUrl1;
                                getUserBean().idBackImg = idCardUrl2;
                                getUserBean().businessEntitySex = sex;
                                Intent intent = new Intent(RegisterLicenceActivity.this,RegisterBankCardActivity.class);
                                intent.putExtra("isModify",isModify);
                                startActivity(intent);
                                finish();
                            } else {
                                // On a rejected update the screen stays open with the server's
                                // message and the form intact.
                                Toast.makeText(RegisterLicenceActivity.this, response.msg, Toast.LENGTH_LONG).show();
                            }

                        }
                    });
        }
    }

    /**
     * 重写onBackPressed方法
     */
    @Override
    public void onBackPressed() {
        // In modify mode back just closes this screen; otherwise a second press within 1000 ms
        // ends the process, e.g. presses at t and t + 800 ms exit, while t and t + 1500 ms only
        // show the hint again and restart the window.
        if (isModify){
            finish();
        }else {
            if (lastClickTime <= 0) {
                Toast.makeText(this, "再按一次后退键退出应用", Toast.LENGTH_SHORT).show();
                lastClickTime = System.currentTimeMillis();
            } else {
                long currentClickTime = System.currentTimeMillis();
                if (currentClickTime - lastClickTime < 1000) {
                    finish();
                    System.exit(0);
                } else {
                    Toast.makeText(this, "再按一次后退键退出应用", Toast.LENGTH_SHORT).show();
                    lastClickTime = currentClickTime;
                }
            }
        }

    }


}
