package com.jd.yocial.baselib.base.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.yocial.baselib.viewmodel.ProjectViewModel;
import com.jd.yocial.baselib.widget.view.MultiStateView;

import java.lang.reflect.ParameterizedType;

/**
 * Stand-in for the host's base library: a page that inflates its layout, creates its view model
 * and follows the view model's page status with a loading indicator and an error view.
 */
public abstract class ProjectFragment<VM extends ProjectViewModel> extends Fragment {

    protected View mRootView;
    protected VM viewModel;
    private MultiStateView.IErrorView errorView;
    private ProgressDialog loadingDialog;

    public abstract int getContentViewId();

    /**
     * The view that the error view takes the place of.
     */
    protected abstract int getPlaceholderViewId();

    protected abstract void initData();

    protected void initView() {
    }

    protected boolean isOpenPlug() {
        return false;
    }

    protected MultiStateView.IErrorView getErrorView() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getContentViewId(), container, false);
        Class<VM> viewModelClass = (Class<VM>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(viewModelClass);
        initView();
        initData();
        bindData();
        return mRootView;
    }

    protected void bindData() {
        viewModel.getPageStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                if (status == null) {
                    return;
                }
                if (status == ProjectViewModel.STATUS_LOADING) {
                    showLoadingDialog();
                } else if (status == ProjectViewModel.STATUS_ERROR) {
                    hideLoadingDialog();
                    showErrorView();
                }
            }
        });
    }

    protected Activity getCurrentActivity() {
        return getActivity();
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getCurrentActivity());
            loadingDialog.setMessage("加载中…");
        }
        loadingDialog.show();
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showErrorView() {
        View placeholder = mRootView.findViewById(getPlaceholderViewId());
        if (errorView == null) {
            errorView = getErrorView();
            if (errorView == null) {
                return;
            }
            ViewGroup parent = (ViewGroup) placeholder.getParent();
            parent.addView(errorView.getView(), parent.indexOfChild(placeholder) + 1, placeholder.getLayoutParams());
        }
        placeholder.setVisibility(View.GONE);
        errorView.show();
    }

    protected void showSuccessView() {
        mRootView.findViewById(getPlaceholderViewId()).setVisibility(View.VISIBLE);
        if (errorView != null) {
            errorView.hide();
        }
    }
}
