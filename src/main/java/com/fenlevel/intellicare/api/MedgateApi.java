/*
 * Retrofit interface for the Medgate service: a form-encoded token POST plus two GET requests that
 * carry a caller-supplied Authorization header. Each call returns nothing and delivers its parsed
 * result, or failure, to the Callback passed in.
 */
package com.fenlevel.intellicare.api;

import com.fenlevel.intellicare.models.ContactNumbersResults;
import com.fenlevel.intellicare.models.MedgateApiResults;
import com.fenlevel.intellicare.models.MedgateCallbackResults;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.QueryMap;

public interface MedgateApi {

    /**
     * The three values are sent as form body pairs named grantType, clientId and clientSecret.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("/Token")
    public void getMedgateToken(@Field("grantType") String grantType,
                                @Field("clientId") String clientId,
                                @Field("clientSecret") String clientSecret,
                                Callback<MedgateApiResults> cb);

    @GET("/GetContactNumbers")
    public void getContactNumbers(@Header("Authorization") String authHeader,
                                  Callback<ContactNumbersResults> cb);

    /**
     * Each map entry is added to the request URL as a query parameter.
     */
    @GET("/RequestCallback")
    public void getRequestCallback(@Header("Authorization") String authHeader,
                                   @QueryMap HashMap<String, String> params, Callback<MedgateCallbackResults> cb);
}
