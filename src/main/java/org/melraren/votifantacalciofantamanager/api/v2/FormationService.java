/*
 * Declares a conditional GET returning an array of SerieAMatch. The If-None-Match header carries a
 * stored ETag, and "t" is passed through as a query value.
 */
package org.melraren.votifantacalciofantamanager.api.v2;

import org.melraren.votifantacalciofantamanager.Model.SerieAMatch;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface FormationService {
    @GET("/api/v2/formations.json")
    Call<SerieAMatch[]> get(@Header("If-None-Match") String ifNoneMatch,
                            @Query("t") String queryString);
}
