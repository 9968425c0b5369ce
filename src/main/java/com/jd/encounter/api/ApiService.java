/*
 * Retrofit interface for the encounter backend: one bodiless POST that returns the matched users
 * inside the common response wrapper.
 */
package com.jd.encounter.api;

import com.jd.encounter.bean.CpUserData;
import com.jd.yocial.baselib.net.response.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface ApiService {

    /**
     * 获取邂逅用户列表
     */
    @POST("/v1/friend/meetByChance")
    Observable<BaseResponse<CpUserData>> getEncounterList();

}
