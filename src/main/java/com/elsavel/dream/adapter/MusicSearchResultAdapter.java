/*
 * Shows music search results with name, singer, cover and a play-state icon, matching each
 * result's id with the track that MusicPlayService is playing. A full bind runs convert and then,
 * in add-to-dream mode, marks only the row at choosePos as chosen. The setters don't refresh the
 * list, so the caller must notify the adapter for a change to show. The payload bind handles only
 * play-state updates.
 */
package com.elsavel.dream.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elsavel.dream.R;
import com.elsavel.dream.entity.MusicSearchBean;
import com.elsavel.dream.service.MusicPlayService;

import java.util.List;

public class MusicSearchResultAdapter extends BaseQuickAdapter<MusicSearchBean.SearchBean, BaseViewHolder> {
    private int isAddDream = 0;        //是否添加到梦中
    private int choosePos = -1;                 //被选中位置

    public void setIsAddDream(int isAddDream) {
        this.isAddDream = isAddDream;
    }

    public void setChoosePos(int choosePos) {
        this.choosePos = choosePos;
    }

    public MusicSearchResultAdapter(int layoutResId, @Nullable List<MusicSearchBean.SearchBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicSearchBean.SearchBean item) {
        if(isAddDream == 1)   helper.setGone(R.id.ll_lib,false);
        helper.setText(R.id.tv_music_name, item.getName())
                .setText(R.id.tv_singer, item.getSinger());
        ImageView imageView = helper.getView(R.id.iv_musiclib_icon);
        Glide.with(mContext).load(item.getPic()).into(imageView);

        helper.addOnClickListener(R.id.cv_musiclib_play);
        helper.addOnClickListener(R.id.iv_moreOpera);

        // A row counts as playing only when the service is playing and the row's id equals the
        // service's current QQ music id.
        if(MusicPlayService.isPlaying && item.getId().equals(MusicPlayService.qqMusicId)) {
            helper.setImageResource(R.id.iv_musiclib_play, R.drawable.play);
            helper.setGone(R.id.iv_notPlay,false);
            helper.setGone(R.id.la_playing,true);
        }else{
            helper.setImageResource(R.id.iv_musiclib_play, R.drawable.suspend);
            helper.setGone(R.id.iv_notPlay,true);
            helper.setGone(R.id.la_playing,false);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ImageView ivChoose= holder.getView(R.id.iv_music_item_choose);

        // Rows whose layout lacks the check icon, and position 0, get no selection handling.
        if(ivChoose == null) return;
        if(position == 0) return;
        // In add-to-dream mode only choosePos shows a selected icon and other rows hide theirs;
        // outside that mode the icon is left as it was.
        if(isAddDream == 1){
            if(position == choosePos){
                ivChoose.setVisibility(View.VISIBLE);
                ivChoose.setImageResource(R.drawable.selected);
            }else{
                ivChoose.setVisibility(View.GONE);
                ivChoose.setImageResource(R.drawable.unselected);
            }
        }

    }



    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {

        // Only "playing" and "stopPlaying" payloads are handled here; any other String payload
        // changes nothing before the superclass bind.
        if(payloads.size()>0 && payloads.get(0) instanceof String ){
            if("playing".equals(payloads.get(0))) {
                holder.setImageResource(R.id.iv_musiclib_play, R.drawable.play);
                holder.setGone(R.id.iv_notPlay, false);
                holder.setGone(R.id.la_playing,true);
            }else if("stopPlaying".equals(payloads.get(0))){
                holder.setImageResource(R.id.iv_musiclib_play, R.drawable.suspend);
                holder.setGone(R.id.la_playing,false);
                holder.setGone(R.id.iv_notPlay,true);
            }
        }

        super.onBindViewHolder(holder, position, payloads);
    }
}
