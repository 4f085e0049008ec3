/*
 * Adds a dream node for the current user through httpService, using one of two request shapes
 * depending on whether music is attached. The request runs on the io scheduler, reports to the
 * Callback on the main thread and is bound to the caller's AutoDispose converter.
 */
package com.elsavel.dream.model;

import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.DreamNodeBean;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.utils.CommonUtils;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class RecordModel extends BaseModel {
    public RecordModel() {
    }

    /**
     * 添加梦境节点
     *
     * @param dreamId
     * @param type       1录音 0 文本
     * @param pub        1私有，2公开
     * @param paramMap   节点图谱数据，json格式
     * @param category   梦境分类
     * @param bean       为空时不附带音乐
     * @param disposeConverter
     * @param response
     */
    public void addDreamNode(long dreamId,
                             int type, int pub,
                             Map<String, Object> paramMap, String category,
                             MusicListBean.MusicBean bean,
                             AutoDisposeConverter<DreamNodeBean> disposeConverter,
                             final Callback<DreamNodeBean> response) {
        // A null bean selects the overload that sends the flag 0 and no music fields. A non-null
        // bean sends 1 followed by the seven music fields, so the flag and the presence of the
        // fields always agree.
        if (bean == null) {
            // The timestamp from CommonUtils.getCurrentTime_YearToSeconds() is taken on the
            // calling thread when this method runs, not when the io thread sends the request.
            httpService.addDreamNode(getUserId(), dreamId, CommonUtils.getCurrentTime_YearToSeconds(),
                    type, pub, paramMap, category, 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(disposeConverter)
                    .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<DreamNodeBean>() {
                        @Override
                        public void onSuccess(DreamNodeBean result) {
                            response.successInfo(result);
                        }

                        @Override
                        public void onFail(String errMsg) {
                            response.failInfo(errMsg);
                        }
                    }));
        } else {
            // The music fields are read from bean in a fixed order that the overload's parameters
            // depend on. Swapping two String getters would still compile.
            httpService.addDreamNode(getUserId(), dreamId, CommonUtils.getCurrentTime_YearToSeconds(),
                    type, pub, paramMap, category, 1,
                    bean.getQqmusicId(), bean.getMusicName(), bean.getMusicTime(), bean.getSinger(), bean.getUrl(), bean.getPic(), bean.getLrc())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(disposeConverter)
                    .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<DreamNodeBean>() {
                        @Override
                        public void onSuccess(DreamNodeBean result) {
                            response.successInfo(result);
                        }

                        @Override
                        public void onFail(String errMsg) {
                            response.failInfo(errMsg);
                        }
                    }));
        }
    }
}
