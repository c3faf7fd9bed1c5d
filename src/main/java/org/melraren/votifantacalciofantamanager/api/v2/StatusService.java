/*
 * Declares a conditional GET to status.json returning a ResultStatus array, with an If-None-Match
 * header and a "t" query value.
 */
package org.melraren.votifantacalciofantamanager.api.v2;

import org.melraren.votifantacalciofantamanager.Model.ResultStatus;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface StatusService {
    @GET("/api/v2/status.json")
    Call<ResultStatus[]> get(@Header("If-None-Match") String ifNoneMatch,
                             @Query("t") String queryString);
}
