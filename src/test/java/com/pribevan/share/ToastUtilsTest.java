/*
 * Robolectric tests for the toast helpers. The short toast wraps its text and keeps the default
 * placement, while the long and split toasts are full-width banners at the top with their own
 * window animation. Assertions read the latest toast's custom view by id, along with its duration,
 * gravity and animation style.
 */
package com.pribevan.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pribevan.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static TextView text(int id) {
        return ShadowToast.getLatestToast().getView().findViewById(id);
    }

    /**
     * Toast has no getter for its window animation, so this reads the private mTN field and its
     * mParams. It depends on those internal field names in the framework classes Robolectric runs.
     */
    private static int windowAnimations(Toast toast) throws Exception {
        Field tn = Toast.class.getDeclaredField("mTN");
        tn.setAccessible(true);
        Object tnObj = tn.get(toast);
        Field params = tnObj.getClass().getDeclaredField("mParams");
        params.setAccessible(true);
        return ((WindowManager.LayoutParams) params.get(tnObj)).windowAnimations;
    }

    @Test
    public void shortToastWrapsItsText() throws Exception {
        ToastUtils.showShortToast(ctx, "分享成功");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("分享成功", text(R.id.rtv_showText).getText().toString());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text(R.id.rtv_showText).getLayoutParams().width);
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        // Checked only as not equal: the short toast keeps whatever default gravity and animation
        // it has.
        assertNotEquals(Gravity.TOP, toast.getGravity());
        assertNotEquals(R.style.XSB_VIEW_Toast, windowAnimations(toast));
    }

    @Test
    public void longToastIsFullWidthBannerSlidingFromTop() throws Exception {
        ToastUtils.showLongToast(ctx, "请先登录");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("请先登录", text(R.id.rtv_showText).getText().toString());
        assertEquals(DisplayUtil.getScreenWidth(ctx), text(R.id.rtv_showText).getLayoutParams().width);
        assertEquals(Gravity.TOP, toast.getGravity());
        // The long variant still uses LENGTH_SHORT; it differs from the short one in width,
        // gravity and animation, not in duration.
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        assertEquals(R.style.XSB_VIEW_Toast, windowAnimations(toast));
    }

    @Test
    public void splitToastShowsBothPartsAsBanner() {
        ToastUtils.showSplitToast(ctx, "浦江读者", "经验+5 积分+10");
        assertEquals("浦江读者", text(R.id.rtv_showText_left).getText().toString());
        assertEquals("经验+5 积分+10", text(R.id.rtv_showText_right).getText().toString());
        // Here the full width is checked on the view_shadow view, not on the text.
        assertEquals(DisplayUtil.getScreenWidth(ctx), ShadowToast.getLatestToast().getView().findViewById(R.id.view_shadow).getLayoutParams().width);
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void nothingToShowCreatesNoToast() {
        // The casts select the CharSequence and View overloads; a null for either must show no
        // toast.
        ToastUtils.showShortToast(ctx, (CharSequence) null);
        ToastUtils.showLongToast(ctx, (android.view.View) null);
        assertNull(ShadowToast.getLatestToast());
    }
}
