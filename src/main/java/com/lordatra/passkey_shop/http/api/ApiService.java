/*
 * Builds Retrofit clients for ApiInterface and the common form fields sent with requests.
 * getBaseUrl picks the server root, with a system property taking priority over the environment
 * set in Conf.ConfEnvType. getInstance combines that root, a logging interceptor, Gson and the
 * RxJava adapter into a new Retrofit on each call. getDefaultPostValues returns a fresh map of
 * device, app version and seller fields.
 */
package com.lordatra.passkey_shop.http.api;

import android.os.Build;

import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.utils.DeviceUtil;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口类
 */
public class ApiService {

    public static String getBaseUrl() {
        // The system property "passkey.baseUrl" points the app at another server (e.g. a local one).
        if (System.getProperty("passkey.baseUrl") != null) {
            return System.getProperty("passkey.baseUrl");
        }
        // The initial value covers any EnvType the switch does not handle.
        String baseUrl = "https://api-test.example/";
        switch (Conf.ConfEnvType) {
            case Test:
                baseUrl = "https://api-test.example/";
                break;
            case Product:
                baseUrl = "https://api.example/";
                break;
        }
        return baseUrl;
    }

    public static ApiInterface getInstance() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new LoggingInterceptor());
        // Each call builds a new OkHttp client and Retrofit and reads getBaseUrl at that moment,
        // so a changed ConfEnvType or system property takes effect for instances built afterwards.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(ApiInterface.class);
    }


    public static ApiInterface getInstanceTest() {
        // Unlike getInstance, no OkHttp client is set, so Retrofit's default client is used and
        // LoggingInterceptor is not added.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.2/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofit.create(ApiInterface.class);
    }

    /**
     * 获取默认的参数
     *
     * @return
     */
    public static HashMap<String, Object> getDefaultPostValues() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("devicemodel", Build.MODEL);//机型
        map.put("system", "2");//系统类型：2 android
        map.put("sysversion", Build.VERSION.RELEASE);// 系统版本
        map.put("appversion", DeviceUtil.getVersion());//应用程序版本号
        map.put("udid", DeviceUtil.getUniqueNumber(MApplication.mApplication));//唯一设备号
        // Holds an empty string when mUserBean is null, so the sellerId key is always present in
        // the map.
        map.put("sellerId", MApplication.mApplication.mUserBean == null ? "" : MApplication.mApplication.mUserBean.userId);//用户ID
        return map;
    }
}
