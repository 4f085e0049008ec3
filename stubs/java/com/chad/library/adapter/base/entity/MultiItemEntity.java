package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper v2: a small working replacement with only the members
 * this app calls. An item of a BaseMultiItemQuickAdapter names its row type.
 */
public interface MultiItemEntity {
    int getItemType();
}
