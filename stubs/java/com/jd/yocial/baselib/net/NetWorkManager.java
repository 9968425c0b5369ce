package com.jd.yocial.baselib.net;

import java.util.Objects;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stand-in for the host's base library: builds Retrofit services (RxJava 2, Gson) on the server
 * whose base URL the system property {@value #SERVER_SETTING} gives.
 */
public class NetWorkManager {

    public static final String SERVER_SETTING = "yocial.server";

    private static final NetWorkManager INSTANCE = new NetWorkManager();

    public static NetWorkManager getInstance() {
        return INSTANCE;
    }

    public <T> T getApiService(Class<T> service) {
        String baseUrl = Objects.requireNonNull(System.getProperty(SERVER_SETTING),
                "the server's base URL is not set in " + SERVER_SETTING);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
