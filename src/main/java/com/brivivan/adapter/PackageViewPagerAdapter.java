package com.brivivan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the gift tab: page i is the i-th fragment of the given list.
 */
public class PackageViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> m_fragments;

    public PackageViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        m_fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return m_fragments.get(position);
    }

    @Override
    public int getCount() {
        return m_fragments.size();
    }
}
