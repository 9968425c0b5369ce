/*
 * Hands out the encounter Retrofit service from the shared network manager on each call.
 */
package com.jd.encounter.api;

import com.jd.yocial.baselib.net.NetWorkManager;

public class ApiClient {
    public static ApiService getApi() {
        return NetWorkManager.getInstance().getApiService(ApiService.class);
    }
}
