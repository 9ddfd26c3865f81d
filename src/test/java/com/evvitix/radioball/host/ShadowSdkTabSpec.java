package com.evvitix.radioball.host;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/**
 * Host shadow: replaces Robolectric's ShadowTabSpec, so the SDK's own TabHost.TabSpec runs as on
 * Android (see ShadowSdkTabHost). Holds no app code. Registered for every run in
 * robolectric.properties.
 */
@Implements(TabHost.TabSpec.class)
public class ShadowSdkTabSpec {}
