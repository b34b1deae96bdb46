/*
 * Shows adapter items one at a time by sliding two child views vertically: the one leaving moves
 * up out of the frame while the other slides in from below, and then the two swap roles. Setup
 * runs in a fixed order: initTipFrame has the adapter create both children, initAnimation builds
 * the shared outgoing and incoming translations, and start binds the first item and launches the
 * first pair of animations. When the incoming animation ends, its listener triggers the next swap,
 * so the loop keeps itself going. curTipIndex is the shared counter that both picks the next item
 * and decides which child slides in.
 */
package com.pribevan.view.LooperVerticalView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 类描述：两个视图轮流上下滚动显示，数据由传入的 TipAdapter 提供
 */
public class LooperVerticalView extends FrameLayout {

    public LooperVerticalView(Context context) {
        super(context);
    }

    public LooperVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LooperVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Bound and animated first by start(); initTipFrame adds it after tip_in, so it is drawn on
     * top at first.
     */
    View tip_out;

    View tip_in;

    /**
     * Counts the items bound so far. Each updateTip takes it modulo the item count as the
     * position, and its parity picks which child gets the new item; for example, with 3 items the
     * values 0, 1, 2, 3 give positions 0, 1, 2, 0.
     */
    int curTipIndex = 0;

    /**
     * Stops the children and animations from being built twice; TipAdapter.setItems clears it to
     * force a rebuild.
     */
    public boolean isInit = false;

    /**
     * True once a loop has been launched; detaching clears it so that the next attach restarts the
     * loop.
     */
    public boolean isStart;

    boolean looper = true;//是否轮播 ，如果不轮播，则不考虑 动画等

    /**
     * 是否开启轮播 默认是开启 轮播，  如果设置false 则不开启 轮播
     *
     * @param looper
     */
    public void setLooper(boolean looper) {
        this.looper = looper;
    }

    /**
     * Ignored entirely while looping is off, so call setLooper first. Each call builds the child
     * views anew; an empty adapter leaves building to start() or setItems.
     */
    public void setAdapter(TipAdapter adapter) {
        if (!looper) {
            return;
        }
        this.adapter = adapter;
        removeAllViews();//每次重加载数据 先移除所有 textview
        isInit = false;
        isStart = false;
        if (adapter != null) {
            adapter.setLooperView(this);
        }
        // The !isInit check always passes after the reset above, so the children are built only
        // when there are items to show.
        if (adapter != null && adapter.getItemCount() > 0 && !isInit) {
            isInit = true;
            initTipFrame();
            initAnimation();
            // A view already on screen gets no attach call, so the loop restarts here.
            if (isAttachedToWindow()) start();
        }
    }

    /**
     * 开始 由外部调用 主界面开始初始化完毕，就调用这个控件的开始方法
     */
    public void start() {
        if (!looper) {
            return;
        }
        // Covers the case where setAdapter or setItems had no items earlier and left the children
        // unbuilt.
        if (!isInit) {
            isInit = true;
            initTipFrame();
            initAnimation();
        }
        // Needs both children, and newTextView returns null when the adapter is missing or empty,
        // so an empty list never starts the loop.
        if (!isStart && tip_in != null && tip_out != null && adapter != null && adapter.getItemCount() > 0) {
            isStart = true;
            //在调用start方法之前，有可能已经开始播放了动画
            tip_in.clearAnimation();//清除动画
            tip_out.clearAnimation();//清除动画
            // Binding tip_out advances curTipIndex to 1, so the next call takes the odd branch.
            // With items A and B, tip_out shows A, then after the start offset A slides out while
            // tip_in slides in with B.
            updateTip(tip_out);
            updateTipAndPlayAnimation();
        }
    }

    /**
     * 初始化 容纳Tip的Frame 抽取出来
     */
    private void initTipFrame() {
        if (!looper) {
            return;
        }
        // Both children come from the adapter's createView and are added here, with tip_out added
        // last.
        tip_out = newTextView();
        tip_in = newTextView();
        if (tip_in != null) {
            addView(tip_in);
        }
        if (tip_out != null) {
            addView(tip_out);
        }
    }

    /**
     * 创建 TextView
     *
     * @return
     */
    private View newTextView() {
        if (!looper) {
            return null;
        }
        View result = null;
        if (adapter != null) {
            if (adapter.getItemCount() == 0) {
                return result;
            }
            result = adapter.createView(getContext(), this);
        }
        return result;
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        if (!looper) {
            return;
        }
        if (adapter == null) {
            return;
        }
        //结束动画的参数
        anim_out = newAnimation(0, -1);
        //新的动画
        anim_in = newAnimation(1, 0);
        // Only the incoming animation has a listener; its end marks one finished swap and starts
        // the next.
        if (anim_in != null) {
            anim_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    updateTipAndPlayAnimationWithCheck();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * The same two Animation objects serve every swap, alternating which child each one is started
     * on.
     */
    Animation anim_in;
    Animation anim_out;

    /**
     * 创建动画
     *
     * @return
     */
    private Animation newAnimation(float fromY, float toY) {
        if (adapter != null && looper) {
            // fromY and toY are fractions of the view's own height. X stays 0.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
            animation.setDuration(adapter.getAnimDuration());//动画时长
            animation.setStartOffset(adapter.getStartOffset());//开始时间（从现在开始取：3秒，第二遍开始也是）
            animation.setInterpolator(new DecelerateInterpolator());
            return animation;
        } else {
            return null;
        }
    }

    /**
     * Time of the last listener-driven swap; a swap requested less than 1000 ms after it is
     * dropped.
     */
    long lastTimeMillis;

    /**
     * 带限制的 播放
     */
    private void updateTipAndPlayAnimationWithCheck() {
        if (adapter != null) {
            if (!looper) {
                return;
            }
            // With the default 3000 ms offset plus 700 ms duration, normal swaps come about 3.7 s
            // apart, so this skips only closely repeated end callbacks.
            if (System.currentTimeMillis() - lastTimeMillis < 1000) {//防止bug  在不适当情况 连续播放
                return;
            }
            lastTimeMillis = System.currentTimeMillis();
            updateTipAndPlayAnimation();
        }
    }

    /**
     * 带动画的更新 动画，但是根据 长度确保不越界
     */
    private void updateTipAndPlayAnimation() {
        if (adapter.getItemCount() == 0) {
            return;
        }
        if (!looper) {
            return;
        }
        View bringToFlow;//将该视图提到最前端
        // On an even index tip_out takes the next item and slides in while tip_in slides out; an
        // odd index mirrors this. updateTip increments the index, so the branches alternate on
        // each swap.
        if (curTipIndex % 2 == 0) {
            updateTip(tip_out);
            tip_in.startAnimation(anim_out);
            tip_out.startAnimation(anim_in);
            bringToFlow = tip_in;
        } else {
            updateTip(tip_in);
            tip_out.startAnimation(anim_out);
            tip_in.startAnimation(anim_in);
            bringToFlow = tip_out;
        }
        // The outgoing child is raised to the front, so the view leaving is drawn over the one
        // arriving.
        bringChildToFront(bringToFlow);
    }

    /**
     * 1个新闻更新 视图项目
     *
     * @param view
     */
    private void updateTip(View view) {
        if (adapter.getItemCount() == 0) {
            return;
        }
        if (!looper) {
            return;
        }
        // The post-increment uses the old value as the position, then advances the counter for the
        // next bind.
        int curPosition = curTipIndex++ % adapter.getItemCount();
        adapter.bindItem(adapter.getItems().get(curPosition), view, curPosition);
    }


    TipAdapter adapter;//传进来的适配器

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting on attach lets a view that was set up before it appears begin looping once it
        // is shown.
        start();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the flag is cleared here; on the next attach, start() clears both children's
        // animations before it resumes.
        isStart = false;
    }

}
