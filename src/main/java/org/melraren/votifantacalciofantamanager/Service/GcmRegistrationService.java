/*
 * Registers the device for Google Cloud Messaging in the background and hands the token to the
 * server, but only when Play Services is available and no usable registration ID is stored.
 * onHandleIntent checks Play Services, reads the stored ID through getRegistrationId and calls
 * register only when that ID is empty. register obtains an ID, builds and validates a Token, posts
 * it through PushService and stores the ID with the app version only after the server accepts it.
 * Because storage happens last, a failure at any step leaves the preferences empty, so the next
 * intent tries again.
 */
package org.melraren.votifantacalciofantamanager.Service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.melraren.votifantacalciofantamanager.Bridge.Manager.TokenManager;
import org.melraren.votifantacalciofantamanager.Bridge.Model.v3.Token;
import org.melraren.votifantacalciofantamanager.EntryActivity;
import org.melraren.votifantacalciofantamanager.Network.NetworkUtils;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.api.v2.PushService;

/**
 * Register the user to receive push notification on his device
 */
public class GcmRegistrationService extends IntentService {

    /**
     * Public key for the stored registration ID inside the preferences file returned by
     * getGCMPreferences.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    private static final String TAG = GcmRegistrationService.class.getName();

    /**
     * register stops after this many failed attempts: counts 0 to 4 each try, and the call that
     * sees 5 returns without trying.
     */
    private static final int MAX_RETRY = 5;

    String SENDER_ID = "YOUR_GCM_SENDER_ID";

    GoogleCloudMessaging gcm;
    Context context;

    String regid;

    /**
     * Counts IOException failures across the recursive register calls and is compared with
     * MAX_RETRY on every entry.
     */
    int mRetryTimes = 0;

    public GcmRegistrationService() {
        super("GcmRegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without Play Services nothing is registered or stored, so each later intent checks
        // again.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId();

            // An empty ID means either no registration yet or one made under another app version,
            // as decided in getRegistrationId.
            if (regid.isEmpty())
                register();
        } else {
            Logger.i(TAG, "No valid Google Play Services APK found.");
        }
    }

    private void register() {
        if (mRetryTimes == MAX_RETRY) {
            Logger.e(TAG, "Failed to register gcm id after " + mRetryTimes + " retry.");
            return;
        }

        try {
            if (gcm == null)
                gcm = GoogleCloudMessaging.getInstance(getApplication());

            // The field set by onHandleIntent is used when present; the null check covers register
            // running without it.
            regid = gcm.register(SENDER_ID);

            Token token = TokenManager.create(regid);
            token.setBuild(Integer
                    .toString(92));
            token.setPlatform("android");
            token.setOsVersion(Integer
                    .toString(android.os.Build.VERSION.SDK_INT));

            // A token that fails validation is neither posted nor stored, so the next run
            // registers again from scratch.
            if (!TokenManager.isValid(token)) {
                Logger.e(TAG, "Validation of token failed");
                return;
            }

            PushService pushService = NetworkUtils.getDefaultRestAdapter(getApplication())
                    .create(PushService.class);

            // The call runs synchronously on the IntentService worker thread; a non-successful
            // HTTP response returns without storing and without retrying.
            boolean result = pushService.postToken(token).execute().isSuccessful();
            if (!result) {
                Logger.e(TAG, "Failed to send gcm registration to server. Will retry on next app start.");
                return;
            }
            storeRegistrationId(regid);

        } catch (IOException e) {
            // The log shows the count before the increment, so the first failure logs 0.
            Logger.e(TAG, "Failed to register gcm, retrying (" + mRetryTimes + ")..");
            mRetryTimes++;
            register();
        }
    }

    /**
     * Checks the device to have an up to date google play services installation.
     */
    private boolean checkPlayServices() {

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }

        Logger.e(TAG, "This device is not supported.");

        return false;
    }

    /**
     * Stores in shared pref after a successful registration.
     *
     * @param regid - gcm registration id
     */
    private void storeRegistrationId(String regid) {
        final SharedPreferences prefs = getGCMPreferences();
        int appVersion = getAppVersion();

        Logger.i(TAG, "Saving regId on app version " + appVersion);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regid);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, which is acceptable on the worker thread.
        editor.commit();
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences() {
        // The file is named after EntryActivity's simple class name, so any code opening that name
        // reads the same ID and version.
        return getSharedPreferences(EntryActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private int getAppVersion() {
        try {
            PackageInfo packageInfo = getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapped in an unchecked exception so callers need not handle it.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId() {
        final SharedPreferences prefs = getGCMPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        if (registrationId.isEmpty()) {
            Logger.i(TAG, "Registration not found.");
            return "";
        }

        // Integer.MIN_VALUE as the default makes a missing version count as a mismatch.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                Integer.MIN_VALUE);
        int currentVersion = getAppVersion();

        // Example: ID stored under version code 3 and app now at 4 gives "", forcing a new
        // registration.
        if (registeredVersion != currentVersion) {
            Logger.i(TAG, "App version changed.");
            return "";
        }

        Logger.i(TAG, "Current gcm_id found.");

        return registrationId;
    }
}
