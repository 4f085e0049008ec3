/*
 * Wraps the music requests: a user's favorite music by cursor, adding music to a collection or to
 * favorites, removing a favorite, checking whether a track is liked, and keyword search. Every
 * method except searchMusic goes through the inherited httpService, while searchMusic uses a
 * separate SearchService held in a static field. Each call runs on the io scheduler, delivers on
 * the main thread, is bound to the caller's AutoDispose converter and reports through successInfo
 * or failInfo of the caller's Callback.
 */
package com.elsavel.dream.model;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.entity.MusicSearchBean;
import com.elsavel.dream.http.Http;
import com.elsavel.dream.http.SearchService;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MusicModel extends BaseModel {
    /**
     * Because the field is static, it is fetched from Http.getMusicSearchService() once, when the
     * class is initialized, and every MusicModel instance shares it.
     */
    private static SearchService searchService = Http.getMusicSearchService();

    /**
     * The model holds no state of its own. Its requests use the inherited httpService or the
     * shared searchService.
     */
    public MusicModel() {

    }

    /**
     * 获取当前用户喜欢的音乐
     *
     * @param cursor
     * @param disposeConverter
     * @param response
     */
    public void getFavoriteMusicList(long cursor,
                                     AutoDisposeConverter<MusicListBean> disposeConverter,
                                     final Callback<MusicListBean> response) {
        Observable<MusicListBean> observable;

        // A cursor below 1 sends only the user id, and a cursor of 1 or more is sent as a second
        // argument. For example, 0 calls getFavoriteMusicList(userId) and 30 calls
        // getFavoriteMusicList(userId, 30).
        if (cursor < 1) {
            observable = httpService.getFavoriteMusicList(getUserId());
        } else {
            observable = httpService.getFavoriteMusicList(getUserId(), cursor);
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<MusicListBean>() {
                    @Override
                    public void onSuccess(MusicListBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));

    }

    /**
     * 获取固定用户喜欢的音乐
     *
     * @param cursor
     * @param disposeConverter
     * @param response
     */
    public void getOtherFavoriteMusicList(long userId, long cursor, AutoDisposeConverter<MusicListBean> disposeConverter,
                                          final Callback<MusicListBean> response) {
        // Branches the same way as getFavoriteMusicList, but the list belongs to the userId
        // argument rather than to getUserId().
        Observable<MusicListBean> observable;

        if (cursor < 1) {
            observable = httpService.getFavoriteMusicList(userId);
        } else {
            observable = httpService.getFavoriteMusicList(userId, cursor);
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<MusicListBean>() {
                    @Override
                    public void onSuccess(MusicListBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));

    }

    /**
     * 梦回
     *
     * @param bean
     * @param disposeConverter
     * @param response
     */
    public void addGeneralCollection(MusicListBean.MusicBean bean, AutoDisposeConverter<BaseHttpResult> disposeConverter,
                                     final Callback<BaseHttpResult> response) {
        // bean must be non-null, because its getters run before the request is built. The second
        // argument is fixed at 3, and the seven music fields follow in a set order. Swapping two
        // String getters would still compile but would send the wrong fields.
        httpService.addGeneralCollection(getUserId(), 3, bean.getQqmusicId(), bean.getMusicName(), bean.getMusicTime(), bean.getSinger(), bean.getUrl(), bean.getPic(), bean.getLrc())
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
     * 喜欢
     *
     * @param bean
     * @param disposeConverter
     * @param response
     */
    public void addFavoriteMusic(MusicListBean.MusicBean bean, AutoDisposeConverter<BaseHttpResult> disposeConverter,
                                 final Callback<BaseHttpResult> response) {
        // Sends the same seven bean fields in the same order as addGeneralCollection, but without
        // the fixed 3. A null bean throws NullPointerException before any request is made.
        httpService.addFavoriteMusic(getUserId(), bean.getQqmusicId(), bean.getMusicName(), bean.getMusicTime(), bean.getSinger(), bean.getUrl(), bean.getPic(), bean.getLrc())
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
     * 取消喜欢音乐
     *
     * @param qqMusicId
     * @param disposeConverter
     * @param response
     */
    public void deleteFavoriteMusic(String qqMusicId, AutoDisposeConverter<BaseHttpResult> disposeConverter,
                                    final Callback<BaseHttpResult> response) {
        // Removal is keyed only by the user id and qqMusicId, so no other music fields are needed.
        // The service method it calls is named deleteFavority.
        httpService.deleteFavority(getUserId(), qqMusicId)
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
     * 查询该音乐是否被喜欢过
     *
     * @param qqMusicId        qq音乐服务器端音乐id
     * @param disposeConverter
     * @param response
     */
    public void queryIsLike(String qqMusicId, AutoDisposeConverter<MusicListBean> disposeConverter,
                            final Callback<MusicListBean> response) {
        // The result comes back as a MusicListBean rather than a flag, and the caller has to
        // interpret its contents.
        httpService.queryIsLike(getUserId(), qqMusicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<MusicListBean>() {
                    @Override
                    public void onSuccess(MusicListBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));
    }

    /**
     * 搜索音乐
     *
     * @param keyword
     * @param page
     * @param disposeConverter
     * @param response
     */
    public void searchMusic(String keyword, int page, AutoDisposeConverter<MusicSearchBean> disposeConverter,
                            final Callback<MusicSearchBean> response) {
        // Uses searchService instead of httpService and sends no user id. The first argument, the
        // constant 20 and the literal "song" are fixed, so only keyword and page vary from call to
        // call.
        searchService.searchMusic(579621905L, keyword, 20, page, "song")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<MusicSearchBean>() {
                    @Override
                    public void onSuccess(MusicSearchBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));
    }
}
