package com.jd.yocial.baselib.net.callback;

import android.arch.lifecycle.MutableLiveData;

import com.jd.yocial.baselib.util.LogUtils;
import com.jd.yocial.baselib.viewmodel.ProjectViewModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Stand-in for the host's base library: sets the page status while a request runs and puts its
 * data into the LiveData (null for a success without data); a failure sets the error status.
 */
public class SimpleObsever<T> implements Observer<T> {

    private final MutableLiveData<Integer> pageStatus;
    private final MutableLiveData<T> liveData;
    private boolean received;

    public SimpleObsever(MutableLiveData<Integer> pageStatus, MutableLiveData<T> liveData) {
        this.pageStatus = pageStatus;
        this.liveData = liveData;
    }

    @Override
    public void onSubscribe(Disposable d) {
        pageStatus.postValue(ProjectViewModel.STATUS_LOADING);
    }

    @Override
    public void onNext(T t) {
        received = true;
        liveData.postValue(t);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.d("SimpleObsever", "request failed: " + e);
        pageStatus.postValue(ProjectViewModel.STATUS_ERROR);
    }

    @Override
    public void onComplete() {
        if (!received) {
            liveData.postValue(null);
        }
        pageStatus.postValue(ProjectViewModel.STATUS_SUCCESS);
    }
}
