package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the Sensors Analytics SDK auto-track hooks woven into clicks and fragment
 * lifecycle methods. Analytics is not rebuilt: the hooks do nothing.
 */
public class SensorsDataAutoTrackHelper {

    public static void trackViewOnClick(View view) {
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle bundle) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void trackFragmentResume(Object fragment) {
    }
}
