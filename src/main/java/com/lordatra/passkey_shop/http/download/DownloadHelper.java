/*
 * Downloads a url and hands the response body to a FileCallBack. The request and the file write
 * run on an io thread, then the result, completion or error is delivered on the main thread. The
 * callback's onStart runs before the request and saveFile in the middle. At the end come onSuccess
 * then onCompleted, or else onError.
 */
package com.lordatra.passkey_shop.http.download;

import com.lordatra.passkey_shop.http.api.ApiService;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 文件下载：下载url并保存到FileCallBack指定的文件夹和文件名
 */
public class DownloadHelper {

    /**
     * Retrofit interface, built once per helper in the constructor.
     */
    private DownApiInterface mApi;

    public DownloadHelper() {
        // Plain OkHttpClient with no interceptors and no converter factory; Retrofit's built-in
        // converters pass a ResponseBody through as is.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiService.getBaseUrl())
                .client(new OkHttpClient.Builder().build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        mApi = retrofit.create(DownApiInterface.class);
    }

    /**
     * 在主线程调用；文件在io线程写入，回调都在主线程
     */
    public void download(String url, final FileCallBack<ResponseBody> callBack) {
        // Runs on the calling thread before the request starts.
        callBack.onStart();
        mApi.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        try {
                            callBack.saveFile(responseBody);
                        } catch (IOException e) {
                            // saveFile throws a checked IOException, which Action1 cannot declare.
                            // propagate wraps it in a RuntimeException, so the stream ends and
                            // onError receives the wrapper with the IOException as its cause.
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        callBack.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Called after saveFile has returned, with the body it already read and
                        // closed.
                        callBack.onSuccess(responseBody);
                    }
                });
    }
}
