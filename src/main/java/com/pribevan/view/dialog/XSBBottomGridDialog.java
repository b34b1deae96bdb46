/*
 * A bottom dialog that shows icon-and-title items as pages of grids. initOtherView works out a
 * square cell size from the screen width minus the side margins, sets the row count, splits the
 * data into pages of onePagerItemCount items, and gives each page to a RecyclerView inside a
 * ViewPager. initWindow sizes the window from the cell size and row count, so it needs the values
 * that initOtherView sets. Clicks on items go to the inherited listener along with the dialog
 * itself.
 */
package com.pribevan.view.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pribevan.adapter.BasePagerAdapter;
import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.share.DisplayUtil;
import com.pribevan.view.MyViewPager;
import com.pribevan.view.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XSBBottomGridDialog extends XSBBottomDialog<XSBBottomGridDialog.GridItem> {
    private int spanCount = 4;
    /**
     * Items per ViewPager page; also the chunk size used to split the data.
     */
    private int onePagerItemCount=8;

    /**
     * 设置列数  默认为4
     * @param spanCount
     */
    public void setSpanCount(int spanCount) {
        // Read by initOtherView and getLayoutManager, so a change only affects calls made after
        // it.
        this.spanCount = spanCount;
    }

    /**
     * 每页展示的个数，默认为8
     * @param onePagerItemCount
     */
    public void setOnePagerItemCount(int onePagerItemCount) {
        this.onePagerItemCount = onePagerItemCount;
    }

    public XSBBottomGridDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.xsb_view_dialog_grid_layout;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.xsb_view_view_itemlayout_vertical;
    }

    private int oneItemSize;

    @Override
    public void initOtherView() {
        // Cell size is (screen width − 2 × dialog margin) / spanCount, truncated; for example, a
        // 1080 px screen, 30 px margin and 4 columns give (1080 − 60) / 4 = 255 px.
        oneItemSize = ((int) (DisplayUtil.getScreenWidth(getContext()) - getContext()
                .getResources().getDimension(R.dimen.xsb_view_dialog_margin) * 2)) / spanCount;
        //有了数据，就已数据为准，否则就按照onepagesize
        if (data != null) {
            // With data, the height allows one row for up to spanCount items and two rows
            // otherwise, whatever onePagerItemCount is. Without data, rows are onePagerItemCount /
            // spanCount rounded up, so 8 / 4 gives 2 and 10 / 4 gives 3.
            lines = data.size() <= spanCount ? 1 : 2;
        } else {
            lines = onePagerItemCount / spanCount;
            if (onePagerItemCount % spanCount != 0) {
                lines = lines+1;
            }
        }

        MyViewPager vp = findViewById(R.id.mvp_content);
        List<List<GridItem>> pages = new ArrayList<>();
        //根据数据 分页
        int size = data == null ? 0 : data.size();
        // Ceiling division; for example, 10 items at 8 per page make 2 pages. With no data it is
        // 0, so the loop below never touches data.
        int pageSize = size / onePagerItemCount;
        if (size % onePagerItemCount != 0) {
            pageSize = pageSize + 1;
        }
        // index steps by onePagerItemCount and the end is clamped to size, so the last page holds
        // the remainder: 10 items give [0,8) and [8,10). subList returns views into data.
        for (int i = 0, index = 0; i < pageSize; i++, index += onePagerItemCount) {
            pages.add(data.subList(index, (index + onePagerItemCount) >= size ?
                    size : (index + onePagerItemCount)));
        }
        vp.setAdapter(new BasePagerAdapter<List<GridItem>>(pages, R.layout.xsb_view_dialog_viewpager_item_grid) {
            @Override
            protected void initViewData(View view, List<GridItem> o, int position) {
                bindRecyclerView(view, o, position);
            }

            protected void bindRecyclerView(View view, List<GridItem> o, int position) {
                // Each page layout's root is cast to RecyclerView and filled with that page's
                // items.
                initRecyclerView((RecyclerView) view, o, false);
            }
        });
        loadAnim(vp, R.anim.xsb_view_bottom_content_enter);
    }

    @Override
    public boolean isInitRecyclerView() {
        // Answers false; this dialog builds its RecyclerViews per page in initOtherView instead.
        return false;
    }

    private int lines;

    @Override
    public void initWindow(Window win) {
        if (win != null) {
            win.setGravity(Gravity.BOTTOM);
            // Height is rows × cell size + cancel margin + 2 × dialog margin + cancel height; for
            // example, 2 rows of 255 px plus 20, 60 and 150 px give 740 px.
            int winHeight = (int) (oneItemSize * lines + getContext().getResources()
                    .getDimension(R.dimen.xsb_view_bottom_cancel_margin)
                    + getContext().getResources().getDimension(R.dimen.xsb_view_dialog_margin) * 2
                    + getContext().getResources().getDimension(R.dimen.xsb_view_bottom_cancel_height));
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, winHeight);
        }
    }

    @Override
    public void initItem(final BaseRecycleViewHolder holder, final GridItem item, final int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Makes each cell square at the computed size, matching the row height that initWindow
        // assumes.
        layoutParams.width = layoutParams.height = oneItemSize;//设置宽高
        holder.itemView.setLayoutParams(layoutParams);
        holder.setText(R.id.rtv_itemLayout_title, item.title);
        holder.setImageRes(R.id.civ_itemLayout_left, item.iconRes);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the dialog is shown still
                // receives clicks.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(holder.itemView, item, position, XSBBottomGridDialog.this);
            }
        });
    }

    @Override
    RecyclerView.LayoutManager getLayoutManager() {
        // The column count matches spanCount, the same value that divides the width into cells.
        return new GridLayoutManager(getContext(),spanCount);
    }

    /**
     * 创建 底部网格弹出框
     *
     * @param context         上下文
     * @param onItemClickListener 点击事件
     * @param data                数据
     * @return
     */
    public static XSBBottomGridDialog createGirdDialog(Context context, OnItemClickListener<GridItem> onItemClickListener,
                                                       GridItem... data) {
        XSBBottomGridDialog shareDialog = new XSBBottomGridDialog(context);
        // Arrays.asList wraps the varargs array in a fixed-size list, which initOtherView later
        // splits into pages.
        shareDialog.setData(Arrays.asList(data));
        shareDialog.setOnItemClickListener(onItemClickListener);
        return shareDialog;
    }

    /**
     * 展示 底部网格弹出框
     *
     * @param context
     * @param onItemClickLisener
     * @param data
     */
    public static XSBBottomGridDialog showGirdDialog(Context context, OnItemClickListener<GridItem> onItemClickLisener,
                                                     GridItem... data) {
        XSBBottomGridDialog shareDialog = createGirdDialog(context, onItemClickLisener, data);
        shareDialog.show();
        return shareDialog;
    }

    /**
     * Takes the icon first, while the GridItem constructor takes the title first.
     */
    public static GridItem getGridItem(int iconRes, String title) {
        return new GridItem(title, iconRes);
    }

    /**
     * 网格项数据类
     */
    public static class GridItem {
        GridItem(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        public String title;
        public int iconRes;
    }
}
