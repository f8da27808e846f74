/*
 * Builds APIService and KotlinAPIService on the shared Retrofit instance, so both use the same
 * base URL, pinned client and converters.
 */
package com.alnodor.v4.common.retrofit;

import com.alnodor.v4.Global_Constants;

public class APIUtils {

    public static final String baseUrl = Global_Constants.BASE_URL;

    public static APIService getAPIService() {
        return RetrofitClient.getRetrofit(baseUrl).create(APIService.class);
    }
    public static KotlinAPIService getKotlinAPIService() {
        return RetrofitClient.getRetrofit(baseUrl).create(KotlinAPIService.class);
    }
}
