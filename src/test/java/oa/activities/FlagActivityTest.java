/*
 * Robolectric test that FlagActivity, started for a result, finishes itself after about three
 * seconds with RESULT_OK and a "name" extra of "tester". The caller's recorded start intent is
 * replayed into the activity under test, so the result goes back to that caller.
 */
package oa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlagActivityTest {

    @Test
    public void returnsTesterAfterThreeSeconds() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new Intent(caller, FlagActivity.class), 7);
        // The intent the caller recorded is used to build FlagActivity, so the activity runs with
        // the same extras and result setup as the caller's start.
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        ActivityController<FlagActivity> c = Robolectric.buildActivity(FlagActivity.class, started).setup();
        FlagActivity flag = c.get();
        // At 2900 ms of looper time the activity is still open.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(flag.isFinishing());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // 200 ms more takes the total to 3100 ms, past three seconds, and the activity is
        // finishing.
        assertTrue(flag.isFinishing());
        ShadowActivity s = Shadows.shadowOf(flag);
        // The result is read from the activity's shadow, as set before it finished.
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        assertEquals("tester", s.getResultIntent().getStringExtra("name"));
    }
}
