/*
 * A title bar inflated from title_view into this frame. The constructor wires all six buttons to
 * this view's onClick, sizes the status-bar spacer and reads the XML attributes to set the title
 * and which buttons show. onClick turns the tapped button's resource id into a small index and
 * passes it to the matching listener when one is set. Later setters change the title, icons and
 * colour, and the getters expose inner views for styling.
 */
package com.pribevan.mvp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.mvp.R;
import com.pribevan.mvp.utils.StatusBarUtils;

/**
 * The title bar of a screen: a status-bar spacer, a background image made on demand, two left
 * buttons (the first is "back"), a centred title, two right buttons each as an image or a text,
 * and a bottom line. The layout attributes set the title and which buttons show. Taps report the
 * ids 0 and 1 (left) to OnLeftClickListener and 2, 3 (right images) and 4, 5 (right texts) to
 * OnRightClickListener.
 */
public class TitleView extends FrameLayout implements View.OnClickListener {

    public interface OnLeftClickListener {
        void onLeftClick(View v, int id);
    }

    public interface OnRightClickListener {
        void onRightClick(View v, int id);
    }

    private View view_statusBar, view_line;
    private ImageView view_titleBg;
    private ImageView iv_left_one, iv_left_two, iv_right_one, iv_right_two;
    private TextView tv_title, tv_right_one, tv_right_two;
    private OnLeftClickListener onLeftClickListener;
    private OnRightClickListener onRightClickListener;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_view, this, true);
        view_statusBar = findViewById(R.id.titleView_statusBar);
        view_line = findViewById(R.id.titleView_line);
        iv_left_one = findViewById(R.id.titleView_leftOne);
        iv_left_two = findViewById(R.id.titleView_leftTwo);
        tv_title = findViewById(R.id.titleView_title);
        iv_right_one = findViewById(R.id.titleView_rightOneImg);
        iv_right_two = findViewById(R.id.titleView_rightTwoImg);
        tv_right_one = findViewById(R.id.titleView_rightOneText);
        tv_right_two = findViewById(R.id.titleView_rightTwoText);
        // All six buttons share this view as their click listener, and onClick tells them apart by
        // id.
        View[] buttons = {iv_left_one, iv_left_two, iv_right_one, iv_right_two, tv_right_one, tv_right_two};
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
        // The spacer gets the system status bar's height, so the title row sits below the bar when
        // the screen draws underneath it.
        StatusBarUtils.setStatusBarHeight(view_statusBar);
        // White is set only when the layout gave no background, so a background set in XML takes
        // precedence.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        // A missing title attribute gives null, which leaves the title empty.
        tv_title.setText(a.getString(R.styleable.TitleView_titleView_title));
        // "@null" hides the back button; without the attribute it shows the back arrow.
        setImage(iv_left_one, a.hasValueOrEmpty(R.styleable.TitleView_titleView_leftOneImg)
                ? a.getResourceId(R.styleable.TitleView_titleView_leftOneImg, 0) : R.mipmap.app_navigation_icon_back_dark);
        // An unset attribute gives resource id 0, and setImage then hides that button.
        setImage(iv_left_two, a.getResourceId(R.styleable.TitleView_titleView_leftTwoImg, 0));
        setImage(iv_right_one, a.getResourceId(R.styleable.TitleView_titleView_rightOneImg, 0));
        setImage(iv_right_two, a.getResourceId(R.styleable.TitleView_titleView_rightTwoImg, 0));
        setText(tv_right_one, a.getString(R.styleable.TitleView_titleView_rightOneText));
        setText(tv_right_two, a.getString(R.styleable.TitleView_titleView_rightTwoText));
        // The TypedArray is returned to the pool, so every read must come before this line.
        a.recycle();
    }

    /**
     * A res of 0 hides the view but keeps its previous image.
     */
    private static void setImage(ImageView view, int res) {
        if (res != 0) {
            view.setImageResource(res);
        }
        view.setVisibility(res != 0 ? VISIBLE : GONE);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // A null or empty text hides the button, so only right texts given a value take up space.
        view.setVisibility(text != null && text.length() > 0 ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titleView_leftOne || id == R.id.titleView_leftTwo) {
            if (onLeftClickListener != null) {
                // The first left button reports 0 and the second reports 1. With no left listener
                // set, even the back arrow does nothing.
                onLeftClickListener.onLeftClick(v, id == R.id.titleView_leftOne ? 0 : 1);
            }
        } else if (onRightClickListener != null) {
            // Any id that is not one of the first three maps to 5; among the six wired views only
            // the second right text can reach it. For example, tapping the first right text
            // reports 4.
            int which = id == R.id.titleView_rightOneImg ? 2 : id == R.id.titleView_rightTwoImg ? 3
                    : id == R.id.titleView_rightOneText ? 4 : 5;
            onRightClickListener.onRightClick(v, which);
        }
    }

    public void setOnLeftClickListener(OnLeftClickListener l) {
        this.onLeftClickListener = l;
    }

    public void setOnRightClickListener(OnRightClickListener l) {
        this.onRightClickListener = l;
    }

    public void setTitleTextColor(int colorResId) {
        // This expects a colour resource id such as R.color.x; a raw colour value would be looked
        // up as an id and fail.
        tv_title.setTextColor(getResources().getColor(colorResId));
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public TextView getTv_right_one() {
        return tv_right_one;
    }

    /**
     * Puts an icon left of the first right text.
     */
    public void setRightTextDrawableLeft(@DrawableRes int res) {
        // Passing 0 removes the icon.
        tv_right_one.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

    public View getView_line() {
        return view_line;
    }

    public View getView_statusBar() {
        return view_statusBar;
    }

    /**
     * The background image behind the whole bar, status bar included; created on the first call
     * with create true, else null until then.
     */
    public ImageView getView_titleBg(boolean create) {
        if (view_titleBg == null && create) {
            view_titleBg = new ImageView(getContext());
            view_titleBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Index 0 puts the image behind every inflated child. Filling the parent makes it
            // cover the status-bar spacer as well.
            addView(view_titleBg, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view_titleBg;
    }

    public void setLeftOneImge(@DrawableRes int res) {
        setImage(iv_left_one, res);
    }

    public void setRightOneImge(@DrawableRes int res) {
        setImage(iv_right_one, res);
    }
}
