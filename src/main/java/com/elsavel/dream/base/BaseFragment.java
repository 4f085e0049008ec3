/*
 * Gives fragments the start-up order of BaseActivity, run inside onCreateView: inflate, bind,
 * create the presenter and add it as a lifecycle observer, then initView with the root and
 * initData. Unlike the activity, it does not call setLifecycleOwner.
 */
package com.elsavel.dream.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elsavel.dream.mvp.IView;
import com.elsavel.dream.utils.ToastUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment with a presenter: inflates getLayoutRes(), binds the views, creates the presenter and hands it
 * this fragment's lifecycle, then runs initView and initData.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IView {

    public String TAG = getClass().getSimpleName();

    protected P presenter;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // false because the fragment manager attaches the root to the container itself.
        View root = inflater.inflate(getLayoutRes(), container, false);
        unbinder = ButterKnife.bind(this, root);
        // Runs on every onCreateView, so a view recreated from the back stack gets a new presenter
        // and a new observer.
        presenter = loadPresenter();
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
        initView(root);
        initData();
        return root;
    }

    /** Seen by the user: its page chosen, it and its tab shown, and its screen in front (resumed, so its view is there). */
    protected boolean isSeenInFront() {
        // && stops early, so getView() is only called once the fragment is resumed.
        return getUserVisibleHint() && isResumed() && getView().isShown();
    }

    protected abstract P loadPresenter();

    protected abstract int getLayoutRes();

    protected abstract void initView(View root);

    protected abstract void initData();

    @Override
    public boolean isActive() {
        // False before attach and after detach, when getActivity() would be null.
        return isAdded() && getActivity() != null;
    }

    public void toast(String msg) {
        ToastUtils.show(getActivity(), msg);
    }

    public void toast(int resId) {
        ToastUtils.show(getActivity(), resId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here rather than in onDestroy matches the view's lifetime, which can end while
        // the fragment lives on.
        unbinder.unbind();
    }
}
