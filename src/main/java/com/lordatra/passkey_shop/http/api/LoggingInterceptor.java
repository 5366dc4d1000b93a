/*
 * Logs one line before a request is sent and one after its response arrives, and leaves both
 * request and response untouched.
 */
package com.lordatra.passkey_shop.http.api;

import com.lordatra.passkey_shop.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印请求方法、地址和响应码；响应原样返回（不读取响应体）
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtils.d("--> " + request.method() + " " + request.url());
        // If proceeding throws, the second line is never logged and the IOException passes on to
        // the caller.
        Response response = chain.proceed(request);
        LogUtils.d("<-- " + response.code() + " " + request.url());
        return response;
    }
}
