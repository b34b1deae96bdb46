/*
 * Pager adapter for banner images: each page loads the banner picture, and a tap on it opens the
 * banner's service link and reports a click event. With two or more banners it reports a very
 * large page count, so the pager can be swiped almost without end; getRealCount gives the actual
 * number of banners.
 */
package com.pribevan.xsb_service.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.adapter.BasePagerAdapter;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.xsb_service.R;
import com.pribevan.xsb_service.bean.BannerBean;
import com.pribevan.xsb_service.utils.ImageUtils;
import com.pribevan.xsb_service.utils.StatisticsUtils;

import java.util.List;

/**
 * @tags banner图adapter
 */
public class BannerAdapter extends BasePagerAdapter<BannerBean> {

    public BannerAdapter(List<BannerBean> dataList, int layoutId) {
        super(dataList, layoutId);
    }

    @Override
    public void setData(List<BannerBean> dataList) {
        // Calls notifyDataSetChanged so the pager rebuilds its pages from the new list.
        super.setData(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Zero banners give 0 pages and one banner gives 1 page, so a single image does not
        // scroll; three banners give 1000000 pages.
        if (count == 0) {
            return count;
        }
        if (count != 1) {
            return 1000000;
        }
        return count;
    }

    public int getRealCount() {
        return super.getCount();
    }

    @Override
    public void initViewData(View rootView, final BannerBean data, int position) {
        ImageView image = rootView.findViewById(R.id.civ_banner_image);
        ImageUtils.loadImage(rootView.getContext(), data.pic_url, image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The jump is skipped when the link is empty, but the click statistic is still
                // recorded with the banner id and link.
                if (!TextUtils.isEmpty(data.service_url)) {
                    JumpUtils.activityJump(v.getContext(), data.service_url);
                }
                StatisticsUtils.onEvent(StatisticsUtils.getBuilder("点击头图", "600002", "ServiceClick", "服务首页")
                        .addParam("headPicID", data.id)
                        .addParam("se_ilurl", data.service_url));
            }
        });
    }
}
