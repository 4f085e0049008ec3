/*
 * Binds a list of reply texts into a RecyclerView using two row layouts, red and white, chosen by
 * position rather than by the item. getItemViewType alternates them so the last item always gets
 * the red one, and convert sets the content text the same way in either layout.
 */
package com.elsavel.dream.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elsavel.dream.R;
import com.elsavel.dream.entity.AngelListBean;

import java.util.List;

public class AngelReplyAdapter extends BaseMultiItemQuickAdapter<AngelListBean.DataBean.DreamAngelListBean, BaseViewHolder> {
    private final int TYPE_RED=0;
    private final int TYPE_WHITE=1;


    public AngelReplyAdapter(List<AngelListBean.DataBean.DreamAngelListBean> data) {
        super(data);
        addItemType(TYPE_RED, R.layout.item_angel_reply_red);
        addItemType(TYPE_WHITE, R.layout.item_angel_reply_white);

    }


    @Override
    protected void convert(BaseViewHolder helper, AngelListBean.DataBean.DreamAngelListBean item) {
        switch (helper.getItemViewType()){
            case TYPE_RED:
                if(item!=null){
                    helper.setText(R.id.textview,item.getContent());
                }
                break;
            case TYPE_WHITE:
                if (item!=null){
                    helper.setText(R.id.textview,item.getContent());
                }
                break;
                default:
                    break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The index one past the data is left to the base class. Size 4 gives white, red, white,
        // red; size 3 gives red, white, red; either way the last item is red.
        if (position==getData().size()){
            return super.getItemViewType(position);
        }else {
            if (getData().size() % 2 == 0) {
                return position % 2 == 0 ? TYPE_WHITE : TYPE_RED;
            } else {
                return  position % 2 == 0 ? TYPE_RED : TYPE_WHITE;
            }
        }
    }

}
