/*
 * Base activity for the app's screens. It builds the navigation drawer and routes drawer clicks.
 * It decides when to show interstitial and banner ads, checks for the ad-free purchase and starts
 * it, and handles starring players into lists. Drawer rows and other components post events on the
 * shared event bus, and the onEvent handlers here receive them only between onStart and onStop,
 * while the activity is registered. Interstitial frequency counters are static CustomApplication
 * fields, so all screens share them; three of them plus the result status are carried through
 * saved instance state. Drawer features depend on setupNavigationDrawer having run after a layout
 * containing the drawer was set.
 */
package org.melraren.votifantacalciofantamanager;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.melraren.votifantacalciofantamanager.Component.Lists.Ui.ListsActivity;
import org.melraren.votifantacalciofantamanager.Component.Stats.Ui.StatsActivity;
import org.melraren.votifantacalciofantamanager.Dialog.StarredListCreationDialogFragment;
import org.melraren.votifantacalciofantamanager.Dialog.StarredManagementDialog;
import org.melraren.votifantacalciofantamanager.EventBus.AdRequestEvent;
import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.NavigationDrawerClickEvent;
import org.melraren.votifantacalciofantamanager.EventBus.StarredEvent;
import org.melraren.votifantacalciofantamanager.EventBus.StarredListDialogEvent;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.FantavotoManager;
import org.melraren.votifantacalciofantamanager.Manager.StarredListSyncManager;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.SectionedList.Entry;
import org.melraren.votifantacalciofantamanager.SectionedList.Item;
import org.melraren.votifantacalciofantamanager.Service.StarredService;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.fantavoto.FantavotoActivity;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawer and ad methods are protected hooks for subclasses. Ad-free state is held per instance
 * and is set again each time the billing service connects.
 */
public class BaseActivity extends AppCompatActivity {

    public static final String STATE_RESULT_STATUS = "result_status";
    public static final String TAG = BaseActivity.class.getName();
    /**
     * NAV_ITEM values are entry ids carried by NavigationDrawerClickEvent and stored as row tags,
     * not list positions. The order on screen comes from setupNavigationDrawer, not from these
     * numbers.
     */
    protected static final int NAV_ITEM_RESULTS = 0;
    protected static final int NAV_ITEM_LISTS = 1;
    protected static final int NAV_ITEM_SERIE_A_MATCHES = 2;
    protected static final int NAV_ITEM_STATS = 3;
    protected static final int NAV_ITEM_SETTINGS = 6;
    protected static final int NAV_ITEM_REPORT_ERROR = 7;
    protected static final int NAV_ITEM_HIDE_AD = 8;
    public static final int NAV_ITEM_PLAYERS = 11;
    /**
     * Request code for the purchase flow; onActivityResult compares against the same value written
     * as the literal 1001.
     */
    public static final int REQUEST_CODE_BUY = 1001;
    public static final String AD_SKU = "adfree_1920";
    /**
     * POLICY constants are moduli: rationallyShowInterstitial shows an ad when a screen's counter
     * is divisible by the policy, so 1 means every request and 3 means every third.
     */
    public static final int POLICY_INTERSTITIAL_CALCULUS = 1;
    public static final int POLICY_INTERSTITIAL_SERIEAMATCHES = 3;
    /**
     * Ad unit id passed to every interstitial load.
     */
    private static final String INTERSTITIAL_FORMATION = "ca-app-pub-0000000000000000/0000000000";
    private static final int NAV_ITEM_SHARE_APP =9 ;
    private static final int NAV_ITEM_BETA_TESTER = 10;
    /**
     * Billing service interface; null until onServiceConnected runs, and null again after a
     * disconnect.
     */
    IInAppBillingService mService;
    public static final int SHARE_RESULT_CODE = 9091;
    /**
     * Bundle keys for the shared interstitial counters; the lists, players and results counters
     * have no key here, so they are not saved or restored by this class.
     */
    private static final String STATE_INTERSTITIAL_CALCULUS = "interst_calculus";
    private static final String STATE_INTERSTITIAL_PLAYER_DETAIL = "interst_playerdetail";
    private static final String STATE_INTERSTITIAL_SERIEAMATCHES = "interst_serieamatches";
    private static final int POLICY_INTERSTITIAL_PLAYERS = 10;
    private static final int NAV_ITEM_FANTAVOTO=20;
    private static final int POLICY_INTERSTITIAL_RESULTS=5;
    /**
     * Set only by setupNavigationDrawer; openDrawer and closeDrawer dereference it.
     */
    private DrawerLayout mDrawerLayout;
    public static final int POLICY_INTERSTITIAL_LISTS = 4;
    public static final int POLICY_INTERSTITIAL_PLAYER = 4;
    /**
     * Vertical container of drawer rows: child 0 is the header, followed by the main entries, a
     * separator and the extra entries.
     */
    private LinearLayout mLl;

    /**
     * Most recently loaded interstitial. Each successful load replaces it, a failed load nulls it,
     * and it is nulled once an ad has been shown.
     */
    private InterstitialAd interstitial;
    /**
     * In memory only: it starts false in every new instance and becomes true when the billing
     * query or a completed purchase calls setAdFree.
     */
    private boolean mIsAdFree = false;
    private TextView mTvVersion;
    /**
     * Latest app version as stored in preferences; setAppVersionIndicator compares it against 92.
     */
    private int mCurrentPrefAppVersion;
    private SharedPreferences.OnSharedPreferenceChangeListener mSharedPrefListener;
    /**
     * Last StarredEvent for this caller that left an action pending (failure, no lists, list
     * management); cleared on add or remove. The list-creation dialog event is acted on only while
     * this is set.
     */
    private StarredEvent lastStarredEvent;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super runs first so the framework state is written before the app's own keys are added.
        super.onSaveInstanceState(outState);
        // Copies static application-wide state into the bundle so it survives the process being
        // recreated; onCreate restores it.
        outState.putParcelable(STATE_RESULT_STATUS, CustomApplication.resultStatus);
        outState.putInt(STATE_INTERSTITIAL_CALCULUS, CustomApplication.interstitialCalculus);
        outState.putInt(STATE_INTERSTITIAL_PLAYER_DETAIL, CustomApplication.interstitialPlayerDetail);
        outState.putInt(STATE_INTERSTITIAL_SERIEAMATCHES, CustomApplication.interstitialSerieAMatches);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle is non-null only on recreation; a counter key missing from it reads as 0
        // through getInt.
        if (savedInstanceState != null) {
            CustomApplication.resultStatus = savedInstanceState.getParcelable(STATE_RESULT_STATUS);
            CustomApplication.interstitialCalculus = savedInstanceState.getInt(STATE_INTERSTITIAL_CALCULUS);
            CustomApplication.interstitialSerieAMatches = savedInstanceState.getInt(STATE_INTERSTITIAL_SERIEAMATCHES);
            CustomApplication.interstitialPlayerDetail = savedInstanceState.getInt(STATE_INTERSTITIAL_PLAYER_DETAIL);
        }
        // Read here and refreshed by the preference listener, so the drawer label follows the
        // latest stored version.
        mCurrentPrefAppVersion = PrefUtils.getLatestAppVersion(this);
        // Initializes the Mobile Ads SDK; the completion callback is empty, so ad loading does not
        // wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Preloads an interstitial so one may already be available when an ad request event
        // arrives.
        setupInterstitial();

    }

    /**
     * Loading is asynchronous and the field changes only in the callback, so callers that want to
     * show an ad right away must poll, as requireInterstitial does.
     */
    private void setupInterstitial() {
        InterstitialAd.load(this, INTERSTITIAL_FORMATION, getAdRequest(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error

                        interstitial = null;
                    }
                });
    }

    @Override
    protected void onStart() {
        // Paired with the unregister in onStop, so the event handlers here run only while the
        // activity is started.
        EventBusProvider.register(this);
        // Binds to the Play Store billing service by explicit package; once connected,
        // mServiceConn queries the owned purchases.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        // Any preference change rereads the stored version, but only a change to pref_app_version
        // redraws the label.
        mSharedPrefListener=(sharedPreferences, s) -> {
            Logger.i(TAG,"SharedPref changed for key: "+s);
            mCurrentPrefAppVersion = PrefUtils.getLatestAppVersion(BaseActivity.this);
            if (s.equals("pref_app_version")) {
                setAppVersionIndicator();
            }
        };
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(mSharedPrefListener);
        // When the installed version is marked deprecated, a dialog with upgrade and abort buttons
        // appears on every start. Upgrade opens the store and abort only dismisses it.
        if (PrefUtils.isVersionDeprecated(this)) {
            DataAnalysis.logEvent(this, "Application", "Upgrade Popup");
            UiUtils.getDefaultDialog(this).title(
                    getString(R.string.upgrade_mandatory)
            ).content(
                    getString(R.string.please_upgrade_now_to_the_new_version)

            ).positiveText(
                    getString(R.string.upgrade)
            ).onPositive((dialog, which) -> {
                DataAnalysis.logEvent(BaseActivity.this, "Application", "Clicked", "Upgrade");
                Utils.openPlayStore(BaseActivity.this);
            }).negativeText(
                    getString(R.string.dialog_abort)
            ).onNegative((dialog, which) -> {
                DataAnalysis.logEvent(BaseActivity.this, "Application", "Clicked", "Abort");
                dialog.dismiss();
            }).show();
        }
        // super.onStart runs last, after bus registration, binding and listener setup.
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Mirrors onStart: unregister from the bus, drop the preference listener, unbind billing.
        EventBusProvider.unregister(this);
        if(mSharedPrefListener !=null){
            PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(mSharedPrefListener);
        }
        if (mServiceConn != null) {
            unbindService(mServiceConn);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run after setContentView with a layout that holds R.id.drawer_layout. Otherwise it logs
     * and returns, leaving the drawer fields null.
     */
    protected void setupNavigationDrawer() {
        mDrawerLayout = findViewById(R.id.drawer_layout);

        if (mDrawerLayout == null) {
            Logger.e(TAG, "Drawer is null.");
            return;
        }

        // Only the open callback does anything: it logs an analytics event.
        DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
            }

            @Override
            public void onDrawerOpened(View view) {
                DataAnalysis.logEvent(BaseActivity.this, "Menu", "Opened", "Menu");
            }

            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerStateChanged(int state) {

            }
        };

        // setDrawerListener replaces any listener set earlier rather than adding another.
        mDrawerLayout.setDrawerListener(drawerListener);

        // From Lollipop on, the drawer is padded by the status bar height so its content starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mDrawerLayout.findViewById(R.id.navdrawer).setPadding(0, getStatusBarHeight(), 0, 0);

        mLl = (LinearLayout) mDrawerLayout.findViewById(R.id.ll_entries);

        // Each Entry holds a Pair of label and icon resource plus its NAV_ITEM id; the order they
        // are added here is the order on screen.
        List<Item> list = new ArrayList<>();
        Entry entryResults = new Entry();
        entryResults.setObject(new Pair<>(getString(R.string.menu_results), R.drawable.ic_action_assignment));
        entryResults.setId(NAV_ITEM_RESULTS);
        list.add(entryResults);

        Entry entryPlayers = new Entry();
        entryPlayers.setObject(new Pair<>(getString(R.string.menu_players), R.drawable.ic_menu_player_list));
        entryPlayers.setId(NAV_ITEM_PLAYERS);
        list.add(entryPlayers);

        Entry entryLists = new Entry();
        entryLists.setObject(new Pair<>(getString(R.string.menu_lists), R.drawable.ic_action_grade));
        entryLists.setId(NAV_ITEM_LISTS);
        list.add(entryLists);

        Entry entryMatches = new Entry();
        entryMatches.setObject(new Pair<>(getString(R.string.menu_formations), R.drawable.ic_menu_field));
        entryMatches.setId(NAV_ITEM_SERIE_A_MATCHES);
        list.add(entryMatches);

        Entry entryStats = new Entry();
        entryStats.setObject(new Pair<>(getString(R.string.menu_rankinks), R.drawable.ic_action_assessment));
        entryStats.setId(NAV_ITEM_STATS);
        list.add(entryStats);

        // The Fantavoto entry is conditional, so the main section has five or six rows.
        if (FantavotoManager.shouldShowEntryMenu()) {
            Entry fantavotoEntry = new Entry();
            fantavotoEntry.setObject(new Pair<>(getString(R.string.menu_fantavoto), R.drawable.ic_cup_dark));
            fantavotoEntry.setId(NAV_ITEM_FANTAVOTO);
            list.add(fantavotoEntry);
        }
        final LayoutInflater layoutInflater = getLayoutInflater();
        // The header is inflated with mLl as parent only for layout params; addView below attaches
        // it as child 0.
        View drawerHeader = layoutInflater.inflate(R.layout.drawer_header, mLl, false);
        mTvVersion = (TextView) drawerHeader.findViewById(R.id.tv_version);
        // mTvVersion must be assigned before this call, because setAppVersionIndicator returns
        // early while it is null.
        setAppVersionIndicator();
        mLl.addView(drawerHeader);
        for (final Item item : list) {
            // we are using this view to hold its tag

            final View view = layoutInflater.inflate(R.layout.row_navigation_drawer, mLl, false);
            final TextView tv = (TextView) view.findViewById(R.id.tv_text);
            final Entry entry = (Entry) item;
            // Unchecked cast, valid because every Entry built above holds a Pair of String and
            // drawable id.
            final Pair<String, Integer> object = (Pair<String, Integer>) entry.getObject();
            tv.setText(object.first);
            tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(object.second), null, null, null);
            // Only the first main row gets a 20 pixel top margin, separating it from the header.
            // getLayoutParams is non-null because the row was inflated with mLl as parent.
            if (entry.getId() == NAV_ITEM_RESULTS) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(0, 20, 0, 0);
                view.setLayoutParams(params);
            }
            // The tag holds the id so setSelected can find the row with findViewWithTag; the boxed
            // Integer matches by equals.
            view.setTag(entry.getId());

            mLl.addView(view);


            // Clicks go through the event bus rather than a direct call, so
            // onEvent(NavigationDrawerClickEvent) handles them on the registered activity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fire event
                    EventBusProvider.getInstance().post(new NavigationDrawerClickEvent(entry.getId()));

                }
            });
        }
        // add final divider
        mLl.addView(layoutInflater.inflate(R.layout.row_navigation_drawer_separator, mLl, false));
        // add final entries...
        addOtherEntry(mLl, getString(R.string.action_settings), NAV_ITEM_SETTINGS, R.drawable.ic_action_settings);
        addOtherEntry(mLl, getString(R.string.action_report_error), NAV_ITEM_REPORT_ERROR, R.drawable.ic_alert_warning);
        addOtherEntry(mLl, getString(R.string.menu_buy_adfree), NAV_ITEM_HIDE_AD, R.drawable.ic_maps_local_cafe);
        addOtherEntry(mLl, getString(R.string.action_share_app), NAV_ITEM_SHARE_APP, R.drawable.ic_social_share_small);
        addOtherEntry(mLl, getString(R.string.action_beta_tester), NAV_ITEM_BETA_TESTER, R.drawable.ic_action_android);
    }

    /**
     * Chooses between an update link and the plain version label. It may be called before the
     * drawer exists, in which case it only logs and returns.
     */
    private void setAppVersionIndicator() {
        if (mTvVersion == null) {
            Logger.e(TAG, "TextView for app version is not ready yet.");
            return;
        }
        // Above 92, the label becomes a bold yellow update notice that opens the store listing.
        // Otherwise it shows the fixed version text and clears the click listener, so an earlier
        // update link does not remain.
        if (mCurrentPrefAppVersion > 92) {
            mTvVersion.setText(getString(R.string.update_available));
            mTvVersion.setTextColor(getResources().getColor(R.color.chievo_yellow));
            mTvVersion.setTypeface(Typeface.DEFAULT_BOLD);
            mTvVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataAnalysis.logEvent(BaseActivity.this, "Menu", "Clicked", "New Version Available");

                    final String appPackageName = getPackageName();
                    // The market scheme opens the store app directly, and NO_HISTORY keeps it out
                    // of the back stack. If it cannot be started, the exception is caught and a
                    // long toast appears.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(BaseActivity.this, "Impossibile avviare il Play Store.", Toast.LENGTH_LONG).show();

                    }
                }
            });
        } else {
            mTvVersion.setText(getResources().getString(R.string.version).concat(" ").concat("2.6.1"));
            mTvVersion.setTextColor(getResources().getColor(R.color.defaultTextColorLight));
            mTvVersion.setTypeface(Typeface.DEFAULT);
            mTvVersion.setOnClickListener(null);
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; when no resource id is found
     * (0), it returns 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Rows added here get no tag, so setSelected cannot highlight them. The inflated row root is
     * cast to TextView, and setSelected relies on the same layout.
     */
    private void addOtherEntry(LinearLayout ll, String title, final int id, int icon) {
        final TextView tv = (TextView) getLayoutInflater().inflate(R.layout.row_navigation_drawer, ll, false);
        tv.setText(title);
        tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(icon), null, null, null);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusProvider.getInstance().post(new NavigationDrawerClickEvent(id));
            }
        });
        ll.addView(tv);

    }

    @SuppressWarnings("unused")
    public void onEvent(final NavigationDrawerClickEvent event) {
        // Closing first and running the switch 240 ms later lets the drawer begin closing before
        // the next screen or chooser opens.
        closeDrawer();
        Logger.i(TAG, "Event caught for navigation drawer item " + event.getItemPosition());
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getItemPosition returns the NAV_ITEM id set when the row was built, not the
                // row's index.
                switch (event.getItemPosition()) {
                    case NAV_ITEM_RESULTS:
                        DataAnalysis.logEvent(BaseActivity.this, "Menu", "Clicked", "Results");
                        Intent intent = new Intent(BaseActivity.this, EntryActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case NAV_ITEM_LISTS:
                        DataAnalysis.logEvent(BaseActivity.this, "Menu", "Clicked", "Lists");
                        intent = new Intent(BaseActivity.this, ListsActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case NAV_ITEM_SERIE_A_MATCHES:
                        DataAnalysis.logEvent(BaseActivity.this, "Menu", "Clicked", "Serie A Matches");
                        intent = new Intent(BaseActivity.this, SerieAMatchActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case NAV_ITEM_STATS:
                        DataAnalysis.logEvent(BaseActivity.this, "Menu", "Clicked", "Stats");
                        intent = new Intent(BaseActivity.this, StatsActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case NAV_ITEM_FANTAVOTO:
                        DataAnalysis.logEvent(BaseActivity.this, "Menu", "Clicked", "Create League");
                        intent = new Intent(BaseActivity.this, FantavotoActivity.class);
                        startActivity(intent);
                        break;
                    case NAV_ITEM_SETTINGS:
                        DataAnalysis.logEvent(BaseActivity.this, "Menu", "Clicked", "Settings");
                        intent = new Intent(BaseActivity.this, PreferencesActivity.class);
                        startActivity(intent);
                        break;
                    case NAV_ITEM_REPORT_ERROR:
                        DataAnalysis.logEvent(BaseActivity.this, "Menu", "Clicked", "Report Error");
                        // ACTION_SENDTO with a mailto uri limits the handlers to email apps; the
                        // subject comes from resources and a chooser is always shown.
                        Uri uri = Uri.fromParts("mailto", "support@mail.example", null);
                        intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.error_report_subject));
                        startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
                        break;
                    case NAV_ITEM_HIDE_AD:
                        DataAnalysis.logEvent(BaseActivity.this, "Menu", "Clicked", "Hide Ad");
                        try {
                            // Requests a billing API version 3 buy intent for the ad-free SKU with
                            // a random payload. If the service is not bound yet, mService is null
                            // and the exception lands in the last catch, which shows a short Error
                            // toast. The purchase result returns through onActivityResult with
                            // REQUEST_CODE_BUY.
                            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), AD_SKU, "inapp", getDeveloperPayload());
                            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                            startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_BUY, new Intent(),
                                    0, 0, 0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(BaseActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case NAV_ITEM_SHARE_APP: {
                        DataAnalysis.logEvent(BaseActivity.this, "Menu", "Clicked", "Share");
                        // Shares a plain-text store link; started without a chooser, so the system
                        // picks a handler or asks.
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=org.melraren.votifantacalciofantamanager&referrer=utm_source%3Din_app%26utm_medium%3Ddrawer%26utm_campaign%3Dappshare");
                        shareIntent.setType("text/plain");
                        startActivity(shareIntent);
                        break;
                    }
                    case NAV_ITEM_BETA_TESTER: {
                        DataAnalysis.logEvent(BaseActivity.this, "Menu", "Clicked", "Beta tester");
                        Uri googleCommunity = Uri.parse("https://plus.google.com/communities/113111835293188431288");
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                googleCommunity));
                        break;
                    }
                    case NAV_ITEM_PLAYERS: {
                        DataAnalysis.logEvent(BaseActivity.this, "Menu", "Clicked", "Players");
                        intent = new Intent(BaseActivity.this, PlayersListActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    }
                }
            }
        }, 240);
    }

    /**
     * Returns a new random string from random() on every call.
     */
    private String getDeveloperPayload() {
        new Random().nextInt(21);
        return random();
    }


    /**
     * Builds a string of random length 0 to 69 whose characters have codes 32 to 127, since
     * nextInt(96) yields 0 to 95 and 32 is added. Example: n = 3 with draws 33, 0, 65 gives codes
     * 65, 32, 97, the text "A a". When n is 0 the result is empty.
     */
    public static String random() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        int n = random.nextInt(70);

        for (int i = 0; i < n; ++i) {
            char c = (char) (random.nextInt(96) + 32);
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * On connect, it asks for owned in-app items and turns ad-free on if the ad-free SKU shows up
     * as purchased. On disconnect it only clears mService.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            try {
                // Billing API version 3 getPurchases with a null continuation token returns the
                // first page of owned items.
                Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
                Logger.i(TAG, "Owned items: " + ownedItems.toString());
                int response = ownedItems.getInt("RESPONSE_CODE");
                // Response code 0 is the billing OK result; any other code is only logged through
                // the bundle dump above.
                if (response == 0) {
                    ArrayList<String> ownedSkus =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String>  purchaseDataList =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    Gson gson = new Gson();
                    // The SKU list and the data list are parallel: index i of the SKU list names
                    // the purchase whose JSON is at index i of the data list.
                    if (purchaseDataList == null) {
                        return;
                    }
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        String sku = null;
                        if (ownedSkus != null) {
                            sku = ownedSkus.get(i);
                        }
                        // Gson maps JSON numbers in a raw HashMap to Double, so a purchaseState of
                        // 0 reads back as 0.0 and toString gives "0.0", the value compared below.
                        HashMap json = gson.fromJson(purchaseData, HashMap.class);
                        Logger.i(TAG, "purchased data: " + json);
                        Logger.i(TAG, "purchased sku: " + sku);
                        String state = json.get("purchaseState").toString();
                        // Only the ad-free SKU in purchased state enables ad-free; other owned
                        // items are ignored.
                        if (sku != null && sku.equals(AD_SKU) && state.equals("0.0")) {
                            setAdFree();
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is REQUEST_CODE_BUY, the code passed to startIntentSenderForResult in the drawer
        // handler.
        if (requestCode == 1001) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            // On RESULT_OK the purchase JSON is parsed and logged. A JSONException skips
            // setAdFree, so ad-free is set only when parsing succeeds.
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    Logger.d(TAG, jo.toString());
                    Logger.d(TAG, jo.getString("productId"));
                    DataAnalysis.logEvent(this, "Application", "Clicked", "Ad Free");
                    setAdFree();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // super is called for every request code, so other result handlers still receive theirs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks this instance ad-free and takes the banner out of the layout: it is hidden first, then
     * detached when its parent is a RelativeLayout.
     */
    private void setAdFree() {
        mIsAdFree = true;
        if (findViewById(R.id.adView) != null) {
            findViewById(R.id.adView).setVisibility(View.GONE);
            ViewParent parent = findViewById(R.id.adView).getParent();
            if (parent != null && parent instanceof RelativeLayout) {
                ((RelativeLayout) parent).removeView(findViewById(R.id.adView));
            }
        }
        // drop the "buy ad free" drawer entry
        if (mLl != null && mLl.getChildAt(9) != null) {
            mLl.removeViewAt(9);
        }
    }

    /**
     * Both methods assume setupNavigationDrawer found the drawer; LEFT is the start edge in
     * left-to-right layouts.
     */
    protected void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    protected void closeDrawer() {
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Bolds and tints the main drawer row whose tag equals the given NAV_ITEM id. If no such row
     * exists or the drawer is not set up, the exception is swallowed and nothing changes.
     */
    public void setSelected(int futurePosition) {
        try {
            TextView view = (TextView) mLl.findViewWithTag(futurePosition);
            view.setTypeface(null, Typeface.BOLD);
            view.setBackgroundColor(getResources().getColor(R.color.bg_grey_nav_drawer));
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(AdRequestEvent event) {
        // Ad-free users never get interstitials from this handler; the promo check still runs, but
        // its result is not used here.
        if (mIsAdFree) {
            Logger.i(TAG, "Not advertising as the user is ad free");
            showFantavotoPromo();
            return;
        }
        switch (event.getType()) {

            // Policy 1 means every calculus request shows an ad: counters 0, 1, 2 all pass the
            // check.
            case AdRequestEvent.TYPE_CALCULUS:
                Logger.i(TAG, "Interstitial calculus is: " + CustomApplication.interstitialCalculus);
                rationallyShowInterstitial(CustomApplication.interstitialCalculus, POLICY_INTERSTITIAL_CALCULUS);
                CustomApplication.interstitialCalculus++;
                break;
            case AdRequestEvent.TYPE_SERIEA_MATCHES:
                // When the promo check returns true, the handler returns before touching the
                // counter, so that request does not count. With policy 3, Serie A shows ads at
                // counts 0, 3, 6.
                if (showFantavotoPromo()) {
                    return;
                }
                Logger.i(TAG, "Interstitial calculus is: " + CustomApplication.interstitialSerieAMatches);
                rationallyShowInterstitial(CustomApplication.interstitialSerieAMatches, POLICY_INTERSTITIAL_SERIEAMATCHES);
                CustomApplication.interstitialSerieAMatches++;
                break;
            case AdRequestEvent.TYPE_PLAYER_DETAIL:
                Logger.i(TAG, "Interstitial calculus is: " + CustomApplication.interstitialPlayerDetail);
                // Player detail skips count 0, then with policy 4 shows at 4, 8, 12; counts 1 to 3
                // pass silently.
                if (CustomApplication.interstitialPlayerDetail == 0) {
                    // never show the first time
                    CustomApplication.interstitialPlayerDetail++;
                    break;
                }
                rationallyShowInterstitial(CustomApplication.interstitialPlayerDetail, POLICY_INTERSTITIAL_PLAYER);
                CustomApplication.interstitialPlayerDetail++;

                break;
            case AdRequestEvent.TYPE_LISTS:
                Logger.i(TAG, "Interstitial calculus is: " + CustomApplication.interstitialLists);
                // Lists has no first-time skip, so count 0 shows an ad (0 % 4 is 0), followed by
                // counts 4 and 8.
                rationallyShowInterstitial(CustomApplication.interstitialLists, POLICY_INTERSTITIAL_LISTS);
                CustomApplication.interstitialLists++;
                break;
            case AdRequestEvent.TYPE_PLAYERS:
                Logger.i(TAG, "Interstitial calculus is: " + CustomApplication.interstitialPlayers);
                if (CustomApplication.interstitialPlayers == 0) {
                    // never show the first time
                    CustomApplication.interstitialPlayers++;
                    break;
                }
                // Players: count 0 is skipped, count 1 shows at once without the policy check,
                // then policy 10 shows at 10, 20, 30.
                if (CustomApplication.interstitialPlayers == 1) {
                    CustomApplication.interstitialPlayers++;
                    requireInterstitial();
                    break;
                }
                rationallyShowInterstitial(CustomApplication.interstitialPlayers, POLICY_INTERSTITIAL_PLAYERS);
                CustomApplication.interstitialPlayers++;
                break;
            case AdRequestEvent.TYPE_RESULTS:
                // Results checks the promo first, like Serie A, skips count 0, then with policy 5
                // shows at 5, 10, 15.
                if (showFantavotoPromo()) {
                    return;
                }
                Logger.i(TAG, "Interstitial calculus is: " + CustomApplication.interstitialResults);
                if (CustomApplication.interstitialResults == 0) {
                    // never show the first time
                    CustomApplication.interstitialResults++;
                    break;
                }
                rationallyShowInterstitial(CustomApplication.interstitialResults, POLICY_INTERSTITIAL_RESULTS);
                CustomApplication.interstitialResults++;
                break;
            default:
                break;
        }

    }

    /**
     * The result is exactly FantavotoManager.shouldShowPromo; callers treat true as a reason to
     * skip the ad.
     */
    private boolean showFantavotoPromo() {
        if (FantavotoManager.shouldShowPromo(this)) {
            return true;
        }
        return false;
    }


    /**
     * Example: calculus 6 with modulus 3 gives 0, so a new load starts and polling begins;
     * calculus 7 gives 1 and only logs.
     */
    private void rationallyShowInterstitial(int calculus, int modulus) {
        if (calculus % modulus == 0) {
            Logger.i(TAG, "Showing interstitial");
            setupInterstitial();
            requireInterstitial(0);
        } else {
            Logger.i(TAG, "Not showing interstitial");
        }
    }

    /**
     * Starts a fresh load and polls for it without any counter or policy check.
     */
    protected void requireInterstitial() {
        setupInterstitial();
        requireInterstitial(0);
    }

    /**
     * Polls once a second: attempts 0 through 5 check the field, and attempt 6 returns, so it
     * waits about five seconds at most after the first check. An ad loaded earlier may be shown
     * even if the new load has not finished.
     */
    protected void requireInterstitial(final int attempt) {
        if (attempt > 5) {
            return;
        }
        // The callback is attached just before show. Only the shown case clears the field; failing
        // to show leaves the ad set for a later attempt.
        if (this.interstitial != null) {
            final BaseActivity context = this;
            this.interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Set the ad reference to null so you don't show the ad a second time.
                    context.interstitial = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
            this.interstitial.show(this);
        } else {
            Logger.i(TAG, "Interstitial not loaded.. waiting 1 sec");
            // Retries are posted to the main looper with a one-second delay, each carrying the
            // next attempt number.
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requireInterstitial(attempt + 1);
                }
            }, 1000);
        }
    }

    /**
     * Loads and shows the banner in R.id.adView when the layout has one and the user is not ad
     * free; it logs an error when the view is missing.
     */
    protected void requireBannerAd() {

        if (mIsAdFree) {
            Logger.i(TAG, "Not showing ad banner as the user is ad free");
            return;
        }
        if (findViewById(R.id.adView) != null) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            Logger.i(TAG, "Initiating banner ad");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From Honeycomb on, the ad view gets a software layer, which turns off hardware
                // acceleration for that view only.
                mAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            AdRequest adRequest = getAdRequest();
            mAdView.loadAd(adRequest);
        } else {
            Logger.e(TAG, "Failed to init banner ad");
        }
    }

    /**
     * Builds a new default request each time, with no extra parameters.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }



    @SuppressWarnings("unused")
    public void onEvent(StarredListDialogEvent event){
        if(lastStarredEvent!=null){
            StarredList mStarredList = StarredListSyncManager.create(event.getText());
            mStarredList = StarredListSyncManager.persist(this,mStarredList);
            // persist returns null on failure; the handler then logs, shows an error toast and
            // skips the service call.
            if (mStarredList== null) {
                DataAnalysis.logEvent(this, "Results","Error","List creation");
                Toast.makeText(this, R.string.operation_error, Toast.LENGTH_SHORT).show();
                return;
            } else {
                DataAnalysis.logEvent(this, "Results","Created","List");
            }
            Intent intent = new Intent(this, StarredService.class);
            ArrayList<StarredList> list = new ArrayList<>();
            list.add(mStarredList);
            intent.putExtra("starred_list", list);
            intent.putExtra("player", event.getPlayer());
            intent.putExtra("caller", TAG);
            // The service's reply comes back as a StarredEvent, and its caller must equal TAG to
            // be handled by onEventMainThread.
            intent.putExtra("force_add", true);
            startService(intent);
        }
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(StarredEvent event) {
        String caller = event.getCaller();
        if (!caller.equals(TAG)) {
            return;
        }
        // Stored first, then cleared for added or removed, so only failure, no-lists and
        // manage-lists results leave it set for the dialog follow-up.
        lastStarredEvent=event;
        if (event.getType() == StarredEvent.TYPE_ADDED) {
            lastStarredEvent=null;
            Toast.makeText(this, getString(R.string.star_success), Toast.LENGTH_SHORT).show();
            DataAnalysis.logEvent(this, "Results","Saved","Player");
        } else if (event.getType() == StarredEvent.TYPE_REMOVED) {
            lastStarredEvent=null;
            Toast.makeText(this, getString(R.string.star_removed), Toast.LENGTH_SHORT).show();
            DataAnalysis.logEvent(this, "Results","Unsaved","Player");

        } else if (event.getType() == StarredEvent.TYPE_FAILED) {
            Toast.makeText(this, getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
        } else if (event.getType() == StarredEvent.TYPE_NO_LISTS) {
            // The creation dialog's result arrives later as a StarredListDialogEvent, handled
            // above.
            DataAnalysis.logEvent(this, "Results","Redirected","List creation");

            StarredListCreationDialogFragment.newInstance(event.getPlayer()).show(getSupportFragmentManager(), StarredListCreationDialogFragment.TAG);

        } else if (event.getType() == StarredEvent.TYPE_MANAGE_LISTS) {
            DataAnalysis.logEvent(this, "Results","Redirected","List management");
            // Raw ArrayList casts pass the starred and free lists to the management dialog,
            // together with the original caller.
            StarredManagementDialog.newInstance(event.getPlayer(), (ArrayList) event.getStarred(), (ArrayList) event.getFreeLists(),caller).show(getSupportFragmentManager(), StarredManagementDialog.TAG);
        }

    }

    /* Snackbars */

    public Snackbar showSnackBar(String message, @IdRes int resViewId, int duration) {
        // Passes 0 as the duration, then overrides it with the caller's value through setDuration.
        Snackbar snackbar = UiUtils.getDefaultSnackbar(this, findViewById(resViewId), message, 0);
        snackbar.setDuration(duration);
        snackbar.show();
        return snackbar;

    }

    public Snackbar showSnackBar(String message, @IdRes int resViewId, int duration, @StringRes int actionResId, View.OnClickListener listener) {
        // Same as the overload above, plus one action button labelled from a string resource and
        // wired to the given listener.
        Snackbar snackbar = UiUtils.getDefaultSnackbar(this, findViewById(resViewId), message, 0);
        snackbar.setAction(actionResId, listener);
        snackbar.setDuration(duration);
        snackbar.show();
        return snackbar;
    }

}
