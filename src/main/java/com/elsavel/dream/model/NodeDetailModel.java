/*
 * Changes the public visibility of a dream node or deletes a node. Each is one httpService request
 * that runs on the io scheduler, reports to the caller's Callback on the main thread and ends with
 * the caller's AutoDispose scope. Both methods take the user id as a String from the caller
 * instead of reading getUserId().
 */
package com.elsavel.dream.model;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NodeDetailModel extends BaseModel {

    /**
     * 修改梦境的公共可见性
     *
     * @param userId
     * @param nodeId
     * @param pub          可见性：1=公共，0=私人
     * @param disposeConverter
     * @param response
     */
    public void setNodePublicState(String userId, long nodeId, int pub, AutoDisposeConverter<BaseHttpResult> disposeConverter,
                                   final Callback<BaseHttpResult> response) {
        // pub is forwarded as given, with no check against particular values. userId, nodeId and
        // pub go out in that order.
        httpService.setNodePublicState(userId, nodeId, pub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));
    }

    /**
     * 删除梦境节点
     *
     * @param userId
     * @param nodeId
     * @param disposeConverter
     * @param response
     */
    public void deleteDreamNode(String userId, long nodeId, AutoDisposeConverter<BaseHttpResult> disposeConverter,
                                final Callback<BaseHttpResult> response) {
        // Both ids are sent together: the string user id and the numeric node id. Neither is
        // checked for empty or zero here.
        httpService.deleteDreamNode(userId, nodeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        // Both outcomes go straight to the Callback, and the model keeps no record
                        // of the deleted node.
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));
    }

}
