/*
 * Does the same tab switching as BaseFragmentAdapter, but driven by a BottomNavigationView, where
 * the ids list maps a menu item id to the fragment at the same position. Construction matches each
 * fragment with any instance already held under its class-name tag and installs the selection
 * listener. It then shows the fragment at the given index without changing the navigation view's
 * selection. Transactions go to the parent fragment's child manager when a parent is given, and
 * otherwise to the activity's.
 */
package com.brarotix.base.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

public class BaseFragmentAdapter2 {

    private BaseActivity activity;
    private BottomNavigationView navigationView;
    private int flId,oldIndex = -1;
    private List<BaseFragment> fragments;
    private List<Integer> ids;
    private BaseFragment fragment;

    public int getOldIndex() {
        return oldIndex;
    }

    private OnFragmentChangeListener onFragmentChangeListener;

    public void setOnFragmentChangeListener(OnFragmentChangeListener onFragmentChangeListener) {
        this.onFragmentChangeListener = onFragmentChangeListener;
        // Calls the new listener at once with the current index, so the caller learns which tab is
        // already shown.
        this.onFragmentChangeListener.onChange(oldIndex);
    }

    public interface OnFragmentChangeListener {
        void onChange(int index);
    }


    public BaseFragmentAdapter2(BaseActivity activity, List<BaseFragment> fragments, BottomNavigationView navigationView, List<Integer> ids, int flId, int index) {
        this.activity = activity;
        this.navigationView = navigationView;
        this.flId = flId;
        this.fragments = fragments;
        this.ids = ids;
        init(index);
    }

    public BaseFragmentAdapter2(BaseFragment fragment, List<BaseFragment> fragments, BottomNavigationView navigationView, List<Integer> ids, int flId, int index) {
        this.fragment = fragment;
        this.activity = (BaseActivity) fragment.getActivity();
        this.navigationView = navigationView;
        this.flId = flId;
        this.fragments = fragments;
        this.ids = ids;
        init(index);
    }

    private void init(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            //绑定tag创建第一个Fragment
            getFragment(i);
        }
        initListener();
        change(index);
    }


    private void initListener() {
        navigationView.setOnNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            // Ids outside the list return false, so that item is not marked selected. Here the
            // listener hears the index before change runs, and indexOf gives the first position
            // when an id repeats.
            if (ids.contains(id)) {
                if (onFragmentChangeListener != null) {
                    onFragmentChangeListener.onChange(ids.indexOf(id));
                }
                change(ids.indexOf(id));
                return true;
            }
            return false;
        });
    }

    private FragmentManager getFm() {
        if (this.fragment != null) {
            return this.fragment.getChildFragmentManager();
        }
        return activity.getSupportFragmentManager();
    }

    private FragmentTransaction getFt() {
        return getFm().beginTransaction();
    }


    public void change(int index) {
        if (index == oldIndex) return;
        BaseFragment fragment = fragments.get(index);

        if (fragment.isAdded()) {
            getFt().show(fragment).commitAllowingStateLoss();
            fragment.setUserVisibleHint(true);
        } else {
            // Gives subclasses non-null arguments.
            if (fragment.getArguments() == null) {
                fragment.setArguments(new Bundle());
            }
            // The class-name tag is what getFragment looks up. The commit is scheduled, so a new
            // fragment is not yet added when its hint is set, and its own onResume handles its
            // first visibility.
            getFt().add(flId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
            fragment.setUserVisibleHint(true);
        }

        for (int i = 0; i < fragments.size(); i++) {
            if (index != i) {
                BaseFragment f = fragments.get(i);
                // Resumed fragments are paused and hidden; every other entry also gets a false
                // hint.
                if (f.isAdded() && f.isResumed()) {
                    if (f.isResumed()) {
                        f.onPause();
                        f.setUserVisibleHint(false);
                    }
                    if (!f.isHidden()) {
                        getFt().hide(f).commitAllowingStateLoss();
                    }
                }
                f.setUserVisibleHint(false);
            }
            oldIndex = index;

        }
    }

    private BaseFragment getFragment(int index) {
        // Tag lookup uses the manager that getFt adds to: the parent fragment's child manager
        // when there is one.
        BaseFragment fragment = (BaseFragment) getFm().findFragmentByTag(fragments.get(index).getClass().getName());
        BaseFragment old = fragments.get(index);

        // An instance already held under the tag replaces the list entry, so changes act on that
        // instance.
        if (fragment != null) {
            if (old == fragment) {
                old = fragment;
            } else {
                fragments.remove(index);
                fragments.add(index, fragment);
            }
        } else {
            fragment = fragments.get(index);
        }

        // A fragment left visible from earlier stays hidden until change shows the selected index.
        if (fragment.isAdded() && !fragment.isHidden()) {
            getFt().hide(fragment).commitAllowingStateLoss();
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }


    public BaseFragment getCurrentFragment() {
        return fragments.get(oldIndex);
    }


}
