/*
 * Shows the logged-in shop's header image, name, phone and address, plus a red dot for unread
 * system messages, and routes menu taps to other screens. refreshUserInfo reads everything from
 * getUser() and also fires the red-dot request. It runs on view creation, on every resume,
 * whenever the fragment is shown again, and on each login event. Tapping the header picks a photo
 * through the take-photo base class: takeSuccess previews the compressed file, uploads it, and
 * updateHeaderUrl then stores the returned URL on the server and on the in-memory user.
 */
package com.lordatra.passkey_shop.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jph.takephoto.model.TResult;
import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.http.upload.QiniuUploadHelper;
import com.lordatra.passkey_shop.model.UserBean;
import com.lordatra.passkey_shop.ui.activity.CouponHistoryActivity;
import com.lordatra.passkey_shop.ui.activity.LoginActivity;
import com.lordatra.passkey_shop.ui.activity.LoginLogic;
import com.lordatra.passkey_shop.ui.activity.MyQrCodeActivity;
import com.lordatra.passkey_shop.ui.activity.SettingActivity;
import com.lordatra.passkey_shop.ui.activity.SystemMessageActivity;
import com.lordatra.passkey_shop.ui.activity.WebActivity;
import com.lordatra.passkey_shop.ui.base.BaseTakePhotoFragment;
import com.lordatra.passkey_shop.utils.CommonCallback;
import com.lordatra.passkey_shop.utils.LogUtils;
import com.lordatra.passkey_shop.utils.RxBusUtils;
import com.lordatra.passkey_shop.widgets.DialogAlert;
import com.lordatra.passkey_shop.widgets.DialogProgress;
import com.lordatra.passkey_shop.widgets.RippleView;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserFragment extends BaseTakePhotoFragment {

    @BindView(R.id.sdv_header)
    SimpleDraweeView sdv_header;
    @BindView(R.id.rv_login_out)
    RippleView rv_login_out;
    @BindView(R.id.tv_shopName)
    TextView tv_shopName;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.redpoint_sysMsg)
    View redpoint_sysMsg;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_user;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Nothing in this class makes the score visible again.
        tv_score.setVisibility(View.INVISIBLE);
        sdv_header.setImageURI(getUser().headerUrl);
        // Both limits are set to 160 by 160 here, before any pickerPhoto call can use them.
        setCompressMaxSize(160, 160);
        setCropSize(160, 160);
        refreshUserInfo();

        //订阅登录成功的消息
        RxBusUtils.subUserLogin(this, new Action1<UserBean>() {
            @Override
            public void call(UserBean userBean) {
                refreshUserInfo();
            }
        });

        // This does not hide a dot that refreshUserInfo above asked for, because that request's
        // answer is delivered on the main thread only after this method returns.
        redpoint_sysMsg.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the user and queries unread messages again, so returning from
        // another screen picks up changes.
        refreshUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only on show and hide; refreshing when shown covers tab switches
        // that skip onResume.
        if (!hidden) {
            refreshUserInfo();
        }
    }

    /**
     * Debounce flag: the first tap sets it, and the delayed runnable clears it 300 ms later. Taps
     * in between are dropped; for example, two taps 100 ms apart open only one screen.
     */
    private boolean clickFlag;

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.rv_setting, R.id.rv_coupon, R.id.rv_qrcode, R.id.sdv_header, R.id.rv_login_out, R.id.rv_service, R.id.rv_message})
    void onClick(final View view) {
        if (clickFlag) {
            return;
        }
        clickFlag = true;
        final int viewId = view.getId();
        // The no-argument Handler is bound to the main looper because clicks arrive on the UI
        // thread, so the switch runs on that thread after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before the switch, so it resets even for ids that match no
                // case.
                clickFlag = false;
                switch (viewId) {
                    case R.id.rv_service:
                        WebActivity.launch(getActivity(), "服务中心", Conf.getHelpUrl(), false);
                        break;
                    case R.id.rv_coupon://兑换记录
                        gotoActivity(CouponHistoryActivity.class);
                        break;
                    case R.id.sdv_header://店铺图片
                        // Changing the shop image requires login; without it the tap opens the
                        // login screen instead.
                        if (!hasLogin()) {
                            gotoActivity(LoginActivity.class);
                        } else {
                            pickerPhoto();
                        }
                        break;
                    case R.id.rv_login_out://退出登录
                        DialogAlert.Alert(getContext(), "确定退出登录？", new DialogAlert.CallBack() {
                            @Override
                            public void OkClickListener() {
                                LoginLogic.loginOut();
                                // This starts the login screen from the activity, so the result
                                // goes to the activity's onActivityResult. The settings case uses
                                // the fragment's own startActivityForResult with the same request
                                // code.
                                getActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class), Conf.REQUEST_LOGIN_OUT);
                            }

                            @Override
                            public void CancelClickListener() {
                            }
                        });
                        break;
                    case R.id.rv_setting://设置
                        startActivityForResult(new Intent(getActivity(), SettingActivity.class), Conf.REQUEST_LOGIN_OUT);
                        break;
                    case R.id.rv_qrcode://生成二维码
                        gotoActivity(hasLogin() ? MyQrCodeActivity.class : LoginActivity.class);
                        break;
                    case R.id.rv_message://系统消息
                        gotoActivity(SystemMessageActivity.class);
                        // The dot is hidden locally without asking the server; the next
                        // refreshUserInfo queries the server again and may show it again.
                        redpoint_sysMsg.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }, 300);
    }

    /**
     * 刷新用户数据
     */
    private void refreshUserInfo() {
        // TextUtils.isEmpty covers both null and an empty URL, and both fall back to the default
        // image.
        if (TextUtils.isEmpty(getUser().headerUrl)) {
            sdv_header.setImageResource(R.mipmap.default_header);
        } else {
            sdv_header.setImageURI(getUser().headerUrl);
        }
        tv_shopName.setText(getUser().shopName);
        tv_phone.setText("电话 " + getUser().tel);
        // City, county and address are joined with no separator, and a null field appears as the
        // text null through string concatenation.
        tv_address.setText("地址 " + getUser().city + getUser().county + getUser().address);

        // Every profile refresh also sends a network request for the red dot.
        refreshRedDot();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        LogUtils.d(new Gson().toJson(result));
        sdv_header.setImageURI("file://" + result.getImage().getCompressPath());
        uploadHeader(result.getImage().getCompressPath());
    }

    /**
     * 上传的店铺头像
     *
     * @param filePath
     */
    private void uploadHeader(String filePath) {
        QiniuUploadHelper.uploadPhoto(filePath, new CommonCallback() {
            @Override
            public void succeed(Object obj) {
                // The upload callback's toString() value is treated as the public image URL and
                // passed on to the shop update.
                updateHeaderUrl(obj.toString());
            }

            @Override
            public void failed(Object obj) {
                Toast.makeText(getContext(), obj.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(Object obj) {
                Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 更新店铺图片
     *
     * @param photoUrl
     */
    private void updateHeaderUrl(final String photoUrl) {
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        // Only logoUrl is sent on top of the default post values, so no other shop field is
        // changed by this request.
        params.put("logoUrl", photoUrl);
        ApiService.getInstance().updateShopInfo(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                DialogProgress.dismiss();
                Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResponse response) {
                DialogProgress.dismiss();
                if (response.result) {
                    //更新头像
                    getUser().headerUrl = photoUrl;
                    sdv_header.setImageURI(photoUrl);
                    Toast.makeText(getContext(), "店铺图片修改成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), response.msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 刷新 系统消息 小红点
     */
    private void refreshRedDot() {
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("type", 2);
        params.put("userId", getUser().userId);
        ApiService.getInstance().hasNotReadSystemMessage(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            // Errors are ignored, and the dot keeps whatever visibility it already had.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse response) {
                //有未读消息 显示红点
                redpoint_sysMsg.setVisibility(response.result ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

}
