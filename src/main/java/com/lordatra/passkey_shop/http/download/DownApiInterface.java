/*
 * Retrofit endpoint that fetches any full URL, streaming the raw body through an RxJava Observable
 * instead of buffering it whole.
 */
package com.lordatra.passkey_shop.http.download;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownApiInterface {
    @Streaming
    @GET
    public Observable<ResponseBody> downloadFile(@Url String url);
}
