/*
 * Drives XRecyclerView's paging against a BaseRecyclerAdapter. notifyComplete replaces the data on
 * LOAD and FLASH, appends it on MORE, and records whether more pages exist. The listener logs each
 * onFlash and loadMore call in calls, so the tests count requests rather than watching the screen.
 * Load-more is decided in the scroll-idle callback, which settle() invokes directly after running
 * the posted layout work; startFlashing is what raises onFlash.
 */
package com.pribevan.view.xrecyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.listener.ItemClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {
    private XRecyclerView rv;
    private final List<String> calls = new ArrayList<>();
    private final BaseRecyclerAdapter<String, BaseRecycleViewHolder> adapter = new BaseRecyclerAdapter<String, BaseRecycleViewHolder>() {
        @Override
        protected int getItemLayoutId(int viewType) {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void setViewData(BaseRecycleViewHolder holder, String item, int position) {
            holder.setText(android.R.id.text1, item);
        }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        rv = new XRecyclerView(activity, null);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        rv.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onFlash() {
                calls.add("flash");
            }

            @Override
            public void loadMore() {
                calls.add("more");
            }
        });
        // Attaching to the activity gives the list a window, so layout runs when the main looper
        // is idled.
        activity.setContentView(rv);
    }

    /**
     * Idling first lets the adapter's posted updates and layout run, so the idle-scroll check sees
     * the current rows.
     */
    private void settle() {
        ShadowLooper.idleMainLooper();
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void pagesReplaceOrAppendAndRowsSitBehindTheRefreshHeader() {
        rv.notifyComplete(LoadType.LOAD, Arrays.asList("a", "b"), true);
        rv.notifyComplete(LoadType.MORE, Arrays.asList("c"), true);
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getData());
        rv.notifyComplete(LoadType.FLASH, Arrays.asList("x", "y"), false);
        assertEquals(Arrays.asList("x", "y"), adapter.getData());

        final List<Object> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                clicked.add(item);
                clicked.add(position);
            }
        });
        ShadowLooper.idleMainLooper();
        // One row sits ahead of the data, so "y", at data index 1, is at adapter position 2. The
        // click listener is given that position, not the data index.
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(2);
        assertEquals("y", ((TextView) row.itemView).getText().toString());
        row.itemView.performClick();
        assertEquals(Arrays.<Object>asList("y", 2), clicked);
    }

    @Test
    public void loadMoreOnlyOnceAtTheEndWhileThereIsMore() {
        // With no data yet, reaching the idle state requests nothing.
        settle();
        assertEquals(0, calls.size());
        rv.notifyComplete(LoadType.LOAD, Arrays.asList("a"), true);
        settle();
        // Two settles give only one request, because a second is not asked for while the first is
        // still pending.
        settle();
        assertEquals(Arrays.asList("more"), calls);
        // Ending the MORE load with a message clears the pending state, so the next settle asks
        // again.
        rv.stopFlashOrLoad(LoadType.MORE, "加载失败");
        settle();
        assertEquals(Arrays.asList("more", "more"), calls);
        // An empty last page appends nothing and clears the more flag.
        rv.notifyComplete(LoadType.MORE, new ArrayList<String>(), false);
        settle();
        // The setters chain. With load-more disabled, setting the more flag back on still requests
        // nothing.
        rv.setLoadMoreEnable(false).setHasMore(true);
        settle();
        assertEquals(2, calls.size());
        assertEquals(Arrays.asList("a"), adapter.getData());
    }

    @Test
    public void startFlashingRefreshesOnceUntilStopped() {
        rv.startFlashing(false);
        // Two calls in a row give one onFlash. Completing the FLASH load ends the refresh, after
        // which startFlashing fires again.
        rv.startFlashing(true);
        assertEquals(Arrays.asList("flash"), calls);
        rv.notifyComplete(LoadType.FLASH, Arrays.asList("a"), true);
        rv.startFlashing(true);
        assertEquals(Arrays.asList("flash", "flash"), calls);
    }
}
