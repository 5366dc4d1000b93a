/*
 * Uploads a local image to Qiniu storage and reports the resulting public URL through a
 * CommonCallback. Each uploadPhoto overload first asks ApiService for an upload token on an IO
 * thread and handles the reply on the Android main thread. It then passes the file, key and token
 * to one shared UploadManager. The final URL is the token response's url, then "/", then the key.
 * The manager is created lazily from config() and kept in a static field, so whichever of
 * UploadManagerInit or uploadPhoto runs first fixes the upload host. A token request that throws
 * is reported through error; a refused token or a failed upload is reported through failed.
 */
package com.lordatra.passkey_shop.http.upload;

import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.QiniuTokenBean;
import com.lordatra.passkey_shop.utils.CommonCallback;
import com.lordatra.passkey_shop.utils.FileUtils;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QiniuUploadHelper {
    /**
     * Built once from config() and never replaced, so changing the upload-host property after the
     * first upload has no effect.
     */
    private static UploadManager mUploadManager;

    /**
     * Qiniu's own upload hosts, unless the system property "passkey.uploadHost" (host:port, plain
     * http) names another, e.g. a local server; the SDK's log reporting is then off.
     */
    static Configuration config() {
        String host = System.getProperty("passkey.uploadHost");
        if (host == null) {
            return new Configuration.Builder().build();
        }
        // These are static SDK flags, so turning them off affects the whole process, not only this
        // configuration.
        Config.isRecord = false;
        Config.isUpload = false;
        return new Configuration.Builder().zone(new FixedZone(new String[]{host})).useHttps(false).build();
    }
    /**
     * Returns the shared manager, creating it on first use; both uploadPhoto overloads do the same
     * lazy creation, so calling this first is not required.
     */
    public static UploadManager UploadManagerInit() {
        if (mUploadManager==null){
            mUploadManager = new UploadManager(config());
        }
        return mUploadManager;
    }


    /**
     * Uploads filePath under the key fileName chosen by the caller; on success the callback gets
     * the token url joined to fileName, e.g. url "base" and "a.jpg" give "base/a.jpg". A null
     * callback is accepted and silences every outcome.
     */
    public static void uploadPhoto(final String filePath, final String fileName, final CommonCallback callback) {
        if (mUploadManager==null){
            mUploadManager = new UploadManager(config());
        }
        //获取上传token
        ApiService.getInstance().getQiniuToken().
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<QiniuTokenBean>>() {
                    // Nothing to do here, since every outcome is already reported from onNext or
                    // onError.
                    @Override
                    public void onCompleted() {

                    }

                    // Any exception from the token request, such as a network failure, goes to
                    // error rather than failed.
                    @Override
                    public void onError(Throwable e) {
                        if (callback!=null){
                            callback.error("图片上传失败：获取token失败");
                        }
                    }

                    @Override
                    public void onNext(final BaseResponse<QiniuTokenBean> response) {
                        // A false status means the server gave no token; data is read only when
                        // the status is true.
                        if(response.result){
                            //将图片put到七牛空间
                            mUploadManager.put(filePath, fileName, response.data.token, new
                                    UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject
                                                res) {
                                            // On failure info.error holds the SDK's reason, which
                                            // is appended to the message.
                                            if (info.isOK()){
                                                // The URL is built from the caller's fileName, the
                                                // same key given to put, rather than from the key
                                                // the SDK passes back.
                                                String fileUrl = response.data.url + "/" +
                                                        fileName;
                                                if (callback!=null){
                                                    callback.succeed(fileUrl);
                                                }
                                            }else {
                                                if (callback!=null){
                                                    callback.failed("图片上传失败:"+info.error);
                                                }
                                            }
                                        }
                                    }, null);

                        }else {
                            if (callback!=null){
                                callback.failed("图片上传失败：未获取到Token");
                            }
                        }
                    }
                });

    }


    /**
     * Same flow as the three-argument overload, but the storage key comes from
     * FileUtils.createUUIDFileName and the failure messages have no upload prefix.
     */
    public static void uploadPhoto(final String filePath,  final CommonCallback callback) {
        if (mUploadManager==null){
            mUploadManager = new UploadManager(config());
        }
        // The key is fixed before the token request, so the stored object and the URL given to
        // succeed share the same name.
        final String fileName = FileUtils.createUUIDFileName(filePath);
        //获取上传token
        ApiService.getInstance().getQiniuToken().
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<QiniuTokenBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback!=null){
                            callback.error("获取token失败");
                        }
                    }

                    @Override
                    public void onNext(final BaseResponse<QiniuTokenBean> response) {
                        if(response.result){
                            //将图片put到七牛空间
                            mUploadManager.put(filePath, fileName, response.data.token, new
                                    UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject
                                                res) {
                                            if (info.isOK()){
                                                String fileUrl = response.data.url + "/" +
                                                        fileName;
                                                if (callback!=null){
                                                    callback.succeed(fileUrl);
                                                }
                                            }else {
                                                if (callback!=null){
                                                    // Passes the SDK's error text as it is, without the
                                                    // prefix the other overload adds.
                                                    callback.failed(info.error);
                                                }
                                            }
                                        }
                                    }, null);

                        }else {
                            if (callback!=null){
                                callback.failed("未获取到Token");
                            }
                        }
                    }
                });

    }


}
