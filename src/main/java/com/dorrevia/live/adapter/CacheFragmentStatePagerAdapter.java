/*
 * Pager adapter that leaves page creation to subclasses through createItem and records each
 * fragment it gets from there in a map keyed by page position.
 */
package com.dorrevia.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

/**
 * FragmentStatePagerAdapter whose pages are made by createItem and kept by position.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> mPages = new SparseArray<>();

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = createItem(position);
        // A later getItem for the same position replaces the earlier entry, so the map keeps only
        // the newest fragment per position.
        mPages.put(position, fragment);
        return fragment;
    }

    protected abstract Fragment createItem(int position);
}
