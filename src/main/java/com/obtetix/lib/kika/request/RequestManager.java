/*
 * Builds one Retrofit client for the content server on first use and hands out its KikaApi, and
 * supplies a Callback base that turns Retrofit's two outcomes into typed hooks. App.init must have
 * run before the first getInstance, since the base URL is read from the application context's
 * resources.
 */
package com.obtetix.lib.kika.request;

import com.obtetix.lib.App;
import com.obtetix.lib.R;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Owns the one KikaApi. The content server's base URL is the string resource kika_api_base_url.
 */
public class RequestManager {

    private static RequestManager sInstance;

    private final KikaApi mKikaApi;

    private RequestManager() {
        // The Gson converter parses bodies into the kika.model classes by field name; a JSON key
        // that is missing leaves its field null or 0.
        mKikaApi = new Retrofit.Builder()
                .baseUrl(App.getContext().getString(R.string.kika_api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(KikaApi.class);
    }

    public static synchronized RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    public KikaApi kikaApi() {
        return mKikaApi;
    }

    /**
     * The kind of a 4xx answer.
     */
    public enum Error {
        BAD_REQUEST, UNAUTHORIZED, FORBIDDEN, NOT_FOUND;

        /**
         * Example: 401 gives UNAUTHORIZED and 404 NOT_FOUND; any other code, such as 409 or 429,
         * falls to BAD_REQUEST.
         */
        static Error of(int code) {
            switch (code) {
                case 401:
                    return UNAUTHORIZED;
                case 403:
                    return FORBIDDEN;
                case 404:
                    return NOT_FOUND;
                default:
                    return BAD_REQUEST;
            }
        }
    }

    /**
     * Sorts an answer into success (2xx), clientError (4xx), serverError (5xx) or networkError
     * (IOException). Each error hook falls back to onError, which does nothing unless overridden.
     */
    public abstract static class Callback<T> implements retrofit2.Callback<T> {

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // isSuccessful covers 200 to 299, so a 1xx or 3xx code fails every range test and
            // reaches onError.
            int code = response.code();
            if (response.isSuccessful()) {
                // Retrofit gives a null body for 204 and 205, so success must accept a null
                // result.
                success(response, response.body());
            } else if (code >= 400 && code < 500) {
                clientError(response, Error.of(code), response.message());
            } else if (code >= 500) {
                serverError(response, response.message());
            } else {
                onError();
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Connection and timeout failures are IOException subclasses and go to networkError;
            // any other throwable goes straight to onError.
            if (t instanceof IOException) {
                networkError((IOException) t);
            } else {
                onError();
            }
        }

        public abstract void success(Response<T> response, T result);

        public void clientError(Response<T> response, Error error, String des) {
            onError();
        }

        public void serverError(Response<T> response, String des) {
            onError();
        }

        public void networkError(IOException error) {
            onError();
        }

        public void onError() {
        }
    }
}
