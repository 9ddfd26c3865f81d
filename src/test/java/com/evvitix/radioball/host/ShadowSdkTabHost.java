package com.evvitix.radioball.host;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host shadow: replaces Robolectric's ShadowTabHost, which keeps tab specs in a list and never
 * puts the tab indicators or contents into the view tree, so the SDK's own TabHost runs as on
 * Android. Holds no app code. Registered for every run in robolectric.properties.
 */
@Implements(TabHost.class)
public class ShadowSdkTabHost extends ShadowViewGroup {}
