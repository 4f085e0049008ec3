/*
 * Shows music-library rows with name, singer, cover and a play-state icon that compares each track
 * with the static playing fields of MusicPlayService. A full bind runs convert and then lays
 * selection UI over it according to modes that the owner sets through the setters. Add-to-dream
 * mode is a single choice marked at choosePos, and multi-choose mode shows check icons that follow
 * the select-all flag. The setters don't refresh the list, so the caller must notify the adapter
 * for a change to show. The payload bind lets play-state and selection icons change without
 * rebinding the whole row.
 */
package com.elsavel.dream.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elsavel.dream.R;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.service.MusicPlayService;

import java.util.List;

public class MusicLibAdapter extends BaseQuickAdapter<MusicListBean.MusicBean, BaseViewHolder> {
    private boolean isChooseMore = false;       //是否多选
    private boolean isChooseAll = false;        //是否全选

    /**
     * Row that multi-choose binding leaves untouched, so its check icon keeps the state an earlier
     * update or payload gave it.
     */
    private int currentPos = -1;
    private int choosePos = -1;                 //被选中位置
    /**
     * Only the value 1 is tested; it hides the ll_lib block in convert and switches
     * onBindViewHolder to single-choice marking.
     */
    private int isAddDream = 0;        //是否添加到梦中
    public void setChooseMore(boolean chooseMore) {
        isChooseMore = chooseMore;
    }

    public void setChooseAll(boolean chooseAll) {
        isChooseAll = chooseAll;
    }
    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }
    public void setIsAddDream(int isAddDream) {
        this.isAddDream = isAddDream;
    }
    public void setChoosePos(int choosePos) {
        this.choosePos = choosePos;
    }


    public MusicLibAdapter(int layoutResId, @Nullable List<MusicListBean.MusicBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, MusicListBean.MusicBean item) {
        // Only hides the block; rows bound while the value is not 1 don't show it again here.
        if(isAddDream == 1)   helper.setGone(R.id.ll_lib,false);
        helper.setText(R.id.tv_music_name, item.getMusicName())
                .setText(R.id.tv_singer, item.getSinger());
        ImageView imageView = helper.getView(R.id.iv_musiclib_icon);
        Glide.with(mContext).load(item.getPic()).into(imageView);

        helper.addOnClickListener(R.id.cv_musiclib_play);
        helper.addOnClickListener(R.id.iv_moreOpera);


        // A row counts as playing only when the service is playing and the row's QQ music id
        // equals the service's current id; the id is compared by calling equals on the item's id.
        if(MusicPlayService.isPlaying && item.getQqmusicId().equals(MusicPlayService.qqMusicId)) {
            helper.setImageResource(R.id.iv_musiclib_play, R.drawable.play);
            helper.setGone(R.id.iv_notPlay,false);
            helper.setGone(R.id.la_playing,true);
        }else{
            Log.e("position", String.valueOf(helper.getAdapterPosition()));
            helper.setImageResource(R.id.iv_musiclib_play, R.drawable.suspend);
            helper.setGone(R.id.iv_notPlay,true);
            helper.setGone(R.id.la_playing,false);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Position 0 gets no selection handling at all and keeps its check icon and click states
        // unchanged.
        if(position == 0){
            return ;
        }

        // Add-to-dream mode wins over multi-choose: only choosePos shows a selected icon, other
        // rows hide it, and the method returns before the multi-choose branch.
        if(isAddDream == 1){
            if(holder.getView(R.id.iv_music_item_choose) != null){
                if(position == choosePos){
                    holder.setGone(R.id.iv_music_item_choose,true);
                    holder.setImageResource(R.id.iv_music_item_choose, R.drawable.selected);
                }else{
                    holder.setGone(R.id.iv_music_item_choose,false);
                    holder.setImageResource(R.id.iv_music_item_choose, R.drawable.unselected);
                }
            }
            return;
        }

        // Multi-choose shows every check icon and makes the play and more buttons unclickable;
        // every row except currentPos takes its icon from isChooseAll, e.g. with currentPos 3 and
        // select-all on, all rows but 0 and 3 show selected.
        if(isChooseMore){
            ImageView ivChoose = holder.getView(R.id.iv_music_item_choose);
            if(ivChoose != null) ivChoose.setVisibility(View.VISIBLE);
            if(holder.getView(R.id.cv_musiclib_play) != null) holder.getView(R.id.cv_musiclib_play).setClickable(false);
            if(holder.getView(R.id.iv_moreOpera) != null) holder.getView(R.id.iv_moreOpera).setClickable(false);
            if(currentPos != position && ivChoose!=null){
                if(isChooseAll){
                    ivChoose.setImageResource(R.drawable.selected);
                }else{
                    ivChoose.setImageResource(R.drawable.unselected);
                }
            }
        }else{
            // Leaving multi-choose hides the check icon and makes the buttons clickable again.
            ImageView ivChoose = holder.getView(R.id.iv_music_item_choose);
            if(ivChoose != null) ivChoose.setVisibility(View.GONE);
            if(holder.getView(R.id.cv_musiclib_play) != null) holder.getView(R.id.cv_musiclib_play).setClickable(true);
            if(holder.getView(R.id.iv_moreOpera) != null) holder.getView(R.id.iv_moreOpera).setClickable(true);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {

        // Only a first payload that is a String is read; "playing" and "stopPlaying" swap the play
        // icon and the animation, and "itemSelected" and "itemUnSelected" set the check icon.
        if(payloads.size()>0 && payloads.get(0) instanceof String ){
            if("playing".equals(payloads.get(0))) {
                holder.setImageResource(R.id.iv_musiclib_play, R.drawable.play);
                holder.setGone(R.id.iv_notPlay, false);
                holder.setGone(R.id.la_playing,true);
            }else if("stopPlaying".equals(payloads.get(0))){
                holder.setImageResource(R.id.iv_musiclib_play, R.drawable.suspend);
                holder.setGone(R.id.la_playing,false);
                holder.setGone(R.id.iv_notPlay,true);
            }else if("itemSelected".equals(payloads.get(0))){
                holder.setImageResource(R.id.iv_music_item_choose,R.drawable.selected);
            }else if("itemUnSelected".equals(payloads.get(0))){
                holder.setImageResource(R.id.iv_music_item_choose,R.drawable.unselected);
            }
        }

        // The superclass bind runs after this whether or not a payload matched.
        super.onBindViewHolder(holder, position, payloads);
    }

}
