/*
 * Declares a conditional GET that fetches every Player as an array. The If-None-Match header lets
 * an unchanged list come back as 304, and "t" is a query parameter.
 */
package org.melraren.votifantacalciofantamanager.api.v2;

import org.melraren.votifantacalciofantamanager.Model.Player;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface PlayerService {
    @GET("/api/v2/players.json")
    Call<Player[]> get(@Header("If-None-Match") String ifNoneMatch,
                       @Query("t") String queryString);
}
