/*
 * Shows the app's preferences and reacts when the user picks a different data source. The listener
 * stores the new source in CustomApplication.source, starts ResultSyncService in setup mode and
 * blocks the screen with a progress dialog. Completion arrives as a sticky SetupProgressEvent: a
 * successful results stage restarts the app at EntryActivity, and a failed one shows a snackbar.
 * Both the preference listener and the event bus registration exist only between onResume and
 * onPause.
 */
package org.melraren.votifantacalciofantamanager.Component.Prefs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import org.melraren.votifantacalciofantamanager.BaseActivity;
import org.melraren.votifantacalciofantamanager.CustomApplication;
import org.melraren.votifantacalciofantamanager.EntryActivity;
import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.SetupProgressEvent;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.Sync.ResultSyncService;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class PrefsFragment extends PreferenceFragment {

    private static final String TAG = PrefsFragment.class.getName();
    private SharedPreferences.OnSharedPreferenceChangeListener mListener;
    /**
     * Progress dialog shown while a new source downloads. It is dismissed by the results event or
     * on pause.
     */
    private MaterialDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeds the source preference with the active source so the list shows the current choice.
        // The listener is registered only in onResume, so this write does not start a download.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString
                ("user_source_choice_not_read",
                Integer.toString(PrefUtils.getCurrentSource(getActivity()))).commit();
        addPreferencesFromResource(R.xml.preferences);
        mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

                // Only the source choice reacts here; other preference changes are ignored.
                if (key.equals("user_source_choice_not_read")) {

                    // The stored value is a string holding the source number. It is parsed twice
                    // with Integer.valueOf, which throws NumberFormatException on non-numeric
                    // text.
                    String preference = sharedPreferences.getString(key, "2");
                    Logger.i(TAG, preference);
                    CustomApplication.source = Integer.valueOf(preference);
                    Intent i = new Intent(getActivity(),
                            ResultSyncService.class);
                    // The setup action with change_source set hands the download of the new source
                    // to the sync service. This fragment learns the outcome only through
                    // SetupProgressEvent in onEventMainThread.
                    i.setAction("setup");
                    i.putExtra("arg_source", Integer.valueOf(preference));
                    i.putExtra("change_source", true);
                    getActivity().startService(i);
                    // The dialog is not cancelable, so the user waits until onEventMainThread or
                    // onPause dismisses it.
                    mDialog = UiUtils.getDefaultDialog(getActivity()).title(getString(R
                            .string.wait)).content(getString(R.string.downloading_new_source))
                            .cancelable(false).show();
                }
            }
        };
    }

    @Override
    public void onResume() {
        // Sticky registration replays a SetupProgressEvent that was posted while this fragment was
        // not registered. Registering here pairs with the unregistering in onPause.
        EventBusProvider.getInstance().registerSticky(this);
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(mListener);
        super.onResume();
    }

    @Override
    public void onPause() {
        EventBusProvider.getInstance().unregister(this);
        // Dismissing here keeps the dialog from outliving the paused screen. If the results event
        // arrives meanwhile, the sticky registration in onResume replays it.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(mListener);
        super.onPause();
    }

    public void onEventMainThread(SetupProgressEvent event) {

        // Events for other setup stages are ignored and stay sticky.
        if (!event.getCurrentProgress().equals("results")) return;

        // Removed so that a later onResume does not replay an outcome that was already handled.
        EventBusProvider.getInstance().removeStickyEvent(event);
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        if (event.isSuccess()) {
            // On success the app restarts at EntryActivity and this screen closes with no
            // transition animation.
            startActivity(new Intent(getActivity(), EntryActivity.class));
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        } else {
            // A failure is shown only when the host is a BaseActivity, which supplies the
            // snackbar.
            if (getActivity() instanceof BaseActivity)
                ((BaseActivity) getActivity()).showSnackBar(getString(R.string
                        .operation_error),
                        R.id.root_layout, -1);
        }
    }
}
