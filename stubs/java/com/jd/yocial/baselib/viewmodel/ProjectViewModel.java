package com.jd.yocial.baselib.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's base library: one LiveData per data class, and the page status that
 * ProjectFragment follows.
 */
public class ProjectViewModel extends ViewModel {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_ERROR = 3;

    private final Map<Class<?>, MutableLiveData<?>> liveDataMap = new HashMap<>();
    private final MutableLiveData<Integer> pageStatus = new MutableLiveData<>();

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> getLiveData(Class<T> clazz) {
        MutableLiveData<?> liveData = liveDataMap.get(clazz);
        if (liveData == null) {
            liveData = new MutableLiveData<T>();
            liveDataMap.put(clazz, liveData);
        }
        return (MutableLiveData<T>) liveData;
    }

    public MutableLiveData<Integer> getPageStatus() {
        return pageStatus;
    }
}
