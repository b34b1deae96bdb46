package com.pribevan.xsb_news_common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Keeps the state shared by the news lists: the list video and the network-change filter. The
 * lists of this app hold no video rows, so no list player is ever running: the video calls of the
 * screens (stop, pause, release, back press) find nothing to act on.
 */
public class NewsManager {
    private static NewsManager instance;

    public static synchronized NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }
        return instance;
    }

    /**
     * Connectivity changes.
     */
    public static IntentFilter createFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public void stopVideo() {
    }

    public void pause() {
    }

    public void release() {
    }

    /**
     * The news tab was hidden.
     */
    public void onHide() {
        pause();
    }

    /**
     * True when the list video consumed the back press (it was full screen).
     */
    public boolean handleBackPressed(Activity activity) {
        return false;
    }

    /**
     * Pauses the list video when the network changes; the caller unregisters the receiver.
     */
    public BroadcastReceiver registerNetworkReceiver(Activity activity) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pause();
            }
        };
        activity.registerReceiver(receiver, createFilter());
        return receiver;
    }
}
