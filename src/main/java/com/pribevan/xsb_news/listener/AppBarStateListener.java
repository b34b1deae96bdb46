package com.pribevan.xsb_news.listener;

import android.support.design.widget.AppBarLayout;

/**
 * AppBarLayout 滑动状态的监听（专题页留有此类型的字段，尚未使用）
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
}
