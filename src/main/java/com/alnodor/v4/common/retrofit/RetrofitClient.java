/*
 * Lazily builds one Retrofit instance with the pinned OkHttp client, Gson conversion and RxJava2
 * call adapters, then returns that same instance on every later call.
 */
package com.alnodor.v4.common.retrofit;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit;

    /**
     * baseUrl is read only on the first call; later calls return the cached instance whatever URL
     * they pass.
     */
    public static Retrofit getRetrofit(String baseUrl) {
        if (retrofit == null) {

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(OkHttpClientCertificate.getInstance().getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
