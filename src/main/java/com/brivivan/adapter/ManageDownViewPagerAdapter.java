package com.brivivan.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages of the download manager: page i is the i-th of the given views, as in WelcomeAdapter.
 */
public class ManageDownViewPagerAdapter extends WelcomeAdapter {

    public ManageDownViewPagerAdapter(List<View> views) {
        super(views);
    }
}
