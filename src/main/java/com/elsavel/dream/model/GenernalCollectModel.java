/*
 * Fetches the current user's collection list one page at a time and returns it as a
 * CollectionClientBean. It uses the same io-to-main-thread chain, bound to the caller's
 * AutoDispose converter, as the other models.
 */
package com.elsavel.dream.model;

import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.CollectionClientBean;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GenernalCollectModel extends BaseModel {
    
    /**
     * lastId <= 0 selects the first-page request and any positive value asks for the page after
     * it. This is the same split as the lastId < 1 test in the other models.
     */
    public void getCollectList(long lastId, AutoDisposeConverter<CollectionClientBean> autoDisposeConverter,
                               Callback<CollectionClientBean> response) {
        (lastId <= 0 ? httpService.getCollectList(getUserId())
                : httpService.getCollectList(getUserId(), lastId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<CollectionClientBean>(new BaseObserver.ResponseListener<CollectionClientBean>() {
                    @Override
                    public void onSuccess(CollectionClientBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        response.failInfo(msg);
                    }
                }));
    }
}
