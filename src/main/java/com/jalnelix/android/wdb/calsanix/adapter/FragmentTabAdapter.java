/*
 * Pages a fixed list of ScrollAbleFragment instances, taking each page's title from a parallel
 * list. Position i uses fragments.get(i) and titles.get(i), so titles must be at least as long as
 * fragments. saveState returns null, so the adapter contributes no saved state of its own.
 */
package com.jalnelix.android.wdb.calsanix.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.calsanix.widget.scrollAbleLayout.base.ScrollAbleFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<ScrollAbleFragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<ScrollAbleFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone, and a null fragments list throws here.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public List<ScrollAbleFragment> getFragments() {
        // Returns a new empty list when none is set, so callers can iterate without a null check.
        // Items added to that list are not kept.
        return fragments == null ? new ArrayList<ScrollAbleFragment>() : fragments;
    }
}
