/*
 * Base fragment that tracks its own visible and paused state, turning resume, hidden and
 * user-visible-hint callbacks into a one-time init plus loadResume and loadPause calls.
 * onCreateView builds a container once, from getContentView with getLayout's layout inside it, and
 * marks it prepared. setUserVisibleHint, onResume and onHiddenChanged then call onVisible or
 * pause, depending on isAdded, the hint and the hidden state. onVisible runs initView,
 * initListener and initData once, after a delay, and then resume. resume and pause pass the state
 * on to the child fragments before calling the subclass hooks.
 */
package com.brarotix.base.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.xj.hb.R;

public abstract class BaseFragment extends Fragment implements IInit {

    private LayoutInflater inflater;
    private ViewGroup fragmentView;
    /**
     * isPrepared means the container exists; isInitData means the one-time init has run; isPause
     * starts true, so the first resume goes through and a pause before any resume does nothing.
     */
    private boolean isPrepared = false, isInitData = false, isPause = true;//标志位

    /**
     * Another fragment whose state isResume reports; it is read only by isResume and by onResume's
     * early exit.
     */
    private BaseFragment fragment;

    public BaseFragment bindFragment(BaseFragment fragment){
        this.fragment = fragment;
        return this;
    }

    public boolean isResume(){
       // Reports on the bound fragment, not on this one, and is false when none is bound.
       return fragment != null && !fragment.isPause && fragment.isPrepared &&  fragment.isAdded() && fragment.getUserVisibleHint() && !fragment.isHidden();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // The container is built only on the first call; later calls return the same view, so the
        // layout is never inflated twice.
        if (fragmentView == null) {
            fragmentView = getContentView(inflater, container, savedInstanceState);
            int layout = getLayout();
            if (layout!=-1)setContentView(layout);
            isPrepared = true;
        }
        return fragmentView;
    }

    /**
     * Searches the container built in onCreateView, so it must not be called before that.
     */
    final public <T extends View> T findViewById(int id) {
        return fragmentView.findViewById(id);
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A true hint while shown starts or resumes the fragment; otherwise it pauses, but only
        // once the view exists.
        if (isAdded() && getUserVisibleHint() && !isHidden()) {
            onVisible();
        } else if (isPrepared && isAdded()) {
            pause();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    final public void onResume() {
        // When another fragment is bound and this one is not added, only the framework's resume
        // runs and no visibility handling happens.
        if (!isAdded()&&fragment!=null){//当绑定fragment后
            super.onResume();
            return;
        }
        // The isPause check keeps a fragment that was already resumed through its visibility hint
        // from being resumed a second time.
        if (isPause && isPrepared && isAdded() && getUserVisibleHint() && !isHidden()) {
            onVisible();
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isPause && isPrepared && isAdded() && getUserVisibleHint() && !isHidden()) {
            onVisible();
        } else if (isPrepared && isAdded()) {
            pause();
        }
    }

    private void onVisible() {
        if (!isInitData) {
            // First visibility defers the one-time init by 100 ms; a second onVisible within that
            // delay posts another callback, which finds isInitData set and does nothing.
            new Handler().postDelayed(() -> {
                if (isInitData) return;
                isInitData = true;
                initView();
                initListener();
                initData();
                isPause = true;
                resume();
            }, 100);
        } else {
            isPause = true;
            resume();
        }
    }

    private void resume() {
        isPause = false;
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && ((BaseFragment)fragment).isResume()){
                fragment.onResume();
            }else{
                fragment.onResume();
            }
        }
        loadResume();
    }

    private void pause() {
        // The guard means repeated pause triggers (onPause, a false hint, being hidden) pause the
        // children and call loadPause only once.
        if (isPause) return;
        isPause = true;
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onPause();
        }
        loadPause();
    }

    public BaseFragment setContentView(int layoutId) {
        // Inflating with attachToRoot false and then adding the view keeps the layout params from
        // the XML root; the container from onCreateView must already exist.
        fragmentView.addView(inflater.inflate(layoutId, fragmentView, false));
        return this;
    }

    public BaseFragment setContentView(View view) {
        fragmentView.addView(view);
        return this;
    }


    public void loadPause() {
        System.out.println("生命周期——loadPause" + toString());
    }

    public void loadResume() {
        System.out.println("生命周期——loadResume" + toString());
    }


    public ViewGroup getContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Default container; a subclass may return its own ViewGroup, and setContentView adds into
        // whatever is returned here.
        return (ViewGroup) inflater.inflate(R.layout.base_fragment, container, false);
    }

    /**
     * 清除Fragment状态
     */
    public synchronized void clear() {
        // Resetting the flags and inflating the layout afresh makes the next visibility run the
        // full init again; the view stays prepared, and nothing happens before it exists.
        if (fragmentView != null) {
            isInitData = false;
            isPause = true;
            fragmentView.removeAllViews();
            int layout = getLayout();
            if (layout != -1) setContentView(layout);
        }
    }

    protected <T extends View> T click(int id, View.OnClickListener listener) {
        View view = $(id);
        view.setOnClickListener(listener);
        // Unchecked cast: the caller's target type must match the view's real class.
        return (T) view;
    }

    public TextView text(int id, int text) {
        TextView view = $(id);
        view.setText(text);
        return view;
    }

    public TextView text(int id, String text) {
        TextView view = $(id);
        view.setText(text);
        return view;
    }

    public <T extends View> T $(int id) {
        return findViewById(id);
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * For compose: the request's answers are dropped once the host activity is destroyed.
     */
    protected <T> LifecycleTransformer<T> bindUntilDestroy() {
        // The host activity must be an RxAppCompatActivity, or this cast throws.
        return ((RxAppCompatActivity) requireActivity()).bindUntilEvent(ActivityEvent.DESTROY);
    }

}
