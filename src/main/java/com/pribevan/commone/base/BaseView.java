package com.pribevan.commone.base;

import com.pribevan.share.ViewHeightAnimator;

/**
 * 新闻首页及频道页（NewsFragmentPresenter 的视图端），随标题栏高度动画回调
 */
public interface BaseView extends ViewHeightAnimator.AnimationListener {
}
