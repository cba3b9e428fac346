/*
 * Declares the POST to updateAdMob, which sends the request as JSON and returns the whole
 * Response, so callers see the HTTP status too.
 */
package com.fentetro.player.api.service;

import com.fentetro.player.api.request.UpdateAdMobRequest;
import com.fentetro.player.api.response.UpdateAdMobResp;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AdApiServices {

    @POST("updateAdMob")
    Observable<Response<UpdateAdMobResp>> updateAdMob(@Body UpdateAdMobRequest request);
}
