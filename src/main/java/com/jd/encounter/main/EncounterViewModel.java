/*
 * Fetches the encounter list. compose applies the shared result handling, and the subscriber
 * receives the page status and the CpUserData live data that the fragment observes. A reply
 * therefore reaches whichever observers are registered on that live data.
 */
package com.jd.encounter.main;

import com.jd.encounter.api.ApiClient;
import com.jd.encounter.bean.CpUserData;
import com.jd.yocial.baselib.net.callback.SimpleObsever;
import com.jd.yocial.baselib.net.response.ResponseTransformer;
import com.jd.yocial.baselib.viewmodel.ProjectViewModel;

public class EncounterViewModel extends ProjectViewModel {
    void getEncounterData() {
        ApiClient.getApi().getEncounterList().compose(
                ResponseTransformer.handleResult()
        ).subscribe(
                new SimpleObsever<>(getPageStatus(), getLiveData(CpUserData.class))
        );
    }
}
