// Stand-in for Firebase Remote Config (not served): there is no config server, so a fetch
// completes with nothing new and the values are the in-app defaults given to setDefaultsAsync,
// unless a run sets the server's value of a key as the system property remoteconfig.<key>.
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Reads a defaultsMap xml: entry elements, each with a key and a value. */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        try (XmlResourceParser parser = currentApplication().getResources().getXml(xmlResId)) {
            String key = null;
            String element = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    element = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(element)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(element)) {
                    defaults.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    element = null;
                }
            }
            return new Task<>(true);
        } catch (Exception e) {
            return new Task<>(false);
        }
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<>(true);
    }

    public Task<Boolean> activate() {
        return new Task<>(true);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(System.getProperty("remoteconfig." + key, defaults.get(key)));
    }

    /** The real SDK is initialised with the application by a provider; this reads it from the framework. */
    private static Application currentApplication() throws ReflectiveOperationException {
        return (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
    }
}
