/*
 * Shows a non-cancelable dialog that lets the user type a new name for the StarredList passed in
 * as an argument, with the field prefilled with its current name. A text watcher enables the
 * confirm button only while the field holds any text. On confirm, the trimmed text is checked for
 * being blank and for matching an existing list, and each failure is shown as an error on the
 * field while the dialog stays open. A valid name is posted as a StarredListDialogEvent on the
 * event bus and the dialog closes; whoever receives that event does the actual work.
 */
package org.melraren.votifantacalciofantamanager.Component.Stats.Ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.StarredListDialogEvent;
import org.melraren.votifantacalciofantamanager.Manager.StarredListSyncManager;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class StarredListRenameDialogFragment extends DialogFragment {

    public static final String TAG = StarredListRenameDialogFragment.class.getName();

    /**
     * Bundle key under which newInstance stores the list and onCreate reads it back.
     */
    private static final String ARG_LIST = "arg_list";

    /**
     * Assigned only at the end of onCreateDialog; the text watcher reads it to toggle the confirm
     * button.
     */
    private MaterialDialog alertDialog;
    private EditText editText;
    private Button button;
    private StarredList mList;

    public interface DialogHandler{
        public void handle();
    }

    /**
     * The list goes into the fragment arguments rather than a field, so it is still available when
     * the framework recreates the fragment.
     */
    public static StarredListRenameDialogFragment newInstance(StarredList list) {

        Bundle args = new Bundle();
        args.putParcelable(ARG_LIST, list);

        StarredListRenameDialogFragment frag = new StarredListRenameDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so mList is set before onCreateDialog prefills the field with its name.
        mList = getArguments().getParcelable(ARG_LIST);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_starred_list_creation, null);
        editText = (EditText) v.findViewById(R.id.editText);
        // The prefill happens before the watcher is attached, so it does not fire afterTextChanged
        // while alertDialog is still null.
        editText.setText(mList.name);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHint(R.string.hint_starred_list_creation);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the untrimmed length, so a field holding only spaces still enables the
                // button; the blank check on confirm catches that case.
                alertDialog.getActionButton(DialogAction.POSITIVE).setEnabled(s.length()>0);
            }
        });

        MaterialDialog.Builder builder = UiUtils.getDefaultDialog(getActivity());
        builder.negativeText(R.string.dialog_abort)
                .positiveText(R.string.rename)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String text = getText();
                        // getText trims, so whitespace-only input ends up here as length 0.
                        if(text.length() == 0){
                            getEditText().setError(getString(R.string.dialog_error_blank));
                            return;
                        }else if(StarredListSyncManager.findByName(getActivity(), text) != null){
                            getEditText().setError(String.format(getString(R.string.dialog_error_list_unique), text));
                            return;
                        }else{
                            EventBusProvider.getInstance().post(new StarredListDialogEvent(text, 0));
                            dismiss();
                        }
                    }
                })
                .customView(v, true)
                .cancelable(false)
                .title(R.string.dialog_list_rename_title)
                .icon(ContextCompat.getDrawable(getActivity(), R.drawable.rating_favorite_light));

        alertDialog = builder.build();
        return alertDialog;
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getButton() {
        return button;
    }

    /**
     * Trims surrounding whitespace, e.g. "  Serie A " becomes "Serie A", so both validation and
     * the posted event use the trimmed value.
     */
    public String getText(){
        return editText.getText().toString().trim();
    }
}
