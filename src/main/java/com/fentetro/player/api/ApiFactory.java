/*
 * Builds one Retrofit client from the api_base_url string resource. Gson turns JSON bodies into
 * objects, and the RxJava2 adapter lets service methods return Observables. providesService turns
 * an annotated interface such as AdApiServices into a working client.
 */
package com.fentetro.player.api;

import android.content.Context;

import apps.videohdbh.player.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the app's API server, whose address is the api_base_url
 * string.
 */
public class ApiFactory {
    private Retrofit mRetrofit;

    private ApiFactory(Context context) {
        // Retrofit rejects a base URL that does not end in a slash, so api_base_url must keep its
        // trailing one.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static ApiFactory newInstance(Context context) {
        return new ApiFactory(context);
    }

    public <T> T providesService(Class<T> service) {
        return mRetrofit.create(service);
    }
}
