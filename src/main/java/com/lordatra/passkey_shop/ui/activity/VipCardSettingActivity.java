/*
 * Lets a shop edit its member card style (logo, background image, background colour and remark)
 * and save it to the server. onCreate loads the saved style through getMyCardStyle, which copies
 * it into the shared user bean and enables the submit button. Each pick or edit is held in this
 * activity's fields until submit. submit uploads any picked images, and the last upload to succeed
 * calls updateInfo. updateInfo sends each new value, or else the user bean's value, and on success
 * moves the new values into the bean and clears the local fields.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jph.takephoto.model.TResult;
import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.http.upload.QiniuUploadHelper;
import com.lordatra.passkey_shop.model.VipCardStyleBean;
import com.lordatra.passkey_shop.ui.adapter.ChooseColorAdapter;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.ui.base.BaseTakePhotoActivity;
import com.lordatra.passkey_shop.utils.CommonCallback;
import com.lordatra.passkey_shop.utils.LogUtils;
import com.lordatra.passkey_shop.widgets.DialogAlert;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VipCardSettingActivity extends BaseTakePhotoActivity {

    @BindView(R.id.sdv_header)
    SimpleDraweeView sdv_header;

    @BindView(R.id.tv_shopName)
    TextView tv_shopName;

    @BindView(R.id.tv_address)
    TextView tv_address;

    @BindView(R.id.tv_phone)
    TextView tv_phone;

    @BindView(R.id.tv_remark)
    TextView tv_remark;

    @BindView(R.id.btn_submit)
    Button btn_submit;

    @BindView(R.id.view_bgColor)
    View view_bgColor;

    @BindView(R.id.sdv_bg)
    SimpleDraweeView sdv_bg;

    /**
     * Set by the logo and background-image clicks just before pickerPhoto; takeSuccess reads it to
     * decide which field and view receive the returned image.
     */
    private boolean isChooseLogo;

    @Override
    public int getContentViewId() {
        return R.layout.activity_vip_card_setting;
    }

    /**
     * In these fields an empty string means "not changed on this screen"; remark, which may be
     * cleared to "", uses null for that. logoUrl and bgImage hold local compressed file paths. The
     * *UploadUrl fields hold the links returned by the upload.
     */
    private String bgImage = "";   //背景图片
    private String bgColor = "";   //背景颜色
    private String remark = null;   //会员卡说明
    private String logoUrl = "";
    /**
     * An upload link that is not empty marks that upload as finished. The success callback of each
     * upload in submit checks the other link to decide whether it may call updateInfo.
     */
    private String logoUrlUploadUrl = "";
    private String bgImageUploadUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("会员卡样式设置");
        // These crop and compress sizes match the background-image branch of onclick. A logo pick
        // changes them to 160 by 160.
        setCropSize(584, 328);
        setCompressMaxSize(800, 800);
        setTopRightText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like btn_submit, it submits only once the server's style has loaded.
                if (btn_submit.isEnabled()) {
                    submit();
                }
            }
        });
        getMyCardStyle();
        // Header, shop name, address and phone come from the app-wide user bean, not from the
        // style response.
        sdv_header.setImageURI(MApplication.mApplication.mUserBean.headerUrl);
        tv_shopName.setText(MApplication.mApplication.mUserBean.shopName);
        tv_address.setText("地址：" + MApplication.mApplication.mUserBean.address);
        tv_phone.setText("电话：" + MApplication.mApplication.mUserBean.tel);

        btn_submit.setEnabled(false);   //如果获取不了接口则无提交事件
    }

    /**
     * Loads the saved card style using only the default post values. The progress dialog is
     * dismissed in both onError and onNext, so it closes however the request ends.
     */
    private void getMyCardStyle() {
        DialogProgress.show(this);
        ApiService.getInstance()
                //获取该会员卡的服务器设置的样式
                .getVipCardStyle(ApiService.getDefaultPostValues())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<VipCardStyleBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(VipCardSettingActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse<VipCardStyleBean> response) {
                        DialogProgress.dismiss();
                        // Only a true result enables submit and swaps the top-right button to
                        // preview. On an error or a false result the button stays disabled.
                        if (response.result) {
                            btn_submit.setEnabled(true);   //如果获取不了接口则无提交事件，此处获取接口后设置
                            // The server's colour, image and remark are copied into the user bean
                            // so that updateInfo and the preview can fall back to them when
                            // nothing is changed here.
                            getUserBean().bgColor = response.data.backColor;
                            getUserBean().bgImage = response.data.backImg;
                            getUserBean().remark = response.data.remark;
                            if (!TextUtils.isEmpty(getUserBean().bgColor)) {
                                // An empty value keeps the layout's default. A colour that is not
                                // empty must be a string Color.parseColor accepts, or it throws.
                                view_bgColor.setBackgroundColor(Color.parseColor(getUserBean().bgColor));
                            }
                            if (!TextUtils.isEmpty(getUserBean().bgImage)) {
                                sdv_bg.setImageURI(getUserBean().bgImage);
                            }
                            // When the saved remark is empty, the hint text is shown in its place.
                            tv_remark.setText(TextUtils.isEmpty(getUserBean().remark) ? "添加描述文字(60字以内)" : getUserBean().remark);
                            setTopRightText("预览", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(VipCardSettingActivity.this, VipCardPreviewActivity.class);
                                    // A local pick wins over the server's value. For example, a
                                    // colour chosen in the dialog is passed on, and with no choice
                                    // the loaded backColor is passed.
                                    intent.putExtra("bgColor", TextUtils.isEmpty(bgColor) ? getUserBean().bgColor : bgColor);
                                    intent.putExtra("bgImage", TextUtils.isEmpty(bgImage) ? getUserBean().bgImage : bgImage);
                                    intent.putExtra("logoUrl", TextUtils.isEmpty(logoUrl) ? "" : logoUrl);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            Toast.makeText(VipCardSettingActivity.this, response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    @OnClick({R.id.rl_logo, R.id.rl_bgImage, R.id.rl_bgColor, R.id.rl_remark, R.id.btn_submit})
    void onclick(View view) {
        switch (view.getId()) {
            case R.id.rl_logo: //商家头像
                // Logo picks are cropped and compressed to 160 by 160.
                isChooseLogo = true;
                setCompressMaxSize(160, 160);
                setCropSize(160, 160);
                pickerPhoto();
                break;
            case R.id.rl_bgImage://背景样式
                isChooseLogo = false;
                // The background sizes are set again because an earlier logo pick may have left
                // the 160 by 160 values in place.
                setCropSize(584, 328);
                setCompressMaxSize(800, 800);
                pickerPhoto();
                break;
            case R.id.rl_bgColor: //背景色彩
                chooseColor();
                break;
            case R.id.rl_remark:  //会员卡说明
                // The dialog starts from the unsaved local remark, which is null until it is
                // edited on this screen, not from the server's remark. 60 caps its length.
                DialogAlert.showEditDialog(this, "会员卡描述", remark, 60, new CommonCallback() {
                    @Override
                    public void succeed(Object s) {
                        // Any returned text, even "", becomes a non-null remark, so updateInfo
                        // sends it and can clear a saved remark.
                        remark = s.toString();
                        tv_remark.setText(TextUtils.isEmpty(remark) ? "添加描述文字(60字以内)" : remark);
                        // Makes the submit button visible again after a successful save has hidden
                        // it.
                        btn_submit.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void failed(Object err) {

                    }

                    @Override
                    public void error(Object error) {

                    }

                });
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    //选择颜色
    private void chooseColor() {
        // Shows the colours from Conf.getVipBgColors in a list. Tapping one previews it, stores it
        // in bgColor, shows submit and closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.dialog_common_recycler).show();
        RecyclerView rcv = dialog.findViewById(R.id.recyclerview);
        final ChooseColorAdapter adapter = new ChooseColorAdapter(this, Conf.getVipBgColors());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcv.setLayoutManager(layoutManager);
        rcv.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                String color = adapter.getItem(position);
                view_bgColor.setBackgroundColor(Color.parseColor(color));
                bgColor = color;
                btn_submit.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        LogUtils.d(new Gson().toJson(result));
        if (isChooseLogo) {
            logoUrl = result.getImage().getCompressPath();
            sdv_header.setImageURI("file://" + result.getImage().getCompressPath());
        } else {
            bgImage = result.getImage().getCompressPath();
            sdv_bg.setImageURI("file://" + result.getImage().getCompressPath());
        }
        btn_submit.setVisibility(View.VISIBLE);
    }


    /**
     * Shows progress, then uploads only the images that were picked. Example with both images
     * picked: the logo finishes first and sees bgImageUploadUrl still empty, so it waits; the
     * background then finishes, sees logoUrlUploadUrl set, and calls updateInfo.
     */
    private void submit() {
        DialogProgress.show(this);
        // With no new image there is nothing to upload, so only the colour and remark changes go
        // straight to updateInfo.
        if (TextUtils.isEmpty(logoUrl) && TextUtils.isEmpty(bgImage)) {
            updateInfo();
        } else {
            if (!TextUtils.isEmpty(logoUrl)) {
                QiniuUploadHelper.uploadPhoto(logoUrl, new CommonCallback() {
                    @Override
                    public void succeed(Object s) {
                        logoUrlUploadUrl = s.toString();
                        // Either no background upload is pending, or it already has its link.
                        if (TextUtils.isEmpty(bgImage) || !TextUtils.isEmpty(bgImageUploadUrl)) {
                            updateInfo();
                        }
                    }

                    @Override
                    public void failed(Object err) {
                        // On failure the progress dialog closes. Because this link stays empty,
                        // the other upload's success will not call updateInfo.
                        Toast.makeText(VipCardSettingActivity.this, err.toString(), Toast.LENGTH_SHORT).show();
                        DialogProgress.dismiss();
                    }

                    @Override
                    public void error(Object error) {
                        Toast.makeText(VipCardSettingActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        DialogProgress.dismiss();
                    }
                });
            }
            if (!TextUtils.isEmpty(bgImage)) {
                QiniuUploadHelper.uploadPhoto(bgImage, new CommonCallback() {
                    @Override
                    public void succeed(Object s) {
                        bgImageUploadUrl = s.toString();
                        // Either no logo upload is pending, or it already has its link.
                        if (TextUtils.isEmpty(logoUrl) || !TextUtils.isEmpty(logoUrlUploadUrl)) {
                            updateInfo();
                        }
                    }

                    @Override
                    public void failed(Object err) {
                        Toast.makeText(VipCardSettingActivity.this, err.toString(), Toast.LENGTH_SHORT).show();
                        DialogProgress.dismiss();
                    }

                    @Override
                    public void error(Object error) {
                        Toast.makeText(VipCardSettingActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        DialogProgress.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Sends the full style. Each field takes the value changed here, else the user bean's value,
     * else a default. Example: with bgColor "" and an empty bean colour, backColor is sent as
     * "#333333".
     */
    private void updateInfo() {
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        //若是没有修改头像则上传原来头像链接，若原来链接为空则上传""
        params.put("logoUrl", !TextUtils.isEmpty(logoUrlUploadUrl) ?
                logoUrlUploadUrl : TextUtils.isEmpty(getUserBean().headerUrl) ? "" : getUserBean().headerUrl);
        params.put("backColor", !TextUtils.isEmpty(bgColor) ?
                bgColor : TextUtils.isEmpty(getUserBean().bgColor) ? "#333333" : getUserBean().bgColor);
        params.put("backImg", !TextUtils.isEmpty(bgImageUploadUrl) ?
                bgImageUploadUrl : TextUtils.isEmpty(getUserBean().bgImage) ? "" : getUserBean().bgImage);
        // remark uses a null test rather than an emptiness test, so an edit to "" is sent as ""
        // instead of falling back to the saved remark.
        params.put("remark", remark != null ?
                remark : TextUtils.isEmpty(getUserBean().remark) ? "" : getUserBean().remark);
        ApiService.getInstance()
                .setVipCardStyle(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(VipCardSettingActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        DialogProgress.dismiss();
                        if (response.result) {
                            // The test is on the local path, since the logo was uploaded only when
                            // one was picked.
                            if (!TextUtils.isEmpty(logoUrl)) {
                                // The user bean now holds the uploaded link, and clearing both
                                // local fields makes the next submit fall back to it.
                                getUserBean().headerUrl = logoUrlUploadUrl; //本地数据更换（头像图片外链已变为接口返回链接）
                                logoUrl = "";
                                logoUrlUploadUrl = "";
                            }
                            if (!TextUtils.isEmpty(bgImage)) {
                                getUserBean().bgImage = bgImageUploadUrl; //本地数据更换（背景图片外链已变为接口返回链接）
                                bgImage = "";
                                bgImageUploadUrl = "";
                            }
                            if (!TextUtils.isEmpty(bgColor)) {
                                getUserBean().bgColor = bgColor; //本地数据更换（背景颜色）
                                bgColor = "";
                            }
                            // Resetting to null restores the state meaning "not edited on this
                            // screen".
                            if (remark != null) {
                                getUserBean().remark = remark; //本地数据更换（会员卡描述）
                                remark = null;
                            }
                            Toast.makeText(VipCardSettingActivity.this, "设置成功", Toast.LENGTH_LONG).show();
                            // The button stays hidden until another pick or edit shows it again.
                            btn_submit.setVisibility(View.INVISIBLE);
                        } else {
                            Toast.makeText(VipCardSettingActivity.this, response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

}
