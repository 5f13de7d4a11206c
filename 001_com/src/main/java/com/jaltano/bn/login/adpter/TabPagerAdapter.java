/*
 * Pairs a list of fragments with a parallel array of tab titles for a pager, matching each page to
 * its title by position.
 */
package com.jaltano.bn.login.adpter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.annotation.Nullable;

import com.jaltano.sdk.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public final class TabPagerAdapter extends BaseFragmentPagerAdapter {
    private List<BaseFragment> fragments = new ArrayList<>();
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList, String[] titleArray) {
        super(fm);
        // The caller's list is stored by reference, so later changes to it show up as pages.
        this.fragments = fragmentList;
        this.titles = titleArray;
    }

    @Override
    public final Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public final int getCount() {
        // The page count comes from the fragment list alone, so titles needs at least this many
        // entries.
        return fragments.size();
    }

    @Override
    @Nullable
    public final CharSequence getPageTitle(int i) {
        return titles[i];
    }

    private void updateData(List<BaseFragment> fragmentList, String[] titleArray) {
        this.fragments = fragmentList;
        this.titles = titleArray;
        // Tells the pager to re-read the count and items after both are swapped.
        notifyDataSetChanged();
    }
}
