package com.pribevan.xsb_mine.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Session;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.bean.MineFragmentLayoutBean;
import com.pribevan.xsb_mine.response.MineFragmentResponse;
import com.pribevan.xsb_mine.utils.ActivityRouter;
import com.pribevan.xsb_mine.utils.CommonUtils;
import com.pribevan.xsb_mine.utils.EmptyPageHelper;
import com.pribevan.xsb_mine.utils.LoginChecker;
import com.pribevan.xsb_mine.utils.MineBrokeNewsTaskBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Variant that builds entries from the MineItems string array and takes the mall and invite flags
 * from the app feature config.
 */
public  class MineFragmentWithNoHttpConfig extends MineFragment {
    Pair<Integer, MineFragmentLayoutBean> mallPair;
    Pair<Integer, MineFragmentLayoutBean> friendPair;

    @Override
    public void initView(View view, IBasePresenter presenter) {
        super.initView(view, presenter);
        // A fresh response replaces the null one that super.initView used for the header.
        response = new MineFragmentResponse();
        String[] array = getResources().getStringArray(R.array.MineItems);
        // config_json: group 0 holds the mall entry, group 1 every other row, in array order.
        List<MineFragmentLayoutBean> mallList = new ArrayList<>();
        List<MineFragmentLayoutBean> rowList = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            // Each entry holds five fields split by ";@;". For example, "a;@;b;@;c;@;true;@;0"
            // gives url a, icon named b, name named c, needLogin true and type 0 (mall). Fewer
            // than five fields throws.
            String[] items = array[i].split(";@;");
            /**
             *0--商城模块 1--好友
             *返回的 key = items[0];
             *           icon = items[1];
             *           name = items[2];
             *           needLogin = items[3];
             *           type = items[4];
             */
            int type = Integer.parseInt(items[4]);
            //  /**
            //   * 反射取出icon图片id
            //   */
            int iconId = CommonUtils.getResId(R.mipmap.class, items[1]);
            //  /**
            //   * 反射取出name文字id
            //   */
            int nameId = CommonUtils.getResId(R.string.class, items[2]);

            // getResId yields -1 when no resource has that name, which leaves icon or name null.
            // needLogin is true only for "true", ignoring case.
            MineFragmentLayoutBean item = new MineFragmentLayoutBean(items[0], iconId == -1 ? null : iconId, nameId == -1 ? null : getString(nameId), Boolean.parseBoolean(items[3]), type);
            if (type == 0) {//商城
                // A later entry of the same type replaces an earlier one. The bean's index in its
                // group is kept with it.
                mallPair = new Pair<>(mallList.size(), item);
            } else if (type == 1) {//好友
                friendPair = new Pair<>(rowList.size(), item);
            } else {//其它
                if (!TextUtils.isEmpty(item.url)){
                    //判断是否包含url
                }
            }
            (type == 0 ? mallList : rowList).add(item);
        }
        response.config_json = Arrays.asList(mallList, rowList);
        initLayout(response, true);
    }

    @Override
    public void getData() {
        //功能判断
        CreateTaskFactory.createTask(this, MineBrokeNewsTaskBuilder.getService().getAppFeatureConfig(), 0);
        if (LoginChecker.checkLogin(this, false)) {
            //账户详情
            CreateTaskFactory.createTask(this, MineBrokeNewsTaskBuilder.getService().getMineInfo(), 1);
        }
    }

    @Override
    public void jumpItemLayout(View clickView, MineFragmentLayoutBean item, Bundle bundle) {
        // Type 0 opens the mall page on the base url, with the session id and 1 filled into the
        // path. Without a session the session id is left empty.
        if(item.type==0){//商城
            Session session=XSBCoreApplication.getInstance().getSessionId();
            if(session!=null&& !TextUtils.isEmpty(session.id)){
                ActivityRouter.openWeb(getActivity(), XSBCoreApplication.getInstance().getBaseUrl() + String.format(getString(R.string.xsb_mine_activity_MineMallActivity), session.id,1), getString(R.string.xsb_mine_mall), false);
            }else{
                ActivityRouter.openWeb(getActivity(), XSBCoreApplication.getInstance().getBaseUrl() + getString(R.string.xsb_mine_activity_MineMallActivity, "", 1), getString(R.string.xsb_mine_mall), false);
            }

        }else super.jumpItemLayout(clickView, item, bundle);
    }

    @MvpNetResult(netRequestCode = 1)
    public void onGetDetailsSuccess(MineFragmentResponse response) {
        // Only rst is replaced, so app_feature from the feature request is kept.
        this.response.rst = response.rst;
        initUserData();
    }

    @MvpNetResult
    public void onFunctionSwitcherSuccess(MineFragmentResponse mineFragmentResponse) {
        response.app_feature=mineFragmentResponse.app_feature;
        // Here the feature flags decide invitation and mall instead of the row urls.
        hasYaoQingHaoyou =  mineFragmentResponse.app_feature.yqhyxz;
        hasMall = mineFragmentResponse.app_feature.jfsc;
        // The switches add or remove the mall entry and the invite row, so the rows are rebuilt.
        if (mallPair != null) addOrRemove(hasMall, response.config_json.get(0), mallPair);
        if (friendPair != null) addOrRemove(hasYaoQingHaoyou, response.config_json.get(1), friendPair);
        EmptyPageHelper.contollerEmptyView(this, mineFragmentResponse);
        initLayout(this.response, true);
        initGradeText(this.response);
        this.changeLayout = false;
    }

    @MvpNetResult(isSuccess = false)
    public void onFunctionSwitcherFailed(String resultMessage, int result) {
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void onGetDetailsFailed(String resultMessage, int result) {
    }

    /**
     * Remove matches by bean equality. Add inserts at the stored group index only when absent, so
     * that index must not exceed the list size.
     */
    public void addOrRemove(boolean isAdd, List<MineFragmentLayoutBean> list, Pair<Integer, MineFragmentLayoutBean> pair) {
        if (!isAdd) {
            list.remove(pair.second);
        } else {
            if (!list.contains(pair.second))
                list.add(pair.first, pair.second);
        }
    }

}
