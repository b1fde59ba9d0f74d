/*
 * Switches among a list of BaseFragments in one container as the user checks RadioButtons, pairing
 * the n-th RadioButton found in the group with the n-th fragment. Construction first matches each
 * list entry with any fragment the manager already holds under its class-name tag, hiding any left
 * visible. It then collects the buttons, checks the initial one and shows its fragment. change
 * shows or adds the chosen fragment, pauses and hides the rest, records the index and notifies the
 * listener. Transactions go to the parent fragment's child manager when a parent is given, and
 * otherwise to the activity's.
 */
package com.brarotix.base.ui;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseFragmentAdapter {


    private BaseActivity activity;
    private RadioGroup radioGroup;
    /**
     * fragmentSize is the number of RadioButtons found; oldIndex stays -1 until the first change.
     */
    private int flId, fragmentSize, oldIndex = -1;
    private List<BaseFragment> fragments;
    private List<RadioButton> rbs;
    /**
     * Parent fragment, set only by the fragment constructors; when present, transactions use its
     * child manager.
     */
    private BaseFragment fragment;

    public int getOldIndex() {
        return oldIndex;
    }

    private OnFragmentChangeListener onFragmentChangeListener;

    public void setOnFragmentChangeListener(OnFragmentChangeListener onFragmentChangeListener) {
        this.onFragmentChangeListener = onFragmentChangeListener;
    }

    public interface OnFragmentChangeListener {
        void onChange(int index);
    }
    public BaseFragmentAdapter(BaseActivity activity, List<BaseFragment> fragments, int rgId, int flId) {
        this(activity, fragments, (RadioGroup) activity.findViewById(rgId), flId,0);
    }

    public BaseFragmentAdapter(BaseActivity activity, List<BaseFragment> fragments, int rgId, int flId, int index) {
        this(activity, fragments, (RadioGroup) activity.findViewById(rgId), flId,index);
    }

    public BaseFragmentAdapter(BaseActivity activity, List<BaseFragment> fragments, RadioGroup radioGroup, int flId, int index) {
        this.activity = activity;
        this.radioGroup = radioGroup;
        this.flId = flId;
        this.fragments = fragments;
        init(index);
    }

    public BaseFragmentAdapter(BaseActivity activity, List<BaseFragment> fragments, RadioGroup radioGroup, int flId) {
        this(activity, fragments, radioGroup, flId,0);
    }

    public BaseFragmentAdapter(BaseFragment fragment, List<BaseFragment> fragments, RadioGroup radioGroup, int flId) {
        this(fragment, fragments, radioGroup, flId, 0);
    }

    public BaseFragmentAdapter(BaseFragment fragment, List<BaseFragment> fragments, RadioGroup radioGroup, int flId, int index) {
        this.fragment = fragment;
        this.activity = (BaseActivity) fragment.getActivity();
        this.radioGroup = radioGroup;
        this.flId = flId;
        this.fragments = fragments;
        init(index);
    }

    private void init(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            //绑定tag创建第一个Fragment
            getFragment(i);
        }
        //绑定RadioButton队列
        rbs = new ArrayList<>();
        findRadioButton(radioGroup);
        fragmentSize = rbs.size();
        // The button is checked before the listener is installed, so no switch fires here and
        // change below shows the fragment directly; index must be within the buttons found.
        rbs.get(index).setChecked(true);
        initListener();
        change(index);
    }

    /**
     * Walks depth-first in layout order, so buttons nested inside other ViewGroups are found and
     * numbered in the order they appear.
     */
    private void findRadioButton(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof RadioButton) {
                rbs.add((RadioButton) view);
            } else if (view instanceof ViewGroup){
                findRadioButton((ViewGroup) view);
            }
        }

    }

    private void initListener() {
        // Maps the checked id to its button position: with buttons A, B and C, checking B calls
        // change(1).
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < fragmentSize; i++) {
                if (rbs.get(i).getId() == checkedId) {
                    change(i);
                }
            }
        });
    }

    private FragmentManager getFm(){
        if (this.fragment != null){
            return this.fragment.getChildFragmentManager();
        }
        return activity.getSupportFragmentManager();
    }

    private FragmentTransaction getFt(){
        return getFm().beginTransaction();
    }

    public void changeRb(int i) {
        // Hides the current fragment only when the index is in range and another tab is chosen
        // (checking the current button again shows nothing), yet the check below runs either way
        // and throws on a bad index.
        if (rbs != null && rbs.size() - 1 >= i && i != oldIndex) {
            if (getCurrentFragment() != null) {
                getFt().hide(getCurrentFragment()).commit();
            }
        }
        rbs.get(i).setChecked(true);
    }

    public void changeTabIndex(int i) {
        // Only checks the button; the checked-change listener performs the switch, and choosing
        // the current index changes nothing because change returns early.
        rbs.get(i).setChecked(true);
    }

    private HashMap<String, Pair> fragmentHash = new HashMap<>();

    public void bindFragmentsHash(HashMap<String, Pair> fragmentHash) {
        this.fragmentHash = fragmentHash;
    }

    public void change(int index) {
        if (index == oldIndex) return;
        BaseFragment fragment = fragments.get(index);

        if (fragment.isAdded()) {
            getFt().show(fragment).commitAllowingStateLoss();
            fragment.setUserVisibleHint(true);
        } else {
            // An empty Bundle gives the fragment non-null arguments.
            if (fragment.getArguments() == null) {
                fragment.setArguments(new Bundle());
            }
            // The class name is the tag getFragment looks up, so two entries of the same class
            // would share a tag. The commit is scheduled rather than run at once, so a newly added
            // fragment is not yet added when its hint is set, and its own onResume handles its
            // first visibility.
            getFt().add(flId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
            fragment.setUserVisibleHint(true);
        }

        for (int i = 0; i < fragments.size(); i++) {
            if (index != i) {
                BaseFragment f = fragments.get(i);
                // Other fragments that are still resumed get onPause, which runs BaseFragment's
                // pause for them and their children, and are then hidden; every other entry also
                // gets a false hint.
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
        }

        // Set and reported once, after the other fragments are hidden.
        oldIndex = index;

        if (onFragmentChangeListener != null) {
            onFragmentChangeListener.onChange(index);
        }
    }

    private BaseFragment getFragment(int index) {
        // Looked up in the manager that getFt adds to: the parent fragment's child manager when
        // there is one.
        BaseFragment fragment = (BaseFragment) getFm().findFragmentByTag(fragments.get(index).getClass().getName());
        BaseFragment old = fragments.get(index);

        // A fragment already held under the tag, for example after state restoration, replaces the
        // list entry, so later changes act on the live instance.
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

        // A fragment left visible from an earlier state stays hidden until change shows the
        // selected index.
        if (fragment.isAdded() && !fragment.isHidden()) {
            getFt().hide(fragment).commitAllowingStateLoss();
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }


    public BaseFragment getCurrentFragment() {
        // Valid once the constructor's change has set oldIndex.
        return fragments.get(oldIndex);
    }


}
