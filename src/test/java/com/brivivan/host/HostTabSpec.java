package com.brivivan.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host-side help: an empty shadow in place of Robolectric's TabSpec shadow, so that the real TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class HostTabSpec {
}
