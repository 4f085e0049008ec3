/*
 * Lazily creates one HttpService and one SearchService on first request and returns the same
 * instance afterwards. Each service is built from its own Retrofit and OkHttpClient, made by
 * retrofit(), with Gson conversion and RxJava2 call adapters.
 */
package com.elsavel.dream.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services on UrlHelper.BASE_URL.
 */
public class Http {

    private static HttpService httpService;
    private static SearchService searchService;

    /**
     * Allows 15 seconds to connect and 30 seconds to read. Each call builds a new client, so the
     * two services share no connection pool.
     */
    private static Retrofit retrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(UrlHelper.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * synchronized keeps two threads from both seeing null and creating two instances.
     */
    public static synchronized HttpService getHttpService() {
        if (httpService == null) {
            httpService = retrofit().create(HttpService.class);
        }
        return httpService;
    }

    public static synchronized SearchService getMusicSearchService() {
        if (searchService == null) {
            searchService = retrofit().create(SearchService.class);
        }
        return searchService;
    }
}
