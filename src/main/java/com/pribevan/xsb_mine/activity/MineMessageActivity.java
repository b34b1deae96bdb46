/*
 * Runs a message center with four tabs (hot, reply, notice and association), each with its own
 * XRecyclerView and adapter, and only one list visible at a time. Choosing a tab, by a click or by
 * the intent's type extra at startup, goes through showWitchMessage, which restyles the tabs and
 * calls loadData for a first page. Pull-to-refresh and load-more also call loadData, with a cursor
 * taken from the last loaded item. The presenter sends the requests, and results come back through
 * the @MvpNetResult methods, matched by netRequestCode, which feed getListSuccess or
 * getListFailed. mLoadType and the pending-delete fields are written before a request and read in
 * its callback.
 */
package com.pribevan.xsb_mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.listener.ItemClickListener;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.share.ThemeHelper;
import com.pribevan.share.ToastUtils;
import com.pribevan.view.LoadingView;
import com.pribevan.view.dialog.XSBDialog;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.R2;
import com.pribevan.xsb_mine.adapter.AssociateListAdapter;
import com.pribevan.xsb_mine.adapter.CommentAdapter;
import com.pribevan.xsb_mine.adapter.HotListAdapter;
import com.pribevan.xsb_mine.adapter.MessageAdapter;
import com.pribevan.xsb_mine.bean.AssociateBean;
import com.pribevan.xsb_mine.bean.Message;
import com.pribevan.xsb_mine.bean.MessageWrapper;
import com.pribevan.xsb_mine.bean.MineCommentBean;
import com.pribevan.xsb_mine.bean.PushNotifiesBean;
import com.pribevan.xsb_mine.presenter.MineMessagePresenter;
import com.pribevan.xsb_mine.response.AssociateResponse;
import com.pribevan.xsb_mine.response.HotResponse;
import com.pribevan.xsb_mine.response.MessageResponse;
import com.pribevan.xsb_mine.response.MineCommentResponse;
import com.pribevan.xsb_mine.utils.ActivityRouter;
import com.pribevan.xsb_mine.utils.CommonUtils;
import com.pribevan.xsb_mine.utils.EmptyPageHelper;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsCommentHeaderViewHolder;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;

import java.util.List;

/**
 * The presenter used in the click and load code is inherited from BaseActivity, since no field of
 * that name is declared here, and initView receives the same type as a parameter.
 */
public class MineMessageActivity extends BaseActivity<MineMessagePresenter> {
    @BindView(R2.id.rb_hot)
    RadioButton mRbHot;
    @BindView(R2.id.rb_reply)
    RadioButton mRbReply;
    @BindView(R2.id.rb_notice)
    RadioButton mRbNotice;
    @BindView(R2.id.rb_association)
    RadioButton mRbAssociation;
    @BindView(R2.id.rg_btn)
    RadioGroup mRgBtn;
    @BindView(R2.id.rv_hot)
    XRecyclerView mRvHot;
    @BindView(R2.id.rv_reply)
    XRecyclerView mRvReply;
    @BindView(R2.id.rv_notice)
    XRecyclerView mRvNotice;
    @BindView(R2.id.rv_association)
    XRecyclerView mRvAssociation;
    @BindView(R2.id.loading)
    LoadingView mLoadingView;
    /**
     * There is one adapter per tab; getListSuccess picks among them, and getListFailed among the
     * matching lists, by tab constant, falling back to the hot ones for any other value.
     */
    CommentAdapter mCommentAdapter;
    MessageAdapter mMessageAdapter;
    HotListAdapter mHotListAdapter;
    AssociateListAdapter mAssociateListAdapter;
    /**
     * Holds the load type of the most recent loadData call, whichever tab sent it; each list
     * callback passes it to XRecyclerView, so a result is read with the type of the latest
     * request.
     */
    LoadType mLoadType;
    /**
     * Holds the comment whose row was last tapped, taken from the clicked view's tag.
     */
    MineCommentBean mCommentBean;
    /**
     * Holds the wrapper and adapter position of the last confirmed notice delete, read later by
     * deleteMessageSuccess.
     */
    MessageWrapper mMessageData;
    int mMessagePosition;

    @Override
    public void initView(MineMessagePresenter presenter) {
        // For the hot list, a refresh reloads from the start with no cursor.
        mRvHot.setAdapter(mHotListAdapter = new HotListAdapter(R.layout.xsb_mine_item_hot));
        mRvHot.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onFlash() {
                loadData(HOT, LoadType.FLASH, null);
            }

            @Override
            public void loadMore() {
                int count;
                // Load-more runs only when the list has items, and the last item's sort_number is
                // the cursor: with 20 items, item 19's value is sent. An empty list sends nothing.
                if ((count = mHotListAdapter.getItemCount()) > 0) {
                    PushNotifiesBean bean = mHotListAdapter.getData().get(count - 1);
                    loadData(HOT, LoadType.MORE, bean.sort_number);
                }
            }
        });
        mHotListAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                // Items that are not a PushNotifiesBean are ignored; the bean's url is handed to
                // JumpUtils for navigation.
                if (o instanceof PushNotifiesBean)
                    JumpUtils.activityJump(view.getContext(), ((PushNotifiesBean) o).url);
            }
        });

        mRvAssociation.setAdapter(mAssociateListAdapter = new AssociateListAdapter());
        mRvAssociation.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onFlash() {
                loadData(ASSOCIATE, LoadType.FLASH, null);
            }

            @Override
            public void loadMore() {
                int count;
                if ((count = mAssociateListAdapter.getItemCount()) > 0) {
                    AssociateBean bean = mAssociateListAdapter.getData().get(count - 1);
                    // Association paging uses the last item's created_at as its cursor instead of
                    // a sort number.
                    loadData(ASSOCIATE, LoadType.MORE, bean.created_at);
                }
            }
        });
        // Taps are routed through jumpToAssociate, which is declared on this anonymous listener.
        mAssociateListAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                jumpToAssociate(view, (AssociateBean) o, position);

            }

            public void jumpToAssociate(View view, AssociateBean bean, int position) {
                // Only message types 1, 2, 11 and 12 navigate, and a tap on any other type does
                // nothing. For those types, an empty or null url shows a short toast and stops.
                if (bean.message_type == 1 ||
                        bean.message_type == 2 ||
                        bean.message_type == 11 ||
                        bean.message_type == 12) {
                    if (TextUtils.isEmpty(bean.url)) {
                        ToastUtils.showShortToast(MineMessageActivity.this, "原贴已被删除");
                        return;
                    }
                    JumpUtils.activityJump(view.getContext(), bean.url);
                }
            }
        });

        // For the reply list, one HeaderListener handles taps on the like control, the comment
        // text and the article block of each row, telling them apart by view id.
        mRvReply.setAdapter(mCommentAdapter = new CommentAdapter(R.layout.xsb_mine_adapter_comment_item_3_4_0, true));
        mCommentAdapter.setListener(new NewsCommentHeaderViewHolder.HeaderListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // Each row tags its view with its MineCommentBean under xsb_view_tag_item; a view
                // without that tag ends the click here.
                mCommentBean = (MineCommentBean) view.getTag(R.id.xsb_view_tag_item);
                if (mCommentBean == null) {
                    return;
                }
                if (view.getId() == R.id.itl_zan) {
                    // The like event is reported before the liked check, so it is sent even for a
                    // comment that is already liked.
                    presenter.swMaiMaZanEvent(mCommentBean);
                    if (mCommentBean.liked) {
                        ToastUtils.showLongToast(MineMessageActivity.this, getString(R.string.xsb_mine_comment_already_zan));
                        return;
                    }
                    // The row is updated before presenter.zan sends the request: liked turns true
                    // and a count of 4 shows as 5 at once.
                    mCommentBean.liked = true;
                    mCommentBean.like_count++;
                    mCommentAdapter.notifyDataSetChanged();
                    presenter.zan(mCommentBean.id);
                } else if (view.getId() == R.id.rtv_content) {
                    // Opens the reply screen for this comment: id carries the article and
                    // parent_id the comment being answered.
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", mCommentBean.nick_name);
                    bundle.putString("id", mCommentBean.channel_article_id);
                    bundle.putString("parent_id", mCommentBean.id);
                    ActivityRouter.jump(MineMessageActivity.this, getString(R.string.NewsReplyCommentActivity), bundle);
                } else if (view.getId() == R.id.ll_article) {
                    // Only comments tied to an article open it, and a NewsBean with just id and
                    // url is passed to CommonUtils.openNews.
                    if (!TextUtils.isEmpty(mCommentBean.channel_article_id)) {
                        presenter.swMaiMaLookNewsEvent(mCommentBean);
                        NewsBean newsBean = new NewsBean();
                        newsBean.id = mCommentBean.channel_article_id;
                        newsBean.url = mCommentBean.url;
                        CommonUtils.openNews(newsBean, MineMessageActivity.this.getMyContext());
                    }
                }
            }

            @Override
            public void onLongClick(View view, NewsCommentBean bean, int position) {

            }
        });
        mRvReply.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onFlash() {
                loadData(COMMENT, LoadType.FLASH, null);
            }

            @Override
            public void loadMore() {
                int count;
                if ((count = mCommentAdapter.getItemCount()) > 0) {
                    NewsCommentBean bean = mCommentAdapter.getData().get(count - 1);
                    // Here sort_number is a String, parsed to Long for the cursor; a non-numeric
                    // value makes parseLong throw NumberFormatException.
                    loadData(COMMENT, LoadType.MORE, Long.parseLong(bean.sort_number));
                }
            }
        });

        // For the notice list, a long press asks for confirmation before deleting.
        mRvNotice.setAdapter(mMessageAdapter = new MessageAdapter(R.layout.xsb_mine_adapter_notice_item,
                new MessageAdapter.MessageAdapterListener() {
                    @Override
                    public void onLongClick(final MessageWrapper data, final int position) {
                        XSBDialog.createDialog(MineMessageActivity.this
                                , getString(R.string.xsb_mine_message_notice_delete)
                                , null
                                , getString(R.string.xsb_mine_cancel)
                                , getString(R.string.xsb_mine_delete)).setOnDialogClickListener(new XSBDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(XSBDialog dialog, boolean confirm) {
                                dialog.dismiss();
                                // The dialog is dismissed either way; when it is declined, nothing
                                // is stored or sent.
                                if (!confirm)
                                    return;
                                // Stores the item and position of the confirmed delete, because
                                // its result arrives later in a separate callback.
                                MineMessageActivity.this.mMessageData = data;
                                MineMessageActivity.this.mMessagePosition = position;
                                presenter.swMaiMaEvent(
                                        "“消息中心”→长按点击删除（Android）",
                                        "AppTabClick",
                                        "A0032",
                                        "消息中心页",
                                        "长按删除"
                                );
                                // The server delete is keyed by the id inside account_notice_dto,
                                // while removal from the list later uses the wrapper and position.
                                presenter.deleteMessage(data.account_notice_dto.id);
                            }
                        }).show();
                    }
                }));
        mRvNotice.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onFlash() {
                loadData(MESSAGE, LoadType.FLASH, null);
            }

            @Override
            public void loadMore() {
                int count;
                if ((count = mMessageAdapter.getItemCount()) > 0) {
                    // Notice rows wrap a Message, and its push_time is the paging cursor.
                    Message message = mMessageAdapter.getData().get(count - 1).account_notice_dto;
                    loadData(MESSAGE, LoadType.MORE, message.push_time);
                }
            }
        });
        // A type of -1 selects the hot tab. performClick goes through onCheckedChanged, so startup
        // takes the same path as a user tap, including the first load. It runs after every adapter
        // is set, because the load results are delivered into them.
        int type = JumpUtils.getInt("type", getIntent());
        getView(type == -1 ? HOT : type).performClick();
        ThemeHelper.getInstance(this).applyTheme(mRbNotice);
        ThemeHelper.getInstance(this).applyTheme(mRbReply);
        ThemeHelper.getInstance(this).applyTheme(mRbHot);
        ThemeHelper.getInstance(this).applyTheme(mRbAssociation);
    }

    /**
     * Maps a tab constant to its radio button; any value other than 1, 2 or 3 maps to the hot tab,
     * so an out-of-range intent type still selects a tab.
     */
    public TextView getView(int type) {
        if (type == ASSOCIATE) {
            return mRbAssociation;
        } else if (type == COMMENT) {
            return mRbReply;
        } else if (type == MESSAGE) {
            return mRbNotice;
        } else {
            return mRbHot;
        }
    }

    /**
     * Shows only the list for type and hides the other three, enlarges and bolds the chosen tab's
     * text, then starts a first-page load with the loading view. Each call reloads, so selecting a
     * tab again fetches its first page again.
     */
    public void showWitchMessage(int type) {
        CommonUtils.setVisibility(mRvHot, type == HOT ? View.VISIBLE : View.GONE);
        CommonUtils.setVisibility(mRvReply, type == COMMENT ? View.VISIBLE : View.GONE);
        CommonUtils.setVisibility(mRvNotice, type == MESSAGE ? View.VISIBLE : View.GONE);
        CommonUtils.setVisibility(mRvAssociation, type == ASSOCIATE ? View.VISIBLE : View.GONE);
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX.
        mRbHot.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(getTextSizeResId(type == HOT)));
        mRbReply.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(getTextSizeResId(type == COMMENT)));
        mRbNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(getTextSizeResId(type == MESSAGE)));
        mRbAssociation.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(getTextSizeResId(type == ASSOCIATE)));
        mRbHot.getPaint().setFakeBoldText(type == HOT);
        mRbReply.getPaint().setFakeBoldText(type == COMMENT);
        mRbNotice.getPaint().setFakeBoldText(type == MESSAGE);
        mRbAssociation.getPaint().setFakeBoldText(type == ASSOCIATE);
        loadData(type, LoadType.LOAD, null);
    }

    /**
     * The selected tab uses the Title_18 dimension and the others use Caption_16.
     */
    public int getTextSizeResId(boolean isSelected) {
        return isSelected ? R.dimen.xsb_textSize_Title_18 : R.dimen.xsb_textSize_Caption_16;
    }

    /**
     * These tab ids are also the values of the intent's type extra read in initView.
     */
    private static final int HOT = 0, COMMENT = 1, MESSAGE = 2, ASSOCIATE = 3;

    /**
     * Bound to all four tab buttons. rb_hot has no branch and keeps the HOT default, and analytics
     * events are sent only for the reply and notice tabs.
     */
    @OnClick({R2.id.rb_reply, R2.id.rb_notice, R2.id.rb_association, R2.id.rb_hot})
    public void onCheckedChanged(View view) {
        int type = HOT;
        if (view.getId() == R.id.rb_reply) {
            type = COMMENT;
            presenter.swMaiMaEvent("“消息中心”→点击回复", "AppTabClick", "800019", "消息中心页", "我的回复");
        } else if (view.getId() == R.id.rb_notice) {
            type = MESSAGE;
            presenter.swMaiMaEvent("“消息中心”→点击通知", "AppTabClick", "800020", "消息中心页", "我的通知");
        } else if (view.getId() == R.id.rb_association) {
            type = ASSOCIATE;
        }
        showWitchMessage(type);
    }

    /**
     * Stores loadType before sending, so the result callback can read it. Only LOAD shows the full
     * loading view; FLASH and MORE leave the view alone. A null sort_number asks for the first
     * page, otherwise the page after that cursor. Any type other than 1, 2 or 3 requests the hot
     * list.
     */
    private void loadData(int type, LoadType loadType, Long sort_number) {
        String loadingMessage = getString(R.string.xsb_mine_loading);
        mLoadType = loadType;
        if (loadType == LoadType.LOAD) {
            mLoadingView.startLoading(loadingMessage);
        }
        if (type == COMMENT) {
            presenter.getMyReplyList(sort_number);
        } else if (type == MESSAGE) {
            presenter.getMessageList(sort_number);
        } else if (type == ASSOCIATE) {
            presenter.getAssociateList(sort_number);
        } else {
            presenter.getHotList(sort_number);
        }
    }

    /*---------评论回复一览--------*/
    @MvpNetResult
    public void getReplyListSuccess(MineCommentResponse response) {
        // The reply-list result sets no netRequestCode, unlike the other request kinds here, and
        // is handled as the COMMENT tab.
        getListSuccess(COMMENT, response.getComment_list());
    }

    @MvpNetResult(isSuccess = false)
    public void getReplyListFailed(String msg, int code) {
        getListFailed(COMMENT, msg, code);
    }

    /*---------消息通知一览--------*/
    @MvpNetResult(netRequestCode = 1)
    public void getMessageListSuccess(MessageResponse response) {
        // Notice results use request code 1, shared with the failure handler below.
        getListSuccess(MESSAGE, response.notice_list);
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void getMessageListFailed(String msg, int code) {
        getListFailed(MESSAGE, msg, code);
    }


    /**
     * Picks the adapter and list for type. The empty page appears only when the adapter holds
     * nothing and the response brings nothing; for example, a load-more returning 0 rows after 20
     * are shown goes to notifyComplete instead. The raw List is passed to XRecyclerView without a
     * type check.
     */
    private void getListSuccess(int type, List list) {
        final BaseRecyclerAdapter adapter = type == COMMENT ? mCommentAdapter : type == MESSAGE ? mMessageAdapter : type == ASSOCIATE ? mAssociateListAdapter : mHotListAdapter;
        final XRecyclerView recyclerView = type == COMMENT ? mRvReply : type == MESSAGE ? mRvNotice : type == ASSOCIATE ? mRvAssociation : mRvHot;
        if (adapter.getItemCount() == 0 && (list == null || list.size() == 0)) {
            // The empty text joins a fixed prefix with the tab's label string; code 0 and a null
            // reload listener are passed.
            EmptyPageHelper.show(mLoadingView,
                    0, R.mipmap.defaultpage_news,
                    "暂无" + getString(type == COMMENT ? R.string.xsb_mine_message_reply : type == MESSAGE ? R.string.xsb_mine_message_notice : type == ASSOCIATE ? R.string.xsb_mine_message_association : R.string.xsb_mine_message_hot),
                    null, null);
        } else {
            // Whether more pages exist is decided from the returned page by
            // EmptyPageHelper.hasMore.
            recyclerView.notifyComplete(mLoadType, list, EmptyPageHelper.hasMore(list));
            mLoadingView.stopLoading();
        }
    }

    protected void getListFailed(int type, String msg, int code) {
        XRecyclerView recyclerView = type == COMMENT ? mRvReply : type == MESSAGE ? mRvNotice :type == ASSOCIATE ? mRvAssociation : mRvHot;
        // Stops the refresh or load-more indicator that mLoadType names, then shows an error page
        // in the loading view with the server message and code.
        recyclerView.stopFlashOrLoad(mLoadType);
        EmptyPageHelper.show(mLoadingView,
                code, R.mipmap.defaultpage_news,
                msg, null, new LoadingView.ReloadListener() {
                    @Override
                    public boolean reLoad(View v) {
                        // Retry reloads the failed tab from its first page with the full loading
                        // view, whatever load type failed.
                        loadData(type, LoadType.LOAD, null);
                        return true;
                    }
                });
    }

    /**
     * Request code 3 pairs this with the deleteMessage request.
     */
    @MvpNetResult(netRequestCode = 3)
    public void deleteMessageSuccess(BaseResponse response) {
        // Removes the item of the last confirmed delete.
        mMessageAdapter.removeItem(mMessageData, mMessagePosition);
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 3)
    public void deleteMessageFailed(String msg, int code) {
        // On failure the row stays and mMessageData keeps its value; the server message is shown
        // in a long toast.
        ToastUtils.showLongToast(this, msg);
    }

    @MvpNetResult(netRequestCode = 4)
    public void getHotListSuccess(HotResponse response) {
        // Hot results use request code 4.
        getListSuccess(HOT, response.push_notifies);
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 4)
    public void getHotListFailed(String msg, int code) {
        getListFailed(HOT, msg, code);
    }

    @MvpNetResult(netRequestCode = 5)
    public void getAssociateListSuccess(AssociateResponse response) {
        // Association results use request code 5.
        getListSuccess(ASSOCIATE, response.message_list);
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 5)
    public void getAssociateListFailed(String msg, int code) {
        getListFailed(ASSOCIATE, msg, code);
    }
}
