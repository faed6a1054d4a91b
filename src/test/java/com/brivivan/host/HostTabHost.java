package com.brivivan.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host-side help: an empty shadow in place of Robolectric's TabHost shadow, so that the real TabHost runs. */
@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {
}
