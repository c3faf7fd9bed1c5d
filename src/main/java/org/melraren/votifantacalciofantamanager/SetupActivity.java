/*
 * Runs first-time setup. When there is no network it offers retry or abort; otherwise it shows a
 * picker for the rating source and starts SetupService. Choosing a source saves it and starts
 * ResultSyncService for that source. SetupProgressEvents then arrive on the main thread, and each
 * one marks one of five steps done. Once all five flags are set, setup is recorded as successful
 * and EntryActivity opens exactly once, while any failed event ends the activity. Sticky
 * registration in onStart delivers the last event posted while the activity was stopped.
 */
package org.melraren.votifantacalciofantamanager;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.SetupProgressEvent;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Network.NetworkManager;
import org.melraren.votifantacalciofantamanager.Sync.ResultSyncService;
import org.melraren.votifantacalciofantamanager.Sync.SetupService;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class SetupActivity extends AppCompatActivity {
    private static final String TAG = SetupActivity.class.getName();

    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_players)
    TextView mTvPlayers;
    @BindView(R.id.tv_formations)
    TextView mTvFormations;
    @BindView(R.id.tv_results)
    TextView mTvResults;
    @BindView(R.id.tv_configuration_text)
    TextView mTvConfigurationText;
    @BindView(R.id.tv_configuration)
    TextView mTvConfiguration;
    @BindView(R.id.pb_configuration) ProgressBar mPbConfiguration;
    @BindView(R.id.pb_formations) ProgressBar mPbFormations;
    @BindView(R.id.pb_players) ProgressBar mPbPlayers;
    @BindView(R.id.pb_results) ProgressBar mPbResults;

    /**
     * -1 means no source has been picked yet; the picker's dismiss listener checks this to decide
     * whether to ask again.
     */
    private int mSelectedSourceFromDialog = -1;
    /**
     * There is one flag per progress step, and all five must be true before setup is left. "teams"
     * sets its flag but has no row on screen.
     */
    private boolean mDidConfigurationSyncFinished = false;
    private boolean mDidPlayersSyncFinished = false;
    private boolean mDidTeamsSyncFinished = false;
    private boolean mDidFormationsSyncFinished = false;
    private boolean mDidResultsSyncFinished = false;
    /**
     * Keeps checkCompletion from opening the entry screen a second time if another event arrives
     * after all steps are done.
     */
    private boolean mCoreAppLaunched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        ButterKnife.bind(this);

        mTvVersion.setText(getResources().getString(R.string.version).concat(" ").concat("2.6.1"));

        init();

        DataAnalysis.logView(this, "Setup");
    }

    private void init(){
        //case 1: connection is not available
        if(!NetworkManager.isNetworkAvailable(this)){
            // Retry calls init again from the top, so the network check repeats until it passes.
            // The dialog cannot be cancelled, so only retry or abort closes it.
            UiUtils.getDefaultDialog(this)
                    .title(R.string.no_internet_connection)
                    .content(R.string.no_internet_connection)
                    .cancelable(false)
                    .positiveText(R.string.retry)
                    .negativeText(R.string.dialog_abort)
                    .onPositive((dialog, which) -> init())
                    .onNegative((dialog, which) -> finish())
                    .show();
            return;
        }

        //start configuration
        setAsRunning(mTvConfigurationText);
        setAsRunning(mTvConfiguration);

        // The picker does not block, so SetupService starts while the user is still choosing. The
        // results sync starts only once a source is picked.
        showSourcePickerDialog();
        Intent mIntent = new Intent(this, SetupService.class);
        mIntent.setAction("arg_first_start");
        startService (mIntent);
    }

    private void setAsRunning(TextView tv){
        tv.setTypeface(null, Typeface.BOLD);
    }

    @Override
    protected void onStart() {
        // Sticky registration hands over the last progress event, even one posted before this
        // activity registered.
        EventBusProvider.registerSticky(this);
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        DataAnalysis.logEvent(this, "Setup", "Stopped");
        EventBusProvider.unregister(this);
        super.onStop();
    }

    public void onEventMainThread(SetupProgressEvent event) {
        // The event is removed at once so a later sticky registration does not deliver this same
        // step again.
        EventBusProvider.getInstance().removeStickyEvent(event);

        // Any failed step ends the activity without setting the setup-successful preference.
        if(!event.isSuccess()){
            Logger.e(TAG, "Setup failed.");
            Toast.makeText(getApplicationContext(), "Errore durante la configurazione. Si prega di riprovare",Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Logger.i(TAG, "-----------" + event.getCurrentProgress() + "-----------");

        //mark the finished step as done
        switch (event.getCurrentProgress()){
            case "configuration":
                mDidConfigurationSyncFinished = true;
                setAsDone(mTvConfiguration);
                mPbConfiguration.setVisibility(View.GONE);
                checkCompletion();
                break;

            case "players":
                mDidPlayersSyncFinished = true;
                setAsDone(mTvPlayers);
                mPbPlayers.setVisibility(View.GONE);
                checkCompletion();
                break;

            case "teams":
                mDidTeamsSyncFinished = true;
                checkCompletion();
                break;

            case "serie_a_matches":
                mDidFormationsSyncFinished = true;
                setAsDone(mTvFormations);
                mPbFormations.setVisibility(View.GONE);
                checkCompletion();
                break;

            case "results":
                mDidResultsSyncFinished = true;
                setAsDone(mTvResults);
                mPbResults.setVisibility(View.GONE);
                checkCompletion();
                break;

        }
    }

    private void checkCompletion(){
        // Example: if configuration, players, serie_a_matches and results are done but "teams" has
        // not arrived, this takes the waiting branch.
        if(mDidConfigurationSyncFinished && mDidPlayersSyncFinished && mDidFormationsSyncFinished && mDidResultsSyncFinished && mDidTeamsSyncFinished){
            Logger.d(TAG, "Setup finished. Launching core app");
            DataAnalysis.logEvent(this, "Setup", "Finished");

            if(mCoreAppLaunched){
                Logger.i(TAG, "App already launched, skipping...");
                return;
            }

            //setup is completed!
            PrefUtils.setSetupSuccessful(this, true);
            //start core app
            mCoreAppLaunched = true;
            // The success flag is stored before the entry screen starts, and finish() removes
            // setup from the back stack.
            Intent intent = new Intent(this, EntryActivity.class);
            startActivity(intent);
            finish();
        }
        else{
            Logger.d(TAG, "Waiting for sync to finish..");
            DataAnalysis.logEvent(this, "Setup", "Waited", "Completion");
        }
    }

    private void setAsDone(TextView tv){
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_green));
    }

    private void showSourcePickerDialog(){
        //show redaction picker
        MaterialDialog.Builder builder = UiUtils.getDefaultDialog(this);
        // The order of these names must match the switch below: index 3, "Fantagazzetta", maps to
        // SOURCE_FG.
        final String[] redactions = {"Gazzetta dello Sport Standard", "Gazzetta dello Sport Ruoli", "Gazzetta dello Sport Trequartisti", "Fantagazzetta", "Corriere dello Sport"};
        builder .title(R.string.which_redaction_are_you_interested_in)
                .cancelable(false)
                .theme(Theme.LIGHT)
                .items(redactions)
                .dismissListener(dialog -> {
                    // This runs on every dismissal, but only acts when no item was picked:
                    // "Seleziona" reopens the picker and "Esci" closes setup.
                    if(mSelectedSourceFromDialog == -1){
                        DataAnalysis.logEvent(this, "Setup", "Did not choose", "Source");
                        //prompt to quit
                        UiUtils.getDefaultDialog(this)
                                .title("E' necessario selezionare una redazione")
                                .positiveText("Seleziona")
                                .onPositive((dialog1, which) -> {
                                    DataAnalysis.logEvent(this, "Setup", "Resume");
                                    showSourcePickerDialog();
                                })
                                .negativeText("Esci")
                                .onNegative((dialog1, which) -> {
                                    DataAnalysis.logEvent(this, "Setup", "Quit");
                                    finish();
                                })
                                .show();
                    }
                })
                .itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> {
                    Logger.i(TAG, "picked " + which);
                    mSelectedSourceFromDialog = which;

                    //map the picked item to the source id stored in preferences
                    int source;
                    switch (which){
                        case 0:
                            source = Result.SOURCE_GS_STANDARD;
                            break;

                        case 1:
                            source = Result.SOURCE_GS;
                            break;

                        case 2:
                            source = Result.SOURCE_GS_TREQUARTISTI;
                            break;

                        case 3:
                            source = Result.SOURCE_FG;
                            break;

                        case 4:
                            source = Result.SOURCE_CS;
                            break;

                        // An index outside 0 to 4 is logged and falls back to the standard source.
                        default:
                            Logger.e(TAG, "can't guess which redaction has been selected");
                            source = Result.SOURCE_GS_STANDARD;
                    }

                    // The picked index also selects the display name that is logged.
                    DataAnalysis.logEvent(this, "Setup", "Chosen", redactions[mSelectedSourceFromDialog]);

                    //set redaction index
                    PrefUtils.setCurrentSource(this, source);
                    // The choice is kept in two places: saved in preferences and copied to the
                    // static field on CustomApplication.
                    CustomApplication.source = source;

                    //start result sync for the chosen redaction
                    Intent mIntent = new Intent(this, ResultSyncService.class);
                    // The "setup" action and the arg_source extra tell the service which source to
                    // sync.
                    mIntent.setAction("setup");
                    mIntent.putExtra("arg_source", source);
                    this.startService(mIntent);

                    // Returning true accepts the selection in the single-choice list.
                    return true;
                })
                .show();
    }

}
