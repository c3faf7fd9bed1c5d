/*
 * Shows a dialog of seven checkboxes, each tied to one Filter constant, and edits a Filter as they
 * are toggled. Every toggle goes through toggleFilter, which adds or removes the matching type and
 * logs an analytics event. On a fresh start the boxes come from the filter passed as an argument
 * plus a stored "show played" preference. After recreation they come from the checked IDs that
 * onSaveInstanceState stored. Apply posts the current filter on the event bus, Reset empties it
 * and posts it, and Abort only dismisses.
 */
package org.melraren.votifantacalciofantamanager.Dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.melraren.votifantacalciofantamanager.EventBus.ApplyFilterEvent;
import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.Filter;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.SharedPref.LastSettingPreferences;
import org.melraren.votifantacalciofantamanager.SharedPref.PreferencesManager;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class FiltersDialogFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = FiltersDialogFragment.class.getName();
    /**
     * Bundle key for the IDs of the checked boxes, the only UI state written across recreation.
     */
    private static final String STATE_CHECKBOXES = "checkboxes";

    // Filter options //
    private CheckBox mFilterPlayedCheckbox;
    private CheckBox mFilterScorerCheckbox;
    private CheckBox mFilterAssistmanCheckbox;

    private CheckBox mFilterAttCheckbox;
    private CheckBox mFilterDifCheckbox;
    private CheckBox mFilterCenCheckbox;
    private CheckBox mFilterPorCheckbox;

    /**
     * All seven boxes, added in onCreateDialog. onSaveInstanceState walks this list to find the
     * checked ones.
     */
    private List<CheckBox> mCheckboxes = new ArrayList<>();
    /**
     * The filter being edited. It starts empty and is replaced in onCreate when a "filter"
     * argument was passed. Every toggle updates it, and the Apply and Reset buttons post it.
     */
    private Filter mFilter;
    private MaterialDialog alertDialog;


    public FiltersDialogFragment() {
        mFilter = new Filter();
    }

    public static FiltersDialogFragment newInstance(){
        return new FiltersDialogFragment();
    }

    /**
     * Passing the current filter makes the dialog open with the matching boxes already checked.
     */
    public static FiltersDialogFragment newInstance(Filter _filter) {
        Bundle args = new Bundle();
        args.putParcelable("filter", _filter);
        FiltersDialogFragment fragment = new FiltersDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // An empty list means onCreateDialog has not run, so no key is written and a later restore
        // finds no array.
        if(mCheckboxes.size() > 0) {
            int size = mCheckboxes.size();
            // Holds boxed view IDs, which are unboxed below because a Bundle stores a primitive
            // int array. For example, with Played and Por checked the array holds those two view
            // IDs.
            List idChecked = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                if (mCheckboxes.get(i).isChecked()) idChecked.add(mCheckboxes.get(i).getId());
            }

            size = idChecked.size();
            int[] arrayIdChecked = new int[size];

            for (int i = 0; i < size; i++) {
                arrayIdChecked[i] = (int) idChecked.get(i);
            }

            outState.putIntArray(STATE_CHECKBOXES, arrayIdChecked);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getParcelable("filter") != null) {
            mFilter = getArguments().getParcelable("filter");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view;
        // The inflater is cloned with a themed context so that the checkboxes in the layout take
        // on CustomCheckboxTheme.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.CustomCheckboxTheme);
        view = getActivity().getLayoutInflater().cloneInContext(context).inflate(R.layout.filter_drawer_fragment, null, false);

        // Init checkboxes
        mFilterPlayedCheckbox = (CheckBox) view.findViewById(R.id.checkBox_played);
        mFilterScorerCheckbox = (CheckBox) view.findViewById(R.id.checkBox_scorer);
        mFilterAssistmanCheckbox = (CheckBox) view.findViewById(R.id.checkBox_assistman);

        mFilterAttCheckbox = (CheckBox) view.findViewById(R.id.checkBox2_att);
        mFilterDifCheckbox = (CheckBox) view.findViewById(R.id.checkBox2_dif);
        mFilterCenCheckbox = (CheckBox) view.findViewById(R.id.checkBox2_cen);
        mFilterPorCheckbox = (CheckBox) view.findViewById(R.id.checkBox_por);

        mCheckboxes.add(mFilterPlayedCheckbox);
        mCheckboxes.add(mFilterScorerCheckbox);
        mCheckboxes.add(mFilterAssistmanCheckbox);
        mCheckboxes.add(mFilterPorCheckbox);
        mCheckboxes.add(mFilterAttCheckbox);
        mCheckboxes.add(mFilterDifCheckbox);
        mCheckboxes.add(mFilterCenCheckbox);

        // On recreation each saved ID is checked and passed to toggleFilter, which adds it to
        // mFilter and logs an "Added" event. IDs that match none of the seven boxes are skipped.
        if (savedInstanceState != null) {
            int[] arrayStateIdChecked = savedInstanceState.getIntArray(STATE_CHECKBOXES);
            if(arrayStateIdChecked != null) {
                for (int idCheckbox : arrayStateIdChecked) {
                    CheckBox checkbox = getCheckboxByID(idCheckbox);
                    if (checkbox != null) {
                        checkbox.setChecked(true);
                        toggleFilter(idCheckbox, true);
                    }
                }
            }
        } else {
            // Set checked based on default, or on the fragment input
            boolean isPlayedChecked = LastSettingPreferences.getFilterShowPlayed(PreferencesManager.get(getActivity(), LastSettingPreferences.getName()));
            if (isPlayedChecked || mFilter.hasFilter(Filter.FILTER_BY_PLAYED)) {
                mFilterPlayedCheckbox.setChecked(true);
                toggleFilter(mFilterPlayedCheckbox.getId(), true);
            }

            // Set checked based on fragment input
            mFilterAttCheckbox.setChecked(mFilter.hasFilter(Filter.FILTER_BY_ROLE_ATT));
            mFilterCenCheckbox.setChecked(mFilter.hasFilter(Filter.FILTER_BY_ROLE_CEN));
            mFilterDifCheckbox.setChecked(mFilter.hasFilter(Filter.FILTER_BY_ROLE_DIF));
            mFilterPorCheckbox.setChecked(mFilter.hasFilter(Filter.FILTER_BY_ROLE_POR));
            mFilterScorerCheckbox.setChecked(mFilter.hasFilter(Filter.FILTER_BY_SCORER));
            mFilterAssistmanCheckbox.setChecked(mFilter.hasFilter(Filter.FILTER_BY_ASSISTMAN));
        }
        // Listeners are attached only after the initial state is set, so the setChecked calls
        // above do not fire onCheckedChanged and cause a second add and log.
        mFilterPlayedCheckbox.setOnCheckedChangeListener(this);
        mFilterScorerCheckbox.setOnCheckedChangeListener(this);
        mFilterAssistmanCheckbox.setOnCheckedChangeListener(this);
        mFilterAttCheckbox.setOnCheckedChangeListener(this);
        mFilterDifCheckbox.setOnCheckedChangeListener(this);
        mFilterCenCheckbox.setOnCheckedChangeListener(this);
        mFilterPorCheckbox.setOnCheckedChangeListener(this);
        final MaterialDialog.Builder builder = UiUtils.getDefaultDialog(getActivity());
        // cancelable(false) means only the three buttons close the dialog. Abort posts nothing, so
        // toggles made in this session are never sent.
        alertDialog = builder.negativeText(R.string.dialog_abort).positiveText(R.string.apply_filter).neutralText(R.string.reset_filter)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        DataAnalysis.logEvent(getActivity(), "Filters", "Applied", "Filter");
                        EventBusProvider.getInstance().post(new ApplyFilterEvent(mFilter));
                        dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dismiss();
                    }
                }).onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        DataAnalysis.logEvent(getActivity(), "Filters", "Reset", "Filter");
                        mFilter.removeAll();
                        EventBusProvider.getInstance().post(new ApplyFilterEvent(mFilter));
                        dismiss();
                    }
                }).customView(view, true).cancelable(false).title(R.string.filters).icon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_filled_filter_96)).build();
        return alertDialog;
    }

    /**
     * Maps a box ID to its Filter constant, or -1 for any other ID. Every caller passes one of the
     * seven box IDs, so the shown paths never reach -1.
     */
    private int getFilterType(int viewID) {
        switch (viewID) {
            case R.id.checkBox_played:
                return Filter.FILTER_BY_PLAYED;
            case R.id.checkBox_scorer:
                return Filter.FILTER_BY_SCORER;
            case R.id.checkBox_assistman:
                return Filter.FILTER_BY_ASSISTMAN;
            case R.id.checkBox_por:
                return Filter.FILTER_BY_ROLE_POR;
            case R.id.checkBox2_att:
                return Filter.FILTER_BY_ROLE_ATT;
            case R.id.checkBox2_cen:
                return Filter.FILTER_BY_ROLE_CEN;
            case R.id.checkBox2_dif:
                return Filter.FILTER_BY_ROLE_DIF;
            default:
                return -1;
        }
    }

    /**
     * Same mapping, returning the box field instead. The null result lets restore skip IDs that
     * match no box.
     */
    private CheckBox getCheckboxByID(int viewID) {
        switch (viewID) {
            case R.id.checkBox_played:
                return mFilterPlayedCheckbox;
            case R.id.checkBox_scorer:
                return mFilterScorerCheckbox;
            case R.id.checkBox_assistman:
                return mFilterAssistmanCheckbox;
            case R.id.checkBox_por:
                return mFilterPorCheckbox;
            case R.id.checkBox2_att:
                return mFilterAttCheckbox;
            case R.id.checkBox2_cen:
                return mFilterCenCheckbox;
            case R.id.checkBox2_dif:
                return mFilterDifCheckbox;
            default:
                return null;
        }
    }

    /**
     * Fires for user toggles once the listeners are attached in onCreateDialog.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        toggleFilter(buttonView.getId(), isChecked);
    }

    /**
     * Updates the filter first, then logs under the "Filter" category with Added or Removed and a
     * per-box label. For example, unchecking Por removes FILTER_BY_ROLE_POR and logs Removed /
     * Goalkeepers.
     */
    private void toggleFilter(int buttonID, boolean isChecked) {
        if (!isChecked) {
            mFilter.removeFilter(getFilterType(buttonID));
        } else {
            mFilter.addFilter(getFilterType(buttonID));
        }

        switch(buttonID) {
            case R.id.checkBox_played:
                logEvent(isChecked ? "Added" : "Removed", "Played");
                break;
            case R.id.checkBox_scorer:
                logEvent(isChecked ? "Added" : "Removed", "Scorer");
                break;
            case R.id.checkBox_assistman:
                logEvent(isChecked ? "Added" : "Removed", "Assistman");
                break;
            case R.id.checkBox_por:
                logEvent(isChecked ? "Added" : "Removed", "Goalkeepers");
                break;
            case R.id.checkBox2_att:
                logEvent(isChecked ? "Added" : "Removed", "Forwards");
                break;
            case R.id.checkBox2_cen:
                logEvent(isChecked ? "Added" : "Removed", "Midfielders");
                break;
            case R.id.checkBox2_dif:
                logEvent(isChecked ? "Added" : "Removed", "Defenders");
                break;
        }
    }

    private void logEvent(String action, String label) {
        DataAnalysis.logEvent(getActivity(), "Filter", action, label);
    }

}
