/*
 * Declares one Retrofit GET for music search. It sends key, keyword, limit, offset and type as
 * query parameters, with key sent as a number.
 */
package com.elsavel.dream.http;

import com.elsavel.dream.entity.MusicSearchBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchService {

    @GET("/music/tencent/search")
    Observable<MusicSearchBean> searchMusic(@Query("key") long key, @Query("s") String keyword,@Query("limit") int limit, @Query("offset") int offset,@Query("type") String type);

}
