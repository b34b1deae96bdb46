/*
 * Applies an app-wide grey mode through activity lifecycle callbacks. init registers one shared
 * instance with the application. Each activity created after that is recorded and at once given
 * the current mode, and setBlackWhiteMode changes the flag and reapplies it to every recorded
 * activity. Destroyed activities are removed, so the list holds only live ones. get returns null
 * until init has run.
 */
package com.pribevan.mvp.utils;

import android.app.Activity;
import android.app.Application;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Grey (black-and-white) mode for the whole app: when on, every live and later activity draws its
 * window through a zero-saturation layer.
 */
public class ColorSaturation implements Application.ActivityLifecycleCallbacks {
    private static ColorSaturation instance;
    private final List<Activity> activities = new ArrayList<>();
    private boolean blackWhite;

    /**
     * The instance is created only on the first call, but registration runs on every call.
     */
    public static void init(Application app) {
        if (instance == null) {
            instance = new ColorSaturation();
        }
        app.registerActivityLifecycleCallbacks(instance);
    }

    public static ColorSaturation get() {
        return instance;
    }

    public void setBlackWhiteMode(boolean on) {
        blackWhite = on;
        for (Activity activity : activities) {
            apply(activity);
        }
    }

    /**
     * Saturation 0 reduces every pixel to grey. The paint's filter is used when the hardware layer
     * is composited, so the decor view and all its children draw grey. Turning the mode off drops
     * the layer, and its filter goes with it.
     */
    private void apply(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (blackWhite) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            decor.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            decor.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The activity is recorded before apply so that later mode changes reach it. Applying here
        // covers screens opened while grey mode is already on.
        activities.add(activity);
        apply(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
