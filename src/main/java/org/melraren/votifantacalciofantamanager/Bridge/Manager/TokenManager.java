/*
 * Builds device tokens from a GCM id, and checks that a token carries both an id and one of two
 * known platform strings.
 */
package org.melraren.votifantacalciofantamanager.Bridge.Manager;

import android.text.TextUtils;

import org.melraren.votifantacalciofantamanager.Bridge.Model.v3.Token;

public class TokenManager {
    public static final String PLATFORM_ANDROID = "android";
    public static final String PLATFORM_IOS = "iOS";

    public static Token create(String gcmId) {
        Token token = new Token();

        token.setGcmId(gcmId);

        return token;
    }

    /**
     * The platform must equal one of the two constants exactly and is case-sensitive, so "iOS"
     * passes but "ios" fails. A null or empty id or platform also fails, because TextUtils.isEmpty
     * treats null as empty. A null token throws NullPointerException.
     */
    public static boolean isValid(Token token) {
        return !TextUtils.isEmpty(token.getGcmId())
                && !TextUtils.isEmpty(token.getPlatform())
                && (token.getPlatform().equals(PLATFORM_ANDROID) || token.getPlatform().equals(PLATFORM_IOS));
    }
}
