/*
 * Lists the user's activities on top of MineListActivity. loadData asks the presenter for a page,
 * and the annotated result handlers pass the list or the error back to the base class. A delete
 * click sends a removal request whose outcome comes back through handlers tagged with request code
 * 1, and an item click reports an analytics event.
 */
package com.pribevan.xsb_mine.activity;

import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.share.LogUtil;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.adapter.MineActivityAdapter;
import com.pribevan.xsb_mine.presenter.MineActivityPresenter;
import com.pribevan.xsb_mine.response.MineActivityResponse;
import com.pribevan.xsb_mine.utils.SensorsTrackUtils;
import com.pribevan.xsb_news_common.bean.NewsBean;

import java.util.HashMap;

/**
 * desc   : 我的活动
 */

public class MineActivityActivity extends MineListActivity<MineActivityPresenter> {
    @Override
    protected BaseRecyclerAdapter getAdapter() {
        return new MineActivityAdapter(this, new MineActivityAdapter.OnActivityClickListener() {
            @Override
            public void onDeleteClicked(NewsBean newsBean, int position) {
                // Stores the row position before the request, so it is still known when
                // deleteMyActivitySuccess reports back.
                mItemPosition = position;
                presenter.deleteMyActivity(MineActivityActivity.this, newsBean.id);
            }

            @Override
            public void onItemClicked(NewsBean newsBean, int position) {
            }
        });
    }

    @Override
    protected int getEmptyTitleRes() {
        return R.string.xsb_mine_activity_empty;
    }

    @Override
    protected int getEmptyActionRes() {
        // Returns 0 rather than a string resource id for the empty page's action.
        return 0;
    }

    @Override
    protected int getEmptyIcon() {
        return R.mipmap.defaultpage_activity;
    }

    @Override
    protected void loadData(Long time) {
        // The time value is passed to the presenter unchanged.
        presenter.getMyActivityList(time);
    }

    @MvpNetResult
    public void getActivityListSuccess(MineActivityResponse response) {
        // Only the response's collection_list reaches the base list logic.
        getListSuccess(response.collection_list);
    }

    @MvpNetResult(isSuccess = false)
    public void getActivityListFail(String msg, int code) {
        getListFailed(msg, code);
    }

    @Override
    protected void onNewsClicked(NewsBean newsBean) {
        // Sends one analytics event per click. String.valueOf turns null fields into the text
        // "null", while url is put in as it is.
        LogUtil.log("MineActivity", "onNewsClicked");
        //-- “我的活动”→活动列表点击 事件上报

        HashMap<String, String> map = new HashMap<String, String>() {
            {
                //模块名称
                put("se_name", "“我的活动”→活动列表点击");
                //事件名称
                put("ce_name", "AppContentClick");
                //事件code
                put("event_code", "800025");
                //当前页 （我的活动页）
                put("page_type", "我的活动页");
                //内容ID
                put("newsID", String.valueOf(newsBean.mlf_id));
                //自增ID
                put("selfNewsID", String.valueOf(newsBean.id));
                //新闻标题
                put("newsTitle", String.valueOf(newsBean.doc_title));
                //自建栏目ID
                put("selfChannelID", String.valueOf(newsBean.channel_id));
                //栏目名称
                put("channelName", String.valueOf(newsBean.channel_name));
                //访问页面url地址
                put("se_ilurl", newsBean.url);
                //对象类型
                put("se_objectType", "C31");
            }
        };
        // The event code, module name and object type are fixed; only the content fields vary per
        // item.
        SensorsTrackUtils.track(map);
    }

    //-------------------删除我的活动------------
    @MvpNetResult(netRequestCode = 1)
    public void deleteMyActivitySuccess(BaseResponse response) {
        // netRequestCode 1 routes delete results here, apart from the list handlers above, which
        // use the default code.
        deleteItemSuccess(getString(R.string.xsb_mine_activity_delete_success));
    }

    @MvpNetResult(netRequestCode = 1, isSuccess = false)
    public void deleteMyActivityFailed(String msg, int code) {
        // Only the message is passed on; the error code is dropped.
        deleteItemFailed(msg);
    }

}
