/*
 * Checks LooperVerticalView, a view that cycles through a list of items. Once it is attached and
 * has items, it keeps exactly two children: tip_out for the item on screen and tip_in for the one
 * sliding in. Each slide binds the next item by a running count taken modulo the list size.
 * nextSlide lets real time pass and then advances the main looper's virtual clock. The tests cover
 * the wrap-around, replacing the items or the adapter while on screen, and the cases where no
 * child is added.
 */
package com.pribevan.view.LooperVerticalView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LooperVerticalViewTest {
    private Activity activity;
    private LooperVerticalView looper;
    /**
     * Inflates a plain list row, which is a single TextView, and writes the item into it, so a
     * child's text shows which item was bound to it.
     */
    private final TipAdapter<String> adapter = new TipAdapter<String>(android.R.layout.simple_list_item_1) {
        @Override
        public void bindItem(String item, View view, int position) {
            ((TextView) view).setText(item);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        looper = new LooperVerticalView(activity);
    }

    /** One cycle: the start offset plus the slide. Swaps closer than 1 s of wall time are dropped. */
    private static void nextSlide() throws InterruptedException {
        // The sleep has to come before the idle: the swap is posted on the virtual clock but
        // dropped unless a second of wall time has passed, so idling first would lose it.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(3700, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void tickerCyclesThroughItemsInOrder() throws Exception {
        adapter.setItems(Arrays.asList("一", "二", "三"));
        looper.setAdapter(adapter);
        activity.setContentView(looper);
        // Runs the work posted on attach, so the first pair is bound before the children are
        // counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, looper.getChildCount());
        // "一" is shown, "二" slides in over it
        assertEquals("二", ((TextView) looper.tip_in).getText().toString());
        assertEquals("一", ((TextView) looper.tip_out).getText().toString());
        // The first slide binds the third item (count 2); the second slide reaches count 3, which
        // wraps to index 0 with three items.
        nextSlide();
        assertEquals("三", ((TextView) looper.tip_out).getText().toString());
        nextSlide();
        assertEquals("一", ((TextView) looper.tip_in).getText().toString());
    }

    @Test
    public void setItemsRestartsFromTheFirstNewItem() throws Exception {
        adapter.setItems(Arrays.asList("一", "二", "三"));
        looper.setAdapter(adapter);
        activity.setContentView(looper);
        nextSlide();
        // The looper is not idled after this call: the new list is bound to both children at once,
        // starting from its first item.
        adapter.setItems(Arrays.asList("甲", "乙"));
        assertEquals("甲", ((TextView) looper.tip_out).getText().toString());
        assertEquals("乙", ((TextView) looper.tip_in).getText().toString());
        // The two children are reused; new items add none.
        assertEquals(2, looper.getChildCount());
    }

    @Test
    public void setAdapterAgainOnScreenLoopsTheNewItems() throws Exception {
        adapter.setItems(Arrays.asList("一", "二"));
        looper.setAdapter(adapter);
        activity.setContentView(looper);
        TipAdapter<String> other = new TipAdapter<String>(android.R.layout.simple_list_item_1) {
            @Override
            public void bindItem(String item, View view, int position) {
                ((TextView) view).setText(item);
            }
        };
        other.setItems(Arrays.asList("甲", "乙", "丙"));
        // Swapping adapters on screen keeps the count. With three new items, count 2 gives index 2
        // and count 3 wraps to index 0; one more slide gives count 4, which is index 1.
        looper.setAdapter(other);
        assertEquals(2, looper.getChildCount());
        assertSame(looper, looper.tip_out.getParent());
        // the bind count goes on: index 2 and 3 of the new list
        assertEquals("丙", ((TextView) looper.tip_out).getText().toString());
        assertEquals("甲", ((TextView) looper.tip_in).getText().toString());
        nextSlide();
        assertEquals("乙", ((TextView) looper.tip_out).getText().toString());
    }

    @Test
    public void emptyListOrLoopingOffShowsNothing() {
        // JUnit builds a new test instance for each method, so this adapter has never been given
        // items here, and an empty list adds no children and never starts.
        looper.setAdapter(adapter);
        activity.setContentView(looper);
        ShadowLooper.idleMainLooper();
        assertEquals(0, looper.getChildCount());
        assertFalse(looper.isStart);

        LooperVerticalView still = new LooperVerticalView(activity);
        // With looping off, even an explicit start() on a one-item list adds no children and
        // leaves tip_in unset.
        still.setLooper(false);
        adapter.setItems(Arrays.asList("一"));
        still.setAdapter(adapter);
        still.start();
        assertEquals(0, still.getChildCount());
        assertNull(still.tip_in);
    }
}
