/*
 * Declares the Retrofit GET for app version info, sending the device version as a query parameter.
 * An If-None-Match header lets the server answer 304 Not Modified.
 */
package org.melraren.votifantacalciofantamanager.api.v2;

import org.melraren.votifantacalciofantamanager.gson.AppVersion;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface AppVersionService {
    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path in
     * the base URL.
     */
    @GET("/api/v2/appversion.json")
    Call<AppVersion> get(@Header("If-None-Match") String ifNoneMatch,
                         @Query("deviceVersion") String version);
}
