/*
 * Fronts the content server's recommend call for a category key with an in-memory cache of each
 * key's last successful Response and its arrival time. A fresh enough entry is replayed
 * synchronously to callback.success on the caller's thread. Otherwise the call is enqueued; a
 * successful answer is cached, then every answer goes to callback.onResponse, which sorts it as
 * RequestManager.Callback does.
 */
package com.obtetix.lib.utils;

import android.util.Pair;

import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches a category's resources and keeps each successful answer with the time it came.
 */
public class RecommendManager {

    private static RecommendManager sInstance;

    /**
     * Lives as long as the singleton; entries are replaced, never removed, so each key keeps its
     * newest success.
     */
    private final Map<String, Pair<Long, Response<ResultData<RecommendList>>>> mCache =
            new ConcurrentHashMap<>();

    public static synchronized RecommendManager getInstance() {
        if (sInstance == null) {
            sInstance = new RecommendManager();
        }
        return sInstance;
    }

    /**
     * An answer for key younger than cacheTimeMs goes straight to callback.success; otherwise the
     * server is asked.
     */
    public void retrieveRecommend(final String key,
                                  final RequestManager.Callback<ResultData<RecommendList>> callback,
                                  long cacheTimeMs) {
        Pair<Long, Response<ResultData<RecommendList>>> cached = mCache.get(key);
        // Example: with cacheTimeMs 60000, an entry 30000 ms old is replayed; with 0 or less,
        // every call goes to the server.
        if (cached != null && System.currentTimeMillis() - cached.first < cacheTimeMs) {
            callback.success(cached.second, cached.second.body());
            return;
        }

        RequestManager.getInstance().kikaApi().fetchRecommend(key)
                .enqueue(new Callback<ResultData<RecommendList>>() {
                    @Override
                    public void onResponse(Call<ResultData<RecommendList>> call,
                                           Response<ResultData<RecommendList>> response) {
                        if (response.isSuccessful()) {
                            // Failed answers are not cached, so the next call tries the server
                            // again.
                            mCache.put(key, Pair.create(System.currentTimeMillis(), response));
                        }
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ResultData<RecommendList>> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }
}
