/*
 * Backs a ViewPager with android.app.Fragment pages. instantiateItem and destroyItem only queue
 * attach, add or detach steps on one shared FragmentTransaction, and finishUpdate commits that
 * batch and runs it. Each page is found again by its tag, so getItem is asked for a page only once
 * while the FragmentManager keeps it.
 */
package com.jaltano.bn.login.adpter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager适配器，页面为android.app.Fragment，每个页面一直保留在FragmentManager中，
 * 离开时只detach其视图
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * This is the open batch between the pager's update calls; null means no step is queued yet.
     */
    private FragmentTransaction transaction;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * 指定位置的页面，只在该页面第一次显示时调用
     */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // The tag holds the pager id and the position, so a page already made is found again.
        String tag = "bn:pager:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // The fragment is detached, not removed, so it and its tag stay in the manager.
        // instantiateItem later finds it there and attaches it again instead of calling getItem.
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // The commit is allowed even after the activity has saved its state, and a step made
            // then may be lost on restore.
            transaction.commitAllowingStateLoss();
            transaction = null;
            // The field is cleared first so the next call opens a fresh transaction. Running the
            // commit right away creates the page views now, so isViewFromObject can match them,
            // since getView is null until then.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
