/*
 * Hosts one vertical video pager fragment in fl_content, handing it the forum id from the intent
 * extra "forumId" before the fragment is added, since the fragment builds its request from that id
 * in initView.
 */
package com.pribevan.community;

import com.pribevan.community.fragment.CommunityVideoViewPagerFragment;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.xsb_news.R;

/**
 * 社区短视频页：网格里点开的视频。论坛的视频竖向翻页（CommunityVideoViewPagerFragment 的单页模式），
 * 从点的那个视频开始
 */
public class CommunityVideoActivity extends BaseActivity {

    @Override
    public void initView(IBasePresenter presenter) {
        CommunityVideoViewPagerFragment videoFragment = new CommunityVideoViewPagerFragment();
        videoFragment.setForum_id(getIntent().getStringExtra("forumId"));
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, videoFragment).commitAllowingStateLoss();
    }
}
