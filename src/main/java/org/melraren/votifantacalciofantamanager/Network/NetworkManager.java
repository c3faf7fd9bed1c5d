package org.melraren.votifantacalciofantamanager.Network;

import android.content.Context;

public class NetworkManager {

    /**
     * Sent as the "t" query parameter so that no cache between app and server answers instead.
     */
    public static String getCurrentTime() {
        return Long.toString(System.currentTimeMillis());
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
