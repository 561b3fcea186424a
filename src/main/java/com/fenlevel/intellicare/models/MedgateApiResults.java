/*
 * Gson fills both fields from the JSON keys access_token and token_type. Each getter returns its
 * field as parsed, which is null when the key is absent.
 */
package com.fenlevel.intellicare.models;

import com.google.gson.annotations.SerializedName;

/**
 * The token answer of the Medgate service.
 */
public class MedgateApiResults {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }
}
