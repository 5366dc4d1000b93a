/*
 * Wraps the account requests: verification code, register, login, password change and password
 * recovery. Each builds ApiService's default POST map plus its own fields, runs on the io
 * scheduler and is observed on the main thread. The outcome goes to a CommonCallback: succeed,
 * failed with the server's message when result is false, or error with null on a transport
 * failure. Successful register, login, change and recovery update
 * MApplication.mApplication.mUserBean and call saveLoginInfo, which persists username and password
 * as JSON; autoLogin reads that back to log in again, and loginOut clears it. The static time
 * counter is shared by every verify-code countdown.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Button;

import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.LoginBean;
import com.lordatra.passkey_shop.model.SimpleResultBean;
import com.lordatra.passkey_shop.model.UserBean;
import com.lordatra.passkey_shop.utils.CommonCallback;
import com.lordatra.passkey_shop.utils.JsonUtils;
import com.lordatra.passkey_shop.utils.MD5Utils;
import com.lordatra.passkey_shop.utils.SPUtils;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginLogic {
    /**
     * Values sent as the "type" field of getVerifyCode; ModifyInfoCheckActivity uses the
     * modify-info one.
     */
    public static final String GET_CHECK_CODE_TYPE_NEW = "register", GET_CHECK_CODE_TYPE_FIND_PWD = "find", GET_CHECK_CODE_TYPE_MODIFY_INFO = "auth";

    //---------验证码----------//
    public static volatile int time = 60;

    //获取验证码
    public static void getVerifyCode(final Activity activity, String phoneNum, String codeType, final Button btn, final CommonCallback callListener) {
        // time is static, so this reset is also seen by a countdown thread still running from an
        // earlier call.
        time = 60;
        DialogProgress.show(activity);
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("phone", phoneNum);
        params.put("type", codeType);
        // Both subscriber paths dismiss the progress dialog shown above. Only a successful
        // response disables the button and starts the countdown, so a rejected or failed request
        // leaves the button usable at once.
        ApiService.getInstance().getVerifyCode(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<SimpleResultBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        if (callListener != null)
                            callListener.error(null);
                    }

                    @Override
                    public void onNext(BaseResponse<SimpleResultBean> response) {
                        DialogProgress.dismiss();
                        // result false means the server refused the request, and its msg is handed
                        // to failed.
                        if (response.result) {
                            if (callListener != null)
                                callListener.succeed(response);

                            // Disabled before the thread starts so no second request can be made
                            // during the countdown.
                            btn.setEnabled(false);
                            //启动另外一个线程
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //主线程不能阻塞,在子线程做
                                    // The countdown ends early once its screen is closing.
                                    while (time != 0 && !activity.isFinishing()) {
                                        // Views may only change on the UI thread, so each tick
                                        // posts a runnable. The label shows time as read when that
                                        // runnable runs, normally 60, 59 and so on down to 1.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //UI线程做更新 每秒更新一次时间
                                                btn.setText(time + "秒后重新获取");
                                            }
                                        });
                                        // Sleep comes before the decrement, so starting from 60
                                        // the loop runs 60 times, about one minute. An interrupt
                                        // skips the decrement, and the loop repeats with the same
                                        // value.
                                        try {
                                            Thread.sleep(1000);
                                            time--;
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    //当while循环完毕则说明一分钟到了，重置文本
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reached both when the count hits zero and when the
                                            // activity is finishing, so the button is always
                                            // re-enabled.
                                            btn.setEnabled(true);
                                            btn.setText("获取验证码");
                                        }
                                    });
                                    // Leaves the counter ready for the next request.
                                    time = 60;
                                }
                            }).start();
                        } else {
                            if (callListener != null)
                                callListener.failed(response.msg);
                        }
                    }
                });
    }

    //注册
    public static void register(final String phone, final String password, String checkCode, final CommonCallback callback) {
        // The password is sent as given. On success the returned user replaces the in-memory one
        // and keeps that password so saveLoginInfo can persist it. Unlike login, succeed receives
        // the whole response rather than response.data.
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("phone", phone);
        params.put("password", password);
        params.put("smsCode", checkCode);
        ApiService.getInstance().register(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        if (callback != null)
                            callback.error(null);
                    }

                    @Override
                    public void onNext(BaseResponse<UserBean> response) {
                        DialogProgress.dismiss();
                        if (response.result) {
                            // Relies on data being present whenever result is true, since the next
                            // line dereferences it.
                            MApplication.mApplication.mUserBean = response.data;
                            MApplication.mApplication.mUserBean.password = password;
                            saveLoginInfo();
                            if (callback != null)
                                callback.succeed(response);
                        } else if (callback != null)
                            callback.failed(response.msg);
                    }
                });
    }

    //登录
    public static void login(final String username, final String password, final CommonCallback callback) {
        // The username goes out as the "phone" field and the password is sent unchanged. The saved
        // password is whatever was passed here, so autoLogin resends exactly what was stored.
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("phone", username);
        params.put("password", password);
        ApiService.getInstance().login(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.error(null);
                    }

                    @Override
                    public void onNext(BaseResponse<UserBean> response) {
                        if (response.result) {
                            MApplication.mApplication.mUserBean = response.data;
                            MApplication.mApplication.mUserBean.password = password;
                            saveLoginInfo();
                            if (callback != null)
                                callback.succeed(response.data);
                        } else if (callback != null)
                            callback.failed(response.msg);
                    }
                });
    }

    //修改密码
    public static void changePassword(String oldPwd, final String newPwd, final CommonCallback callback) {
        // Both passwords are hashed with MD5Utils before sending. On success the in-memory user's
        // password becomes the hash of newPwd and is persisted, so mUserBean must already be set.
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("oldPwd", MD5Utils.toMD5(oldPwd));
        params.put("newPwd", MD5Utils.toMD5(newPwd));
        ApiService.getInstance().changePassword(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.error(null);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        DialogProgress.dismiss();
                        if (response.result) {
                            MApplication.mApplication.mUserBean.password = MD5Utils.toMD5(newPwd);
                            saveLoginInfo();
                            if (callback != null)
                                callback.succeed(response.data);
                        } else {
                            if (callback != null)
                                callback.failed(response.msg);

                        }
                    }
                });
    }

    //找回密码
    public static void findPassword(final String username, final String password, String smsCode, final CommonCallback callback) {
        // The new password is hashed before sending, and the same hash is stored on the returned
        // user and saved.
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("smsCode", smsCode);
        params.put("phone", username);
        params.put("password", MD5Utils.toMD5(password));
        ApiService.getInstance().findPassword(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.error(null);
                    }

                    @Override
                    public void onNext(BaseResponse<UserBean> response) {
                        DialogProgress.dismiss();
                        if (response.result) {
                            MApplication.mApplication.mUserBean = response.data;
                            MApplication.mApplication.mUserBean.password = MD5Utils.toMD5(password);
                            saveLoginInfo();
                            if (callback != null) {
                                callback.succeed(response.data);
                            }
                        } else {
                            if (callback != null)
                                callback.failed(response.msg);
                        }
                    }
                });
    }

    /**
     * Writes a LoginBean JSON under KEY_LOGINPARAM and the user id under KEY_USERID. It needs
     * mUserBean set, which every caller does just before the call.
     */
    private static void saveLoginInfo() {
        LoginBean loginBean = new LoginBean(MApplication.mApplication.mUserBean.userName, MApplication.mApplication.mUserBean.password);
        SPUtils.put(MApplication.mApplication, Conf.SPKeys.KEY_LOGINPARAM, JsonUtils.toJson(loginBean));
        SPUtils.put(MApplication.mApplication, Conf.SPKeys.KEY_USERID, MApplication.mApplication.mUserBean.userId);
    }

    public static void autoLogin(CommonCallback callback) {
        // Does nothing when a user is already in memory. In that case, and when nothing is saved
        // or the JSON does not parse, the callback is never invoked.
        if (MApplication.mApplication.mUserBean == null) {
            // The empty-string default makes a missing entry fall into the isEmpty check below.
            String loginStr = SPUtils.get(MApplication.mApplication, Conf.SPKeys.KEY_LOGINPARAM, "").toString();
            if (!TextUtils.isEmpty(loginStr)) {
                LoginBean loginBean = JsonUtils.fromJson(loginStr, LoginBean.class);
                if (loginBean != null)
                    login(loginBean.username, loginBean.password, callback);
            }
        }
    }

    /**
     * Clears the in-memory user and the saved login, so autoLogin has nothing to replay.
     * KEY_USERID is left in preferences.
     */
    public static void loginOut() {
        MApplication.mApplication.mUserBean = null;
        SPUtils.remove(MApplication.mApplication, Conf.SPKeys.KEY_LOGINPARAM);
    }
}
