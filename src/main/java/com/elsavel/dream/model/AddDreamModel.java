/*
 * Sends create, edit and finish requests for a dream to the HTTP service, each tagged with the
 * current user's id from BaseModel. Each method picks one of two request overloads by whether a
 * music bean is given. With none, it sends a music flag of 0 and no track fields. With one, it
 * sends a flag of 1 followed by the bean's id, name, time, singer, url, picture and lyric. Every
 * request subscribes on the io scheduler, delivers on the main thread, stops delivering once the
 * AutoDispose converter's scope ends, and reports through the Callback's successInfo or failInfo.
 */
package com.elsavel.dream.model;

import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.entity.SetDreamResult;
import com.elsavel.dream.utils.CommonUtils;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds no fields of its own; httpService and getUserId come from BaseModel.
 */
public class AddDreamModel extends BaseModel {

    /**
     * Creating a dream sends the device's current time, to the second, as its own argument.
     */
    public void createDream(String dream, String iosFontColour, String androidFontColour, String iosBackground, String androidBackground, int nodePublicState,
                            MusicListBean.MusicBean musicBean, String category, AutoDisposeConverter<SetDreamResult> autoDisposeConverters,
                            Callback<SetDreamResult> response) {
        // A null bean selects the short overload; the category string is the last argument in both
        // forms.
        if (musicBean == null) {
            // Argument order here is user id, text, timestamp, two font colours, two backgrounds,
            // public state, music flag 0, then category.
            httpService.createNewDream(getUserId(), dream, CommonUtils.getCurrentTime_YearToSeconds(), iosFontColour, androidFontColour, iosBackground, androidBackground, nodePublicState, 0, category)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoDisposeConverters)
                    .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<SetDreamResult>() {
                        // BaseObserver turns the response into onSuccess or onFail, and each is
                        // forwarded unchanged; this already runs on the main thread because
                        // observeOn sits before subscribe.
                        @Override
                        public void onSuccess(SetDreamResult data) {
                            response.successInfo(data);
                        }

                        @Override
                        public void onFail(String info) {
                            response.failInfo(info);
                        }
                    }));
        } else {
            // Flag 1 signals that seven track fields follow. None of them is checked, so whatever
            // the bean's getters return is sent as is.
            httpService.createNewDream(getUserId(), dream, CommonUtils.getCurrentTime_YearToSeconds(), iosFontColour, androidFontColour, iosBackground, androidBackground, nodePublicState, 1,
                    musicBean.getQqmusicId(), musicBean.getMusicName(), musicBean.getMusicTime(), musicBean.getSinger(),
                    musicBean.getUrl(), musicBean.getPic(), musicBean.getLrc(), category)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoDisposeConverters)
                    .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<SetDreamResult>() {
                        @Override
                        public void onSuccess(SetDreamResult data) {
                            response.successInfo(data);
                        }

                        @Override
                        public void onFail(String info) {
                            response.failInfo(info);
                        }
                    }));
        }
    }

    /**
     * Editing keeps the same 0/1 music flag as creating a dream. Where createDream sends the
     * current time, this sends a fixed 0 after the dream.
     */
    public void editDream(long dreamId, String dream, String iosFontColour, String androidFontColour, String iosBackground, String androidBackground,
                          int nodePublicState, MusicListBean.MusicBean musicBean, String category,
                          AutoDisposeConverter<SetDreamResult> autoDisposeConverters, Callback<SetDreamResult> response) {
        // Same null-bean switch as createDream; dreamId picks which dream is updated.
        if (musicBean == null) {
            // With flag 0 no track fields are sent; for example an edit without music ends with
            // nodePublicState, 0, category.
            httpService.editDream(getUserId(), dreamId, dream, 0, iosFontColour, androidFontColour, iosBackground, androidBackground, nodePublicState, 0, category)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoDisposeConverters)
                    .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<SetDreamResult>() {
                        @Override
                        public void onSuccess(SetDreamResult data) {
                            response.successInfo(data);
                        }

                        @Override
                        public void onFail(String info) {
                            response.failInfo(info);
                        }
                    }));
        } else {
            // Flag 1 plus the track fields, in the same order as createDream's music overload.
            httpService.editDream(getUserId(), dreamId, dream, 0, iosFontColour, androidFontColour, iosBackground, androidBackground, nodePublicState, 1, musicBean.getQqmusicId(),
                    musicBean.getMusicName(), musicBean.getMusicTime(), musicBean.getSinger(),
                    musicBean.getUrl(), musicBean.getPic(), musicBean.getLrc(), category)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoDisposeConverters)
                    .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<SetDreamResult>() {
                        @Override
                        public void onSuccess(SetDreamResult data) {
                            response.successInfo(data);
                        }

                        @Override
                        public void onFail(String info) {
                            response.failInfo(info);
                        }
                    }));
        }
    }

    /**
     * Finishing takes the same inputs as editing but sends no 0 after the dream text; instead a
     * fixed 1 sits between the public state and the music flag.
     */
    public void finishDream(long dreamId, String dream, String iosFontColour, String androidFontColour, String iosBackground, String androidBackground,
                            int nodePublicState, MusicListBean.MusicBean musicBean, String category,
                            AutoDisposeConverter<SetDreamResult> autoDisposeConverters, Callback<SetDreamResult> response) {
        if (musicBean == null) {
            // The trailing 1, 0 are the fixed value and the no-music flag, e.g. …,
            // nodePublicState, 1, 0, category.
            httpService.finishDream(getUserId(), dreamId, dream, iosFontColour, androidFontColour, iosBackground, androidBackground, nodePublicState, 1, 0, category)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoDisposeConverters)
                    .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<SetDreamResult>() {
                        @Override
                        public void onSuccess(SetDreamResult data) {
                            response.successInfo(data);
                        }

                        @Override
                        public void onFail(String info) {
                            response.failInfo(info);
                        }
                    }));
        } else {
            // Here both values after the public state are 1: the fixed one, then the music flag,
            // followed by the track fields and category.
            httpService.finishDream(getUserId(), dreamId, dream, iosFontColour, androidFontColour, iosBackground, androidBackground, nodePublicState, 1, 1,
                    musicBean.getQqmusicId(), musicBean.getMusicName(), musicBean.getMusicTime(), musicBean.getSinger(),
                    musicBean.getUrl(), musicBean.getPic(), musicBean.getLrc(), category)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoDisposeConverters)
                    .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<SetDreamResult>() {
                        @Override
                        public void onSuccess(SetDreamResult data) {
                            response.successInfo(data);
                        }

                        @Override
                        public void onFail(String info) {
                            response.failInfo(info);
                        }
                    }));
        }
    }
}
