/*
 * Asks for a name for a new starred list, optionally tied to a player passed as an argument. On
 * Create the trimmed name is validated: blank names and names that StarredListSyncManager already
 * finds are rejected with an error on the field. Otherwise a StarredListDialogEvent is posted on
 * the event bus, with the player when there is one, and the dialog closes. autoDismiss(false)
 * keeps the dialog open after a rejected name.
 */
package org.melraren.votifantacalciofantamanager.Dialog;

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
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class StarredListCreationDialogFragment extends DialogFragment {

    /**
     * Argument key for the optional player.
     */
    private static final String ARG_PLAYER = "arg_player";
    private EditText editText;
    private Button button;

    private MaterialDialog alertDialog;
    private Player mPlayer;
    public static final String TAG = StarredListCreationDialogFragment.class.getName();

    public interface DialogHandler {
        void handle();
    }

    public static StarredListCreationDialogFragment newInstance() {
        return new StarredListCreationDialogFragment();
    }

    public static StarredListCreationDialogFragment newInstance(Player player) {
        StarredListCreationDialogFragment frag = new StarredListCreationDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PLAYER, player);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when the fragment comes from newInstance() or the key is missing, and
            // null selects the event without a player.
            mPlayer = getArguments().getParcelable(ARG_PLAYER);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_starred_list_creation, null);
        editText = (EditText) view.findViewById(R.id.editText);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHint(R.string.hint_starred_list_creation);
        // Enables the Create button only while the field is non-empty. alertDialog is assigned
        // further down, but the watcher fires only on edits made after the dialog has been built.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Counts untrimmed characters: "  " enables the button, but getText trims it to an
                // empty string, so the click then shows the blank error.
                alertDialog.getActionButton(DialogAction.POSITIVE).setEnabled(s.length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        MaterialDialog.Builder builder = UiUtils.getDefaultDialog(getActivity());
        builder.negativeText(R.string.dialog_abort);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // The early returns leave the dialog open with the error showing, because
                // autoDismiss(false) means only dismiss() closes it.
                final String inputText = getText();
                if(inputText.length() == 0) {
                    getEditText().setError(getString(R.string.dialog_error_blank));
                    return;
                }
                // The trimmed name is looked up among existing lists, and a match stops creation
                // with an error message that includes the name.
                if(StarredListSyncManager.findByName(getActivity(), inputText) != null) {
                    getEditText().setError(String.format(getString(R.string.dialog_error_list_unique), inputText));
                    return;
                }

                // The player variant is used when the dialog was opened for a specific player.
                if (mPlayer != null) {
                    EventBusProvider.getInstance().post(new StarredListDialogEvent(inputText, mPlayer, 1));
                } else {
                    EventBusProvider.getInstance().post(new StarredListDialogEvent(inputText, 1));
                }
                dismiss();
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dismiss();
            }
        });

        alertDialog = builder.positiveText(R.string.dialog_create).customView(view, true).cancelable(false).autoDismiss(false)
                .title(R.string.dialog_list_creation_title).icon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_grade)).build();
        return alertDialog;
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getButton() {
        return button;
    }

    /**
     * Returns the field text with surrounding whitespace removed. editText is set in
     * onCreateDialog, so calling this before then throws.
     */
    public String getText() {
        return editText.getText().toString().trim();
    }
}
