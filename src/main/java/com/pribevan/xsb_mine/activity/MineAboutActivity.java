package com.pribevan.xsb_mine.activity;

import android.view.View;

import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.ClickTracker;
import com.pribevan.xsb_mine.R;

public class MineAboutActivity extends BaseActivity {

    @Override
    public void initView(IBasePresenter presenter) {

    }

    @OnClick({R.id.item_protocol, R.id.item_copyright})
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // The repeat-click check comes after the analytics call, so repeat clicks are still
        // reported but not acted on.
        if (ClickTracker.isDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.item_protocol) {
            //隐私协议
        } else if (id == R.id.item_copyright) {
            //版权声明
        }
    }
}
