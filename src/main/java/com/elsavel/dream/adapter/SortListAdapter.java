/*
 * Binds one category per row and takes each row's highlight from adapter state alone; the setters
 * only store values, so rows change after the caller refreshes the adapter.
 */
package com.elsavel.dream.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elsavel.dream.R;
import com.elsavel.dream.entity.RecommendSortBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal category strip (item_recommend_sort): icon and name of each category. Normally
 * one category is the current one and is highlighted (setCurrentPosition). When adding a dream or
 * a record (setIsAddDream(1)) several can be chosen; the chosen indexes (setSelectedList) are
 * highlighted and carry a check mark.
 */
public class SortListAdapter extends BaseQuickAdapter<RecommendSortBean, BaseViewHolder> {

    /**
     * Index highlighted in single-choice mode; 0 highlights the first category.
     */
    private int currentPosition = 0;
    /**
     * 1 turns on multi-choice, and any other value means single choice.
     */
    private int isAddDream = 0;
    private List<Integer> selectedList = new ArrayList<>();

    public SortListAdapter(int layoutResId, List<RecommendSortBean> data) {
        super(layoutResId, data);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setIsAddDream(int isAddDream) {
        this.isAddDream = isAddDream;
    }

    public void setSelectedList(List<Integer> selectedList) {
        // Null becomes an empty list so the contains call in convert never fails.
        this.selectedList = selectedList == null ? new ArrayList<Integer>() : selectedList;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendSortBean item) {
        // indexOf scans the data with equals, so an item equal to an earlier one gets that earlier
        // index and shares its highlight.
        int position = getData().indexOf(item);
        boolean chosen = isAddDream == 1 ? selectedList.contains(position) : position == currentPosition;

        ImageView icon = helper.getView(R.id.iv_sort_image);
        if (item.getSortImage() != 0) {
            icon.setImageResource(item.getSortImage());
        } else {
            // Clearing the image keeps a recycled row from showing the previous category's icon.
            icon.setImageDrawable(null);
        }
        icon.setSelected(chosen);

        TextView name = helper.getView(R.id.tv_sort_name);
        name.setText(item.getSortName());
        name.setSelected(chosen);
        name.setTextColor(mContext.getResources().getColor(chosen ? R.color.ui_accent_text : R.color.ui_secondary_text));

        // The check mark is visible only for chosen rows in multi-choice mode and is gone
        // otherwise.
        helper.setGone(R.id.iv_sort_checked, isAddDream == 1 && chosen);
    }
}
