/*
 * Declares a POST that sends a Token, serialized as the request body, to the v3 tokens path. Void
 * means any response body is ignored.
 */
package org.melraren.votifantacalciofantamanager.api.v2;

import org.melraren.votifantacalciofantamanager.Bridge.Model.v3.Token;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PushService {
    @POST("/api/v3/tokens.json")
    Call<Void> postToken(@Body Token model);
}
