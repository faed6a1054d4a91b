package com.brivivan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of the gift tab: page i is the i-th fragment of the given list, as in ClassifyViewPagerAdapter.
 */
public class PackageViewPagerAdapter extends ClassifyViewPagerAdapter {

    public PackageViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
