/*
 * Pager adapter over a list of BaseFragments, one page per entry, with optional titles that
 * default to the page position.
 */
package com.brarotix.base.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    private String[] titleNames;

    public ViewPagerAdapter(@NonNull FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public ViewPagerAdapter(@NonNull FragmentManager fm, List<BaseFragment> fragments, String[] names) {
        super(fm);
        this.fragments = fragments;
        this.titleNames = names;
    }

    /**
     * Fragments and titles are replaced together, and the titles must cover every fragment
     * position. FragmentPagerAdapter calls getItem only for positions that have no fragment yet,
     * so existing pages may keep their earlier fragments.
     */
    public void setFragments(String[] names, List<BaseFragment> fragments) {
        this.fragments = fragments;
        this.titleNames = names;
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (this.titleNames==null){
            // With no titles the position itself is the title, so page 2 is titled "2".
            return String.valueOf(position);
        }
        return this.titleNames[position];
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
