/*
 * Checks the server for a newer app build, shows an update dialog, downloads the package into the
 * cache root and starts the system installer. getUpdateInfo begins the flow; a response whose
 * version code is above the installed one opens the dialog, whose OK button either installs an
 * already downloaded file or asks for write permission and downloads. The hasDownload flag, shared
 * by the dialog listener, the download callback and install, decides which path OK takes. Before
 * handing the file over, install compares its package name and signing certificates with the
 * running app.
 */
package com.lordatra.passkey_shop.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.download.DownloadHelper;
import com.lordatra.passkey_shop.http.download.FileCallBack;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.VersionBean;
import com.lordatra.passkey_shop.widgets.UpdateDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CheckUpdateUtils {

    private Context mContext;
    /**
     * Created on the first dialog and reused afterwards, so later calls reconfigure the same
     * dialog instance.
     */
    private UpdateDialog updateDialog;
    /**
     * Set when a download completes and cleared when the file fails the signature check; while
     * true, OK installs instead of downloading again.
     */
    private boolean hasDownload;

    public CheckUpdateUtils(Context context) {
        mContext = context;
    }

    /**
     * Posts the default parameters plus type "2" and the installed version code; the request runs
     * on the io scheduler and results are handled on the main thread so the dialog and toasts can
     * touch the UI. Network errors are dropped silently, and a false result shows the server
     * message.
     */
    public void getUpdateInfo() {
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("type", "2");
        params.put("versionCode", DeviceUtil.getVersionCode(mContext));
        ApiService.getInstance().getUpdateInfo(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<VersionBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<VersionBean> baseResponse) {
                if (baseResponse.result) {
                    int oldVersionCode = DeviceUtil.getVersionCode(mContext);
                    // Example: installed code 15 and server code 16 opens the dialog; an equal or
                    // lower server code does nothing.
                    if (oldVersionCode < baseResponse.data.versioncode) {
                        showDialog(baseResponse.data);
                    }

                } else {
                    Toast.makeText(mContext, baseResponse.msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showDialog(final VersionBean versionBean) {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(mContext);
        }
        // A forced update stops the dialog from closing on an outside tap or back press, and its
        // cancel button is hidden.
        updateDialog.setCanceledOnTouchOutside(!versionBean.forceUpdate);
        updateDialog.setCancelable(!versionBean.forceUpdate);
        updateDialog.setTitle("发现新版本 " + versionBean.versionname);
        updateDialog.setContent(versionBean.versiondesc);
        if (versionBean.forceUpdate) {
            updateDialog.hideCancelBtn();
        }
        updateDialog.setmDialogClickListener(new UpdateDialog.DialogClickListener() {
            @Override
            public void clickCancel(Dialog dialog) {

            }

            @Override
            public void clickOk(Dialog dialog) {
                // OK is disabled during the download and enabled again on completion or error, so
                // a tap after a finished download installs without a new request.
                if (hasDownload) {
                    install();
                } else {
                    RxPermissions.getInstance(mContext).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                // Disabling OK before the download starts keeps repeated taps from
                                // starting overlapping downloads.
                                updateDialog.setOkEnable(false);
                                downloadAPK(versionBean.downloadurl);
                            } else {
                                Toast.makeText(mContext, "请在设置中为本应用开启读写权限", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                }
            }
        });
        updateDialog.show();
    }

    private void downloadAPK(String downloadURL) {
        DownloadHelper downloadHelper = new DownloadHelper();
        // Writes to the same fixed file name in the cache root that install reads back.
        downloadHelper.download(downloadURL, new FileCallBack<ResponseBody>(CacheUtils.CacheRootDirPath, "ziranbei_shop.apk") {
            @Override
            public void onStart() {
                updateDialog.showProgress();
            }

            @Override
            public void onCompleted() {
                // The flag must be set before install is called, because install does nothing
                // while it is false.
                hasDownload = true;
                updateDialog.setProgress(100);
                updateDialog.setOkEnable(true);
                install();
            }

            @Override
            public void onError(Throwable e) {
                // Resets the bar and enables OK again so the user can retry; hasDownload stays
                // false, so the retry downloads again.
                updateDialog.setProgress(0);
                updateDialog.setOkEnable(true);
                Toast.makeText(mContext, "下载失败，请重试：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.d("XXXXXXX", "下载失败 ：" + e.getMessage());
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {

            }

            @Override
            public void progress(long progress, long total) {
                LogUtils.d("XXXXXXXXXXXXX", "下载进度：" + progress + "/" + total);
                // Multiplying before dividing keeps precision in long arithmetic: 3,000,000 of
                // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25 percent.
                int curProgress = (int) (progress * 100 / total);
                updateDialog.setProgress(curProgress);
            }

        });
    }

    private void install() {
        // Starts the package installer only when a download is recorded and the file still exists;
        // exceptions are logged and swallowed.
        if (hasDownload) {
            try {
                File apkFile = new File(CacheUtils.CacheRootDirPath + "ziranbei_shop.apk");
                if (apkFile.exists()) {
                    // A file that fails the check is deleted and the flag cleared, so the next OK
                    // downloads afresh.
                    if (!hasSameSignature(apkFile)) {
                        apkFile.delete();
                        hasDownload = false;
                        Toast.makeText(mContext, "安装包校验失败，请重新下载", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Older releases accept a file Uri directly; newer ones need a content Uri
                    // from the FileProvider authority plus a read grant, or the installer cannot
                    // open the file.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { // android 7.0 系统适配
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    } else {
                        Uri contentUri = FileProvider.getUriForFile(mContext, "com.lordatra.passkey_shop.fileprovider", apkFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        mContext.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                Log.d("XXXXXXX", "安装失败 ：" + e.getMessage());
            }
        }
    }

    /**
     * True only when the archive parses, carries at least one signature, declares this app's
     * package name and has a signature array equal to the installed one element by element and in
     * order. Any missing piece, or an installed package that cannot be found, gives false.
     */
    private boolean hasSameSignature(File apkFile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !mContext.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
