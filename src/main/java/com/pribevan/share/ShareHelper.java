/*
 * Builds a bottom grid of the share targets this device supports, passes the tapped one to
 * UMengToolsInit.sharePlatformType, and sends the start, result, error and cancel events to an
 * optional ShareCallback, an optional listener, toasts, a subscribed web page and analytics. Every
 * share overload ends in the five-argument version. Only the grid item's icon resource links a
 * tapped cell to its platform: getPlatformFromIcon maps it back, and the copy-link icon gives
 * null. When a news detail is given, WeChat and Moments shares are counted in analytics at launch
 * and other platforms in onResult.
 */
package com.pribevan.share;

import android.app.Activity;
import android.view.View;

import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.mvp.widget.TitleView;
import com.pribevan.umeng_tools.UMengTools;
import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.umeng_tools.share.listener.UMengShareSimpleListener;
import com.pribevan.view.dialog.XSBBottomDialog;
import com.pribevan.view.dialog.XSBBottomGridDialog;
import com.pribevan.web.IWebView;
import com.pribevan.web.bean.Zjrb_Save_cp_subscribe_event;
import com.pribevan.web.bean.Zjrb_cp_subscribe_event;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
    /**
     * 分享
     *
     * @param activity   上下文
     * @param shareBean  分享的参数实体类
     * @param newsDetail 新闻（分享回调为空）
     */
    public static void share(final Activity activity, final UMengToolsInit.ShareBean shareBean, final NewsDetailBean newsDetail) {
        // Goes through the ShareCallback overload with a null callback, so neither a listener nor
        // a callback is notified; only toasts and analytics react.
        share(activity, shareBean, newsDetail, null);
    }

    /**
     * A resource id of 0 or below is treated as no icon and leaves the title view unchanged.
     */
    public static void setRightDrawableLeft(TitleView titleView, int drawableLeft) {
        if (titleView != null && drawableLeft > 0) {
            titleView.setRightTextDrawableLeft(drawableLeft);
        }
    }

    /**
     * 分享
     *
     * @param activity   上下文
     * @param shareBean  分享的参数实体类
     * @param newsDetail 新闻
     * @param listener   分享回调
     * @param callback   分享过程回调
     */
    public static void share(final Activity activity, final UMengToolsInit.ShareBean shareBean, final NewsDetailBean newsDetail, final UMengShareSimpleListener listener, final ShareCallback callback) {
        // Nothing is shown when there is no link to share.
        if (shareBean == null || shareBean.link == null) return;
        if (newsDetail != null) {
            // News of list type 107, 108 or 111 sets shareBean.type to 1 on the caller's own bean,
            // so the change stays on that object after this call.
            if (newsDetail.list_type == 107 || newsDetail.list_type == 108 || newsDetail.list_type == 111)
                shareBean.type = 1;
        }
        // 获取能用的分享平台
        List<XSBBottomGridDialog.GridItem> shareData = new ArrayList<>();
        // A platform appears only when UMengTools reports it supported, and WeChat and QQ each add
        // two cells. Grid order follows this code, so a cell's position depends on which apps are
        // installed: with only QQ present, QQ is position 0.
        if (UMengTools.isSupported(activity, PlatformType.WEIXIN, null)) {
            shareData.add(XSBBottomGridDialog.getGridItem(R.mipmap.app_share_icon_wechat, "微信"));
            shareData.add(XSBBottomGridDialog.getGridItem(R.mipmap.app_share_icon_moments, "朋友圈"));
        }
        if (UMengTools.isSupported(activity, PlatformType.QQ, null)) {
            shareData.add(XSBBottomGridDialog.getGridItem(R.mipmap.app_share_icon_qq, "QQ"));
            shareData.add(XSBBottomGridDialog.getGridItem(R.mipmap.app_share_icon_qzone, "Qzone"));
        }
        if (UMengTools.isSupported(activity, PlatformType.DINGDING, null)) {
            shareData.add(XSBBottomGridDialog.getGridItem(R.mipmap.app_share_icon_dingding, "钉钉"));
        }
        if (UMengTools.isSupported(activity, PlatformType.SINA, null)) {
            shareData.add(XSBBottomGridDialog.getGridItem(R.mipmap.app_share_icon_weibo, "微博"));
        }
        // Copy link is added unconditionally and last, so the grid always has at least one cell.
        shareData.add(XSBBottomGridDialog.getGridItem(R.mipmap.app_share_icon_link, "复制链接"));
        XSBBottomGridDialog.GridItem[] item = shareData.toArray(new XSBBottomGridDialog.GridItem[shareData.size()]);
        // 弹出框
        XSBBottomGridDialog.showGirdDialog(activity, new XSBBottomDialog.OnItemClickListener<XSBBottomGridDialog.GridItem>() {
            @Override
            public void onItemClick(View view, XSBBottomGridDialog.GridItem mData, int position, XSBBottomDialog dialog) {
                // Copy link maps to null, and that null is the platform handed to
                // sharePlatformType and to the callbacks.
                final PlatformType platformType = getPlatformFromIcon(mData.iconRes);

                // The returned flag decides below whether the dialog closes and whether
                // onShareItemClick fires; when it is false the dialog stays open.
                boolean hasResult = UMengToolsInit.sharePlatformType(activity, platformType, shareBean, new UMengShareSimpleListener() {
                    @Override
                    public void onStart(PlatformType platformType) {
                        if (callback != null) callback.onStart2(platformType);
                        //通知网页订阅的分享事件
                        if (activity instanceof IWebView) {
                            IWebView iWebView = (IWebView) activity;
                            Zjrb_Save_cp_subscribe_event cp_subscribe_event = iWebView.getSubscribeEvent();
                            Zjrb_cp_subscribe_event event = new Zjrb_cp_subscribe_event("sub_share");
                            if (cp_subscribe_event != null && cp_subscribe_event.events != null && cp_subscribe_event.events.contains(event)) {
                                int index = cp_subscribe_event.events.indexOf(event);
                                //声明订阅页面对应的有效分享通道变量"shareTo"，
                                iWebView.subscribe_event(cp_subscribe_event.events.get(index).key, "shareTo", getShareChannelName(platformType), cp_subscribe_event._cp_event);
                            }
                        }
                    }

                    @Override
                    public void onResult(PlatformType platform_type) {
                        // Order of notification is the callback, then the success toast, then the
                        // listener.
                        if (callback != null) callback.onResult2(platform_type);
                        ToastUtils.showShortToast(activity, "分享成功");
                        if (listener != null) listener.onResult(platform_type);
                        // WeChat and Moments are left out here because they are counted when the
                        // share launches, below; copy link, whose platform is null, is never
                        // counted.
                        if (platform_type != null && newsDetail != null && platform_type != PlatformType.WEIXIN && platform_type != PlatformType.WEIXIN_CIRCLE) {
                            String channelName = getPlatformTitle(platform_type);
                            String pageTitle = channelName;
                            // For pageType 2 the page title is prefixed, so a QQ share is logged
                            // as "新闻详情页，QQ分享"; for other page types it is just "QQ分享".
                            if (newsDetail.pageType == 2) {
                                pageTitle = getPageTitle(newsDetail.pageType) + "，" + channelName;
                            }
                            new NewsDetailPresenter().onEvent(pageTitle + "分享", "A0022", "NewsShare", "新闻详情页", newsDetail, getPlatformTitle(platform_type), "文章", null, null, null);
                            new NewsDetailPresenter().onSHWAnalyticsEvent(newsDetail, 4, null);
                        }
                    }

                    @Override
                    public void onError(PlatformType platform_type, String errorMsg) {
                        if (callback != null) callback.onError2(platform_type, errorMsg);
                        ToastUtils.showShortToast(activity, "分享失败");
                        // As in onResult, the callback comes before the toast and the listener
                        // after it.
                        if (listener != null) listener.onError(platform_type, errorMsg);
                    }

                    @Override
                    public void onCancel(PlatformType platform_type) {
                        // Cancelling shows no toast and is not forwarded to the listener.
                        if (callback != null) callback.onCancel(platform_type);
                    }
                });
                // Closing the dialog happens only after sharePlatformType has been called, so the
                // callbacks above may already have fired.
                if (hasResult) {
                    if (callback != null) callback.onShareItemClick(platformType, position);
                    dialog.dismiss();
                    if (platformType != null && newsDetail != null && (platformType == PlatformType.WEIXIN || platformType == PlatformType.WEIXIN_CIRCLE)) {
                        //微信和朋友圈在发起分享时统计
                        String channelName = getPlatformTitle(platformType);
                        String pageTitle = channelName;
                        if (newsDetail.pageType == 2) {
                            pageTitle = getPageTitle(newsDetail.pageType) + "，" + channelName;
                        }
                        new NewsDetailPresenter().onEvent(pageTitle + "分享", "A0022", "NewsShare", "新闻详情页", newsDetail, getPlatformTitle(platformType), "文章", null, null, null);
                        new NewsDetailPresenter().onSHWAnalyticsEvent(newsDetail, 4, null);
                    }
                }
            }
        }, item);
    }


    /**
     * Null means copy link; a platform not listed here gives an empty string.
     */
    public static String getPlatformTitle(PlatformType platformType) {
        if (platformType == null) return "复制链接";

        switch (platformType) {
            case QQ:
                return "QQ";
            case SINA:
                return "微博";
            case QZONE:
                return "QQ空间";
            case WEIXIN:
                return "微信";
            case DINGDING:
                return "钉钉";
            case WEIXIN_CIRCLE:
                return "朋友圈";
        }
        return "";
    }

    /**
     * The positions match the grid only when every platform is supported; with WeChat missing,
     * position 0 is actually QQ. Positions outside 0 to 5 give an empty string.
     */
    public static String getChannelName(int position) {
        String channelName = "";
        switch (position) {
            case 0:
                channelName = "微信";
                break;
            case 1:
                channelName = "朋友圈";
                break;
            case 2:
                channelName = "QQ";
                break;
            case 3:
                channelName = "QQ空间";
                break;
            case 4:
                channelName = "钉钉";
                break;
            case 5:
                channelName = "微博";
                break;
        }
        return channelName;
    }

    /**
     * Types 0 and 2 both give the news detail title and 1 the topic page title; any other value
     * gives an empty string.
     */
    public static String getPageTitle(int pageType) {
        String pageTitle = "";
        switch (pageType) {
            case 0:
                pageTitle = "新闻详情页";
                break;
            case 1:
                pageTitle = "专题页";
                break;
            case 2:
                pageTitle = "新闻详情页";
                break;
        }
        return pageTitle;
    }

    /**
     * Gives the "shareTo" value sent to a subscribed web page, for example "AppMessage" for WeChat
     * chat; platforms not listed give an empty string.
     */
    static String getShareChannelName(PlatformType platformType) {
        String channelName = "";
        switch (platformType) {

            case QQ:
                channelName = "ShareQQ";
                break;
            case SINA:
                channelName = "WeiBo";
                break;
            case QZONE:
                channelName = "QQZone";
                break;
            case WEIXIN:
                channelName = "AppMessage";
                break;
            case DINGDING:
                channelName = "DingDing";
                break;
            case WEIXIN_CIRCLE:
                channelName = "Timeline";
                break;

        }
        return channelName;
    }

    /**
     * Every hook defaults to doing nothing, so a subclass overrides only the events it needs.
     */
    public static abstract class ShareCallback {
        public void onStart2(PlatformType platformType) {
        }

        public void onShareItemClick(PlatformType platformType, int position) {
        }

        public void onError2(PlatformType platform_type, String errorMsg) {
        }

        public void onResult2(PlatformType platform_type) {
        }

        public void onCancel(PlatformType platform_type) {
        }
    }

    /**
     * 分享
     *
     * @param activity   上下文
     * @param shareBean  分享的参数实体类
     * @param newsDetail 新闻
     * @param callback   分享过程回调
     */
    public static void share(final Activity activity, final UMengToolsInit.ShareBean shareBean, final NewsDetailBean newsDetail, final ShareCallback callback) {
        // Passing a null listener means only the callback, the toasts and analytics see the
        // outcome.
        share(activity, shareBean, newsDetail, null, callback);
    }

    /**
     * Reverses the icon choice made in share; an icon not listed here also gives null, so it is
     * treated the same as copy link.
     */
    static PlatformType getPlatformFromIcon(int icon_res) {
        PlatformType platformType = null;
        if (icon_res == R.mipmap.app_share_icon_qzone) {
            platformType = PlatformType.QZONE;
        } else if (icon_res == R.mipmap.app_share_icon_weibo) {
            platformType = PlatformType.SINA;
        } else if (icon_res == R.mipmap.app_share_icon_link) {
            platformType = null;
        } else if (icon_res == R.mipmap.app_share_icon_moments) {
            platformType = PlatformType.WEIXIN_CIRCLE;
        } else if (icon_res == R.mipmap.app_share_icon_wechat) {
            platformType = PlatformType.WEIXIN;
        } else if (icon_res == R.mipmap.app_share_icon_qq) {
            platformType = PlatformType.QQ;
        } else if (icon_res == R.mipmap.app_share_icon_dingding) {
            platformType = PlatformType.DINGDING;
        }
        return platformType;
    }


}
