/*
 * Builds the one Retrofit instance the app shares. It is backed by an OkHttp client that rewrites
 * each outgoing request with a fixed User-Agent, gzip Accept-Encoding and forced network cache
 * control. getDefaultRestAdapter creates it on the first call, computing the User-Agent from that
 * call's Context through buildUserAgent, and returns the same instance afterwards. The other
 * static methods check connectivity through ConnectivityManager and read the ETag response header.
 */
package org.melraren.votifantacalciofantamanager.Network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.melraren.votifantacalciofantamanager.CustomApplication;
import org.melraren.votifantacalciofantamanager.Util.Logger;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    // PARAMETRI APPLICATIVI
    public static final String WS_COMMAND = "WS";
    /**
     * Appended directly after WS_COMMAND with no separator, forming the first field of the
     * User-Agent.
     */
    public static final String WS_COMMAND_NAME = "<KindLady>";
    public static final String APP_RELEASE_DBG = "DBG";
    public static final String APP_RELEASE_REL = "REL";

    public static final String WS_RELEASE_PRD = "PRD";
    public static final String WS_RELEASE_DEV = "DEV";

    // USER AGENT
    public static final String USERAGENT_SEPARATOR = "|";
    public static final String PLATFORM = "ANDROID";
    public static final String PLATFORM_TYPE_PHONE = "PHO";
    public static final String PLATFORM_TYPE_TABLET = "TAB";
    public static final String CHECK_DIGIT = "0";
    public static final String CHECK_CODE = "0";

    /**
     * Set on the first getDefaultRestAdapter call and reused afterwards, so later Contexts and
     * later Logger.isDebug results do not change the User-Agent it sends.
     */
    private static Retrofit sDefaultRestAdapter;

    /**
     * ricavo correttamente il restAdapter di retrofit (se già costruito lo ritorna, se no lo costruisce da 0)
     */
    public static Retrofit getDefaultRestAdapter(final Context context) {

        if (sDefaultRestAdapter == null) {

            final String userAgent = buildUserAgent(context);

            sDefaultRestAdapter = new Retrofit.Builder()
                    // a setting, so that a run can point the app at another server
                    .baseUrl(System.getProperty("api.base.url", "https://api.example/"))
                    .client(getOkHttpClient(userAgent))
                    .addConverterFactory(GsonConverterFactory.create(CustomApplication.getDefaultGson()))
                    .build();
        }
        return sDefaultRestAdapter;
    }

    /**
     * definisce il client retrofit
     */
    @NonNull
    public static OkHttpClient getOkHttpClient(final String userAgent) {
        // Connect, write and read each give up after 20 seconds.
        OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);

        // As a network interceptor it runs for each request that goes over the wire, including
        // redirects and retries.
        okClientBuilder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // header() replaces any existing value; FORCE_NETWORK adds no-cache so a cached
                // response is not used.
                Request request = original.newBuilder()
                        .header("User-Agent", userAgent)
                        .header("Accept-Encoding", "gzip")
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();

                return chain.proceed(request);
            }
        });
        return okClientBuilder.build();
    }

    public static String getEtagFromHeaders(final Headers headers) {
        // Lookup ignores case and returns null when the response has no ETag header.
        return headers.get("ETag");
    }

    public static boolean isNetworkWIFIAvailable(final Context context) {

        final ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // False when no network is active, and also when the active network is not Wi-Fi, such as
        // mobile data.
        return null != networkInfo && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
    /**
     * Ritorna TRUE se c'è connessione
     */
    public static boolean isNetworkAvailable(final Context context) {
        // True whenever any active network is reported, without checking its type.
        return ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    public static String buildUserAgent(Context context) {
        int appReleaseNumber = 0;
        String appReleaseVers = "unknown";
        final StringBuilder userAgent = new StringBuilder();

        // Fields are joined with "|" in a fixed order: command and name, build type, server, app
        // version name and code, platform, maker and model, OS release, device type, then the two
        // fixed check values. A release phone build with version 2.1, code 21 on Android 10 gives
        // WS plus WS_COMMAND_NAME, then |REL|PRD|2.1|21|ANDROID|Maker Model|10|PHO|0|0.
        userAgent.append(WS_COMMAND);
        userAgent.append(WS_COMMAND_NAME);
        // Debug builds pair DBG with DEV and other builds pair REL with PRD, so the two fields
        // always match.
        if (Logger.isDebug()) {
            userAgent.append(USERAGENT_SEPARATOR);
            userAgent.append(APP_RELEASE_DBG);
            userAgent.append(USERAGENT_SEPARATOR);
            userAgent.append(WS_RELEASE_DEV);
        } else {
            userAgent.append(USERAGENT_SEPARATOR);
            userAgent.append(APP_RELEASE_REL);
            userAgent.append(USERAGENT_SEPARATOR);
            userAgent.append(WS_RELEASE_PRD);
        }

        // If the package lookup fails, the version name and code are left out entirely, giving two
        // fewer fields rather than the "unknown" and 0 defaults.
        try {
            final PackageManager manager = context.getPackageManager();
            final PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            final String appVersionName = info.versionName;
            final int appVersionCode = info.versionCode;
            appReleaseVers = appVersionName;
            appReleaseNumber = appVersionCode;

            userAgent.append(USERAGENT_SEPARATOR);
            userAgent.append(appReleaseVers);
            userAgent.append(USERAGENT_SEPARATOR);
            userAgent.append(appReleaseNumber);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        userAgent.append(USERAGENT_SEPARATOR);
        userAgent.append(PLATFORM);
        userAgent.append(USERAGENT_SEPARATOR);
        userAgent.append(Build.MANUFACTURER);
        userAgent.append(" ");
        userAgent.append(Build.MODEL);
        userAgent.append(USERAGENT_SEPARATOR);
        userAgent.append(Build.VERSION.RELEASE);

        // Masks the screen-size bits; large and xlarge layouts count as tablets, small and normal
        // as phones.
        boolean large = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

        if (large) {
            userAgent.append(USERAGENT_SEPARATOR);
            userAgent.append(PLATFORM_TYPE_TABLET);
        } else {
            userAgent.append(USERAGENT_SEPARATOR);
            userAgent.append(PLATFORM_TYPE_PHONE);
        }
        // Both check fields are the constant "0".
        userAgent.append(USERAGENT_SEPARATOR);
        userAgent.append(CHECK_DIGIT);
        userAgent.append(USERAGENT_SEPARATOR);
        userAgent.append(CHECK_CODE);

        String userAgentString = userAgent.toString();

        return userAgentString;
    }




}
