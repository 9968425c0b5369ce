/*
 * Builds the encounter home page. initView wires the chat-room entry button, pads the title below
 * the status bar and starts the entry and idle animations. bindData observes the view model's
 * CpUserData live data, then fires the first request. Each reply either shows a toast when nobody
 * was met, or shows the content and hands the last 50 users at most to the ball group. The error
 * page's reload repeats the same request, so both paths deliver through that one observer, and the
 * endlessly looping animators are kept in fields so onDestroyView can stop them.
 */
package com.jd.encounter.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.jd.R;
import com.jd.encounter.bean.CpUserData;
import com.jd.encounter.constant.RouterURL;
import com.jd.encounter.view.BallViewGroup;
import com.jd.encounter.view.OnShadowShowListener;
import com.jd.yocial.baselib.base.fragment.ProjectFragment;
import com.jd.yocial.baselib.config.AppConfigLib;
import com.jd.yocial.baselib.impl.UserInfoBeanImpl;
import com.jd.yocial.baselib.router.RouterManger;
import com.jd.yocial.baselib.util.JDMaUtils;
import com.jd.yocial.baselib.util.LogUtils;
import com.jd.yocial.baselib.widget.view.Dialog;
import com.jd.yocial.baselib.widget.view.ErrorView;
import com.jd.yocial.baselib.widget.view.MultiStateView;
import com.jd.yocial.baselib.widget.view.Toasts;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class EncounterFragment extends ProjectFragment<EncounterViewModel> {

    private View contentView;
    private BallViewGroup ballGroupView;
    /**
     * Both are created and started in initView and cancelled in onDestroyView, so initView must
     * have run before the view is destroyed.
     */
    private ObjectAnimator cpAnimator;
    private AnimatorSet cloudAnimatorSet;

    /**
     * Names the same content container that initView later looks up.
     */
    @Override
    protected int getPlaceholderViewId() {
        return R.id.encounter_content;
    }

    @Override
    protected void initView() {
        super.initView();
        contentView = mRootView.findViewById(R.id.encounter_content);
        ballGroupView = mRootView.findViewById(R.id.encounter_users_group);
        final View cpView = mRootView.findViewById(R.id.encounter_three_min_cp);
        cpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only users whose student authentication passed can open the chat room. Others
                // get a dialog that cannot be dismissed by an outside touch; its positive button
                // routes to the authentication page, and its negative button has no listener.
                if (UserInfoBeanImpl.getInstance().getInfo().isStudentAuthPass()) {
                    Uri uri = Uri.parse(RouterURL.CHAT_ROOM);
                    RouterManger.route(uri.buildUpon().appendQueryParameter("vcType", "1").build().toString(), getContext());
                    JDMaUtils.sendClickData(AppConfigLib.getAppContext(), "encounter_1564972048271|2", "encounter", "邂逅", "");
                } else {
                    new Dialog.Builder(getCurrentActivity())
                            .setContent("通过学生认证后才可以发起兴趣扩列哦～")
                            .setCanceledOnTouchOutside(false)
                            .setPositiveBtn("去认证", new Dialog.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    RouterManger.jumpToStudentAuth(getCurrentActivity());
                                }
                            })
                            .setNegativeBtn("取消", null)
                            .build().show();
                }
            }
        });
        // The title's top padding equals the system status-bar height so the title sits below the
        // bar; it is 0 when the resource cannot be found.
        int statusBarHeight = getInternalDimensionSize(getCurrentActivity(), "status_bar_height");
        View titleLayout = mRootView.findViewById(R.id.encounter_title_layout);
        titleLayout.setPadding(0, statusBarHeight, 0, 0);

        // The ball grows from zero to full size on both axes together over 1.3 s.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(ballGroupView, "scaleX", 0, 1);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(ballGroupView, "scaleY", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimatorX).with(objectAnimatorY);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(1300);
        animatorSet.start();

        float offset = DensityUtil.dp2px(10);
        // The button drifts 10 dp down and back within each 3 s pass; because the reversed pass
        // traces the same 0→offset→0 path, the repeats join without a jump.
        cpAnimator = ObjectAnimator.ofFloat(cpView, "translationY", 0, offset, 0);
        cpAnimator.setDuration(3000);
        cpAnimator.setInterpolator(new LinearInterpolator());
        cpAnimator.setRepeatMode(ValueAnimator.REVERSE);
        cpAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cpAnimator.start();

        View cloudView1 = mRootView.findViewById(R.id.encounter_cloud1);
        View cloudView2 = mRootView.findViewById(R.id.encounter_cloud2);
        View cloudView3 = mRootView.findViewById(R.id.encounter_cloud3);

        // Cloud offsets are raw pixels rather than dp. Cloud 1 swings 8 px each way over 4 s,
        // cloud 2 dips 10 px over 3 s, and cloud 3 fades to half alpha and back over 3 s. Each
        // ends on its start value, so the default restart repeat does not jump, and the set's
        // linear interpolator applies to all three.
        ObjectAnimator cloudAnimator1 = ObjectAnimator.ofFloat(cloudView1, "translationY", 0, -8, 0, 8, 0);
        cloudAnimator1.setDuration(4000);
        cloudAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator cloudAnimator2 = ObjectAnimator.ofFloat(cloudView2, "translationY", 0, 10, 0);
        cloudAnimator2.setDuration(3000);
        cloudAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator cloudAnimator3 = ObjectAnimator.ofFloat(cloudView3, "alpha", 1.0f, 0.5f, 1.0f);
        cloudAnimator3.setDuration(3000);
        cloudAnimator3.setRepeatCount(ValueAnimator.INFINITE);
        cloudAnimatorSet = new AnimatorSet();
        cloudAnimatorSet.setInterpolator(new LinearInterpolator());
        cloudAnimatorSet.play(cloudAnimator1).with(cloudAnimator2).with(cloudAnimator3);
        cloudAnimatorSet.start();

        // dim the entry button while a shadow is shown over the balls
        ballGroupView.setListener(new OnShadowShowListener() {
            @Override
            public void onShadowShow(boolean isShow) {
                if (isShow) {
                    cpView.setAlpha(0.2f);
                } else {
                    cpView.setAlpha(1.0f);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindData() {
        super.bindData();
        // The observer is bound to the fragment's lifecycle and is registered before the request
        // below, so the reply is delivered to it.
        viewModel.getLiveData(CpUserData.class).observe(this, new Observer<CpUserData>() {
            @Override
            public void onChanged(@Nullable CpUserData cpUserData) {
                // The loading dialog closes on every reply. For null data, a null list or an empty
                // list, only a toast shows, and the balls keep whatever they showed before.
                hideLoadingDialog();
                if (cpUserData == null || cpUserData.getUsers() == null || cpUserData.getUsers().isEmpty()) {
                    Toasts.text("人品爆发，一个人也没邂逅到");
                    return;
                }
                int size = cpUserData.getUsers().size();
                LogUtils.d("邂逅", "size=" + size);
                showSuccessView();
                // The tail of the list is kept. With 80 users, subList(30, 80) passes indices 30
                // to 79. subList is a view backed by the reply's list, not a copy.
                if (size > 50) {
                    ballGroupView.setData(cpUserData.getUsers().subList(size - 50, size));
                } else {
                    ballGroupView.setData(cpUserData.getUsers());
                }
            }
        });
        // The request is sent each time bindData runs, after the observer is in place.
        viewModel.getEncounterData();
    }

    /**
     * Looks up an Android system dimension by name and returns it in pixels, adjusted when this
     * app's resources report a larger size than the system's.
     */
    private int getInternalDimensionSize(Context context, String key) {
        int result = 0;
        try {
            int resourceId = Resources.getSystem().getIdentifier(key, "dimen", "android");
            if (resourceId > 0) {
                int appSize = context.getResources().getDimensionPixelSize(resourceId);
                int systemSize = Resources.getSystem().getDimensionPixelSize(resourceId);
                // A larger app value means the app resolves the same dimension at a different
                // density, so the value is converted back. For example, appSize 75 at app density
                // 3.0 with system density 2.0 gives 75 × 2.0 / 3.0 = 50.0. Adding 0.5 and
                // truncating then rounds half away from zero, giving 50.
                if (systemSize < appSize) {
                    float appDensity = context.getResources().getDisplayMetrics().density;
                    float systemDensity = Resources.getSystem().getDisplayMetrics().density;
                    float scaled = appSize * systemDensity / appDensity;
                    result = (int) (scaled >= 0 ? scaled + 0.5f : scaled - 0.5f);
                } else {
                    result = systemSize;
                }
            }
        } catch (Resources.NotFoundException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Reload repeats the request; the observers that bindData registered receive its reply.
     */
    protected MultiStateView.IErrorView getErrorView() {
        return new EncounterErrorView(new ErrorView.IReloadListener() {
            @Override
            public void reload() {
                viewModel.getEncounterData();
            }
        });
    }

    /**
     * Error page for the multi-state view. It inflates its own layout from the application
     * context, and a tap on the reload text calls the stored listener when that listener is not
     * null.
     */
    private class EncounterErrorView implements MultiStateView.IErrorView {

        private final View rootView;

        private ErrorView.IReloadListener listener;

        public EncounterErrorView(ErrorView.IReloadListener reloadListener) {
            listener = reloadListener;
            rootView = LayoutInflater.from(AppConfigLib.getAppContext()).inflate(R.layout.encounter_main_error_page_layout, null, false);
            rootView.findViewById(R.id.encounter_page_error_tv_reload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.reload();
                    }
                }
            });
        }

        @Override
        public View getView() {
            return rootView;
        }

        @Override
        public void show() {
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void hide() {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isOpenPlug() {
        return true;
    }

    @Override
    public int getContentViewId() {
        return R.layout.plugin_encounter_main_fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The button and the clouds loop forever, so they end with the page's view.
        cpAnimator.cancel();
        cloudAnimatorSet.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view is reported on each resume, so every return to the page counts again.
        JDMaUtils.sendPagePv(AppConfigLib.getAppContext(), "encounter", "邂逅", "");
    }
}
