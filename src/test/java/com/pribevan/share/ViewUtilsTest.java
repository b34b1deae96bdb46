/*
 * Robolectric test of a LoadingView's error state: showError and showLoadingError set its message,
 * and known codes map to string resources. Tapping retry then calls the reload listener and
 * switches the view back to its spinner.
 */
package com.pribevan.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pribevan.view.LoadingView;
import com.pribevan.view.R;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void errorPageRetriesThroughReloadListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView lv = new LoadingView(activity, null);
        final View[] tapped = new View[1];
        lv.setListener(new LoadingView.ReloadListener() {
            @Override
            public boolean reLoad(View v) {
                tapped[0] = v;
                return true;
            }
        });
        lv.stopLoading();
        ViewUtils.showError(lv, "频道不存在", 10010);
        TextView text = lv.findViewById(R.id.tv_loading_text);
        View retry = lv.findViewById(R.id.tv_loading_action);
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals("频道不存在", text.getText().toString());
        // ERROR_NETWORK and CODE_CHANNEL_OFFLINE each map to their own string resource instead of
        // a passed-in message.
        ViewUtils.showLoadingError(lv, CreateTaskFactory.ERROR_NETWORK);
        assertEquals(activity.getString(R.string.xsb_view_no_network), text.getText().toString());
        ViewUtils.showLoadingError(lv, ViewUtils.CODE_CHANNEL_OFFLINE);
        assertEquals(activity.getString(R.string.xsb_view_channel_offline), text.getText().toString());
        assertEquals(activity.getString(R.string.xsb_view_reload), ((TextView) retry).getText().toString());

        retry.performClick();
        assertSame(retry, tapped[0]);
        // With the listener returning true, the retry button hides and the progress bar shows
        // again.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, lv.findViewById(R.id.pb_loading).getVisibility());
        // A null view must not throw; the test passes only if this call returns.
        ViewUtils.showLoadingError(null, 1);
    }
}
