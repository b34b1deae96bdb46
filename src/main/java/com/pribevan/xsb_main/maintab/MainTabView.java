/*
 * Bottom-bar tab whose text color, icon and selected state all follow one checked flag. Children
 * are looked up in onFinishInflate, so the instance must be inflated from a layout containing
 * iv_tabIcon and rtv_tabText. initLayout and every setter reapply the look through refresh, so
 * they can be called in any order.
 */
package com.pribevan.xsb_main.maintab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.xsb_main.R;

/**
 * 底部导航的一个Tab：图标加文字，选中时显示选中的图标和颜色
 */
public class MainTabView extends LinearLayout {
    private ImageView iconView;
    private TextView textView;
    private Drawable selectDrawable;
    private Drawable defaultDrawable;
    private int selectColor;
    private int defaultColor;
    private boolean checked;

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.iv_tabIcon);
        textView = findViewById(R.id.rtv_tabText);
    }

    public TextView getRtv_TabText() {
        return textView;
    }

    /**
     * @param tabType 1 为凸起的大图标Tab
     */
    public void initLayout(String tabName, int selectColor, int defaultColor, int tabType) {
        this.selectColor = selectColor;
        this.defaultColor = defaultColor;
        textView.setText(tabName);
        // Type 1 enlarges the icon to main_tab_icon_large in both width and height; other types
        // keep the layout's size.
        if (tabType == 1) {
            LayoutParams params = (LayoutParams) iconView.getLayoutParams();
            params.width = params.height = getResources().getDimensionPixelSize(R.dimen.main_tab_icon_large);
        }
        refresh();
    }

    public void setSelectDrawable(Drawable drawable) {
        selectDrawable = drawable;
        refresh();
    }

    public void setDefaultDrawable(Drawable drawable) {
        defaultDrawable = drawable;
        refresh();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refresh();
    }

    private void refresh() {
        textView.setTextColor(checked ? selectColor : defaultColor);
        Drawable drawable = checked ? selectDrawable : defaultDrawable;
        // Until a drawable for the current state is set, the icon keeps whatever it showed before.
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        }
        // Also marks the icon as selected, for any state-dependent drawable it has.
        iconView.setSelected(checked);
    }
}
