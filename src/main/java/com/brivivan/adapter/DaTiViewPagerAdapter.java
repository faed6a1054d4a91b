package com.brivivan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of the quiz screen: page i is the i-th fragment of the given list, as in ClassifyViewPagerAdapter.
 */
public class DaTiViewPagerAdapter extends ClassifyViewPagerAdapter {

    public DaTiViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
