package com.sytedor.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Host part, not the app's: lets the framework's TabSpec keep its indicator and its content intent.
 */
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
