/*
 * Connects the music disc screen to the model's favorite calls: add a track to favorites, ask
 * whether a track given by name is liked, and delete a favorite by name. Only queryIsLike reports
 * back to the view, through setLike, while adding and deleting just log the outcome. Each request
 * passes bindLifecycle() to the model.
 */
package com.elsavel.dream.presenter;

import android.util.Log;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.model.MusicModel;
import com.elsavel.dream.view.activity.MusicDiscActivity;

public class MusicDiscpresenter extends BasePresenter<MusicDiscActivity,MusicModel>  {
    public MusicDiscpresenter(MusicDiscActivity mView, MusicModel mModel) {
        super(mView, mModel);
    }
    public void likeMusic(MusicListBean.MusicBean musicBean){
        mModel.addFavoriteMusic(musicBean, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult o) {
                if(o.getCode() == 1000){

                }
            }
            @Override
            public void failInfo(String msg) {
                // A failed add is only logged under the tag "favorite"; the view is not told.
                Log.e("favorite",msg);

            }
        });

    }
    public void queryIsLike(String name){
        mModel.queryIsLike(name, bindLifecycle(), new BaseModel.Callback<MusicListBean>() {
            @Override
            public void successInfo(MusicListBean o) {
                if(o.getCode() == 1000){
                    // A like value of 1 marks the track as liked, and any other value marks it as
                    // not liked. Non-1000 codes leave the view unchanged.
                    if(o.getData().getLike()==1){
                        iView.setLike(true);
                    }else {
                        iView.setLike(false);
                    }
                }
            }

            @Override
            public void failInfo(String msg) {
                // A failed query shows the track as not liked.
                iView.setLike(false);

            }
        });
    }
    public void deleteFavorityMusic(String name){
        mModel.deleteFavoriteMusic(name, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult o) {
               // Deletion results are only logged and never reach the view.
               if(o.getCode()==1000){
                   Log.e("succ","succ");
               }
            }

            @Override
            public void failInfo(String msg) {
                Log.e("error",msg);
            }
        });
    }
}
