/*
 * Asks the user to name a new starred list, with focus and keyboard set up at once. The save
 * button is enabled only while the field has text. On click the name is trimmed and checked for
 * blank input and for an existing list with the same name, then persisted with the current time as
 * last viewed. On success the activity opens ListsActivity with the arg_add_players flag and
 * finishes; on a persist failure it shows a toast and stays. The toolbar's home action returns to
 * EntryActivity.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;

import org.melraren.votifantacalciofantamanager.BaseActivity;
import org.melraren.votifantacalciofantamanager.EntryActivity;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.StarredListSyncManager;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.R;

public class ListCreationActivity extends BaseActivity {

    /**
     * Used to write to logcat
     */
    private static final String TAG = ListCreationActivity.class.getName();

    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.et_name)
    EditText mEtName;
    /**
     * Toolbar of the current activity
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disables the transition animation when this screen opens.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_list_creation);
        ButterKnife.bind(this);
        //Setup the toolbar
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_close);
        // Focus is requested and the soft keyboard forced open so the name can be typed right
        // away.
        mEtName.setFocusable(true);
        mEtName.setFocusableInTouchMode(true);
        mEtName.requestFocusFromTouch();
        mEtName.requestFocus();
        InputMethodManager imm = (InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtName, InputMethodManager.SHOW_FORCED);
        mEtName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEtName.setHint(R.string.hint_starred_list_creation);
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables save whenever any character is present, even only spaces; the click
                // handler trims the text and reports that case as blank.
                btnSave.setEnabled(s.length() > 0);
            }
        });
        //Adds listener for button inserting stuff
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalysis.logEvent(ListCreationActivity.this, "List Creation", "Clicked", "Add Players");
                // The trimmed name is used both for the uniqueness lookup and for the stored list,
                // so " A " and "A" count as the same name.
                String toString = mEtName.getText().toString().trim();
                //Controllo se è vuoto il nome imputato
                if (toString.length() == 0) {
                    //Errore, il nome è vuoto
                    mEtName.setError(getString(R.string.dialog_error_blank));
                } else {
                    //La lista esiste già?
                    if (StarredListSyncManager.findByName(ListCreationActivity.this, toString) != null) {
                        mEtName.setError(String.format(getString(R.string.dialog_error_list_unique), toString));
                    } else {
                        //Primo passo: creo la lista da inserire
                        StarredList list = new StarredList();
                        list.name = toString;
                        list.lastViewedAt = new Date();
                        //La inserisco e controllo errori inserzione
                        if (StarredListSyncManager.persist(ListCreationActivity.this, list) == null) {
                            DataAnalysis.logEvent(ListCreationActivity.this, "List Creation", "Error", "List creation from activity");
                            Toast.makeText(ListCreationActivity.this, R.string.operation_error, Toast.LENGTH_SHORT).show();
                        } else {
                            //Not null, carico l'activity per l'inserimento degli stuff in lista
                            Intent intent = new Intent(ListCreationActivity.this, ListsActivity.class);
                            // Opens ListsActivity with arg_add_players set to true and finishes,
                            // so this screen is not left on the back stack.
                            intent.putExtra("arg_add_players", true);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });
        DataAnalysis.logView(ListCreationActivity.this, "List Creation");
    }

    /*
    Click events toolbar
    */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, shown as the close icon set in onCreate, explicitly opens EntryActivity and
        // finishes this screen instead of falling back to the default handling.
        if (item.getItemId() == android.R.id.home) {
            //Esco dall'activity corrente e torno all'activity padre
            Intent intent = new Intent(this, EntryActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
