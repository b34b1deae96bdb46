package com.pribevan.subordinate.fragment;

import com.pribevan.xsb_news.fragment.NewsFragment;

/**
 * 市县版主页入口：新闻首页，底部Tab标题由 setMainTabText 传入
 */
public class SubordinateFragment extends NewsFragment {
}
