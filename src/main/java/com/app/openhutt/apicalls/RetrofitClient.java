package com.app.openhutt.apicalls;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for the store (Urls.BASE_URL) and the pin-code service (Urls.PIN_CODE_URL).
 * A client is made again when its setting has changed since the last call.
 */
public class RetrofitClient {
    private static Retrofit client;
    private static Retrofit zipClient;

    public static Retrofit getClient() {
        client = forUrl(client, Urls.BASE_URL);
        return client;
    }

    public static Retrofit getZipClient() {
        zipClient = forUrl(zipClient, Urls.PIN_CODE_URL);
        return zipClient;
    }

    /**
     * HttpUrl.get normalises both sides, so spelling differences alone do not rebuild the client.
     * A malformed URL throws IllegalArgumentException, and Retrofit also throws it when the base
     * URL's path does not end in "/".
     */
    private static Retrofit forUrl(Retrofit current, String baseUrl) {
        if (current != null && current.baseUrl().equals(HttpUrl.get(baseUrl))) {
            return current;
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
