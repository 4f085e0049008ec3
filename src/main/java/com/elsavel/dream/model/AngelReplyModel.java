/*
 * Fetches the angel replies attached to one dream node and marks that node's replies as read, both
 * for the current user. Each call runs the request on the io scheduler, hands the result to the
 * main thread, binds it to the caller's AutoDispose scope, and forwards success or failure to the
 * Callback.
 */
package com.elsavel.dream.model;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.AngelListBean;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

//天使回复相关
public class AngelReplyModel extends BaseModel {

    /**
     * nodeId is sent as given with no cursor check, unlike the paged angel lists in DreamModel,
     * which drop ids of 1 or less.
     */
    public void getAngelListByNodeId(long nodeId, AutoDisposeConverter<AngelListBean> autoDisposeConverter,
                                     Callback<AngelListBean> response){
        httpService.getAngelListByNodeId(getUserId(), nodeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<AngelListBean>() {
                    @Override
                    public void onSuccess(AngelListBean data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }

    //设置一条节点的天使回复已读
    public void setRead(long nodeId, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter,
                        Callback<BaseHttpResult> response) {
        // Sends read state 1 for the node. observeOn is written before subscribeOn here, but
        // RxJava still runs the request on io and delivers on the main thread, so the outcome
        // matches the list call above.
        httpService.setNodeReadState(getUserId(), nodeId, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }
}
