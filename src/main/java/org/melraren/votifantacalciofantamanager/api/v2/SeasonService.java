/*
 * Declares a conditional GET returning a single Season object. It sends If-None-Match with the
 * stored ETag and "t" as a query parameter.
 */
package org.melraren.votifantacalciofantamanager.api.v2;

import org.melraren.votifantacalciofantamanager.Model.Season;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface SeasonService {
    @GET("/api/v2/season.json")
    Call<Season> get(@Header("If-None-Match") String ifNoneMatch,
                     @Query("t") String queryString);
}
