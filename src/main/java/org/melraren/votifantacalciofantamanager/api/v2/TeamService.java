/*
 * Declares a conditional GET that fetches every Team as an array, sending If-None-Match and a "t"
 * query parameter.
 */
package org.melraren.votifantacalciofantamanager.api.v2;

import org.melraren.votifantacalciofantamanager.Model.Team;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface TeamService {
    @GET("/api/v2/teams.json")
    Call<Team[]> getAll(@Header("If-None-Match") String ifNoneMatch,
                        @Query("t") String queryString);
}
