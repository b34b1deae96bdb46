/*
 * Stand-in for the maker's push SDK (com.xsb.notify, not published): what the push service reports.
 */
package com.xsb.notify;

import android.content.Context;

public interface PushMessageListener {
    void onReceiveClientId(Context context, String clientId);

    void onReceiveMessageData(Context context, String content);
}
