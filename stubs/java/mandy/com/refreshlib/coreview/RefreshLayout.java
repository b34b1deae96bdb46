package mandy.com.refreshlib.coreview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mandy.com.refreshlib.listener.DataStuffer;
import mandy.com.refreshlib.listener.RefreshCompleteCallback;

/**
 * Stand-in for the refreshlib pull-to-refresh library (no public artifact): a small working
 * pull-to-refresh container. Pulling its content down while the content is scrolled to the top
 * reveals a header; releasing past the threshold (or autoRefresh) calls every DataStuffer's
 * onRefresh; completeRefresh closes the header and then calls back.
 */
public class RefreshLayout extends FrameLayout {
    private final List<DataStuffer> stuffers = new ArrayList<>();
    private final TextView header;
    private final int threshold;
    private final int touchSlop;
    private boolean refreshing;
    private float downY;
    private int offset;
    private ValueAnimator animator;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
    }

    public void addDataStuffer(DataStuffer stuffer) {
        stuffers.add(stuffer);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void autoRefresh() {
        if (refreshing) {
            return;
        }
        startRefresh();
    }

    public void completeRefresh(final RefreshCompleteCallback callback) {
        animateTo(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                refreshing = false;
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    private void startRefresh() {
        refreshing = true;
        animateTo(threshold, null);
        for (DataStuffer stuffer : new ArrayList<>(stuffers)) {
            stuffer.onRefresh();
        }
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void setOffset(int value) {
        offset = Math.max(0, value);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = offset;
        header.setLayoutParams(params);
        header.setText(refreshing ? "正在刷新..." : offset >= threshold ? "释放刷新" : "下拉刷新");
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    private void animateTo(int target, AnimatorListenerAdapter end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        if (end != null) {
            animator.addListener(end);
        }
        animator.start();
    }

    /**
     * True when the content, or any view inside it, is not at its top.
     */
    private static boolean canScrollUp(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getTop() < 0 || canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return !refreshing && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - downY > touchSlop && !canScrollUp(content());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setOffset((int) ((ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= threshold) {
                    startRefresh();
                } else {
                    animateTo(0, null);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
