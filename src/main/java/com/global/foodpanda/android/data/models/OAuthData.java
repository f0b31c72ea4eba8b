/*
 * Holds an access token that Gson reads from access_token; AuthManager keeps one instance as the
 * current sign-in.
 */
package com.global.foodpanda.android.data.models;

import com.google.gson.annotations.SerializedName;

public class OAuthData
{
    @SerializedName("access_token")
    private String accessToken;

    public OAuthData(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public String getAccessToken()
    {
        return accessToken;
    }
}
