package com.pribevan.xsb_news.activity;

/**
 * 视频稿件详情页：暂停时不释放列表播放器（见 XSBApplication），视频可以继续（例如转为全屏）
 */
public abstract class NewsDetailVideoActivity extends NewsDetailActivity {
}
