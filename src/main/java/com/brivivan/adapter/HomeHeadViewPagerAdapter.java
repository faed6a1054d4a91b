package com.brivivan.adapter;

import android.view.View;

import java.util.List;

/**
 * Banner pages at the top of the home tab: page i is the i-th of the given views, as in WelcomeAdapter.
 */
public class HomeHeadViewPagerAdapter extends WelcomeAdapter {

    public HomeHeadViewPagerAdapter(List<View> views) {
        super(views);
    }
}
