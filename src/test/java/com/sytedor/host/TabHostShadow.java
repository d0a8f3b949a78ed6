package com.sytedor.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part, not the app's: displaces Robolectric's TabHost shadow, which only records the tabs,
 * so that the framework's own TabHost shows them.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
