package com.brivivan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of the game detail screen: page i is the i-th fragment of the given list, as in ClassifyViewPagerAdapter.
 */
public class EnterAppsViewPagerAdapter extends ClassifyViewPagerAdapter {

    public EnterAppsViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
