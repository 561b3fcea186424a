package com.fenlevel.intellicare.api;

import com.fenlevel.intellicare.models.DirectionResults;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

/**
 * Directions api to get a route between two points
 */
public interface DirectionApi {

    /**
     * Each params entry becomes a query pair; the result arrives through cb, not as a return
     * value.
     */
    @GET("/directions/json")
    public void getDirections(@QueryMap HashMap<String,String> params,
                              Callback<DirectionResults> cb);
}
