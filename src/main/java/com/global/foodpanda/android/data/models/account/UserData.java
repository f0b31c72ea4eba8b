package com.global.foodpanda.android.data.models.account;

import com.global.foodpanda.android.data.models.OAuthData;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The signed-in customer, with the OAuth data the API issued.
 */
public class UserData
{
    public static final Adapter ADAPTER = new Adapter();

    public int id;
    public String email;
    @SerializedName("oauth_access_token")
    public OAuthData oAuthData;

    /**
     * Reads and writes UserData with a plain Gson, whatever date format or adapters the request's
     * Gson has.
     */
    public static class Adapter extends TypeAdapter<UserData>
    {
        private static final Gson GSON = new Gson();

        @Override
        public void write(JsonWriter out, UserData value) throws IOException
        {
            GSON.getAdapter(UserData.class).write(out, value);
        }

        @Override
        public UserData read(JsonReader in) throws IOException
        {
            return GSON.getAdapter(UserData.class).read(in);
        }
    }
}
