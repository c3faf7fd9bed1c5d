/*
 * Declares a GET to deprecation.json. Retrofit turns each map entry into its own query parameter,
 * so {a=1, b=2} becomes ?a=1&b=2.
 */
package org.melraren.votifantacalciofantamanager.api.v2;

import java.util.Map;

import org.melraren.votifantacalciofantamanager.gson.DeprecateCheck;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface DeprecationService {
    @GET("/api/v2/deprecation.json")
    Call<DeprecateCheck> get(@QueryMap Map<String, Integer> map);
}
