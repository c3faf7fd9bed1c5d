/*
 * Declares two conditional GETs for Result arrays, each sent with a source id and an If-None-Match
 * ETag.
 */
package org.melraren.votifantacalciofantamanager.api.v2;

import org.melraren.votifantacalciofantamanager.Model.Result;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ResultService {
    /**
     * Fetches the results for one day of one source. Retrofit omits any query parameter whose
     * value is null.
     */
    @GET("/api/v2/results.json")
    Call<Result[]> get(@Header("If-None-Match") String ifNoneMatch,
                       @Query("source") String sourceId,
                       @Query("day") String day,
                       @Query("t") String queryString);

    /**
     * Fetches results for every day of a source at once, so it takes no day parameter.
     */
    @GET("/api/v2/results/all.json")
    Call<Result[]> getAll(@Header("If-None-Match") String ifNoneMatch,
                          @Query("source") String sourceId,
                          @Query("t") String queryString);
}
