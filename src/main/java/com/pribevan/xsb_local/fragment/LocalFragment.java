package com.pribevan.xsb_local.fragment;

import com.pribevan.xsb_news.fragment.NewsFragment;

/**
 * 本地版主页入口：新闻首页，底部Tab标题由 setMainTabText 传入
 */
public class LocalFragment extends NewsFragment {
}
