/*
 * Builds the settings screen from activity_preferences and puts a single PrefsFragment into its
 * root_layout container.
 */
package org.melraren.votifantacalciofantamanager;

import android.os.Bundle;

import org.melraren.votifantacalciofantamanager.Component.Prefs.PrefsFragment;

/**
 * The settings screen: hosts PrefsFragment, whose snackbar anchors to root_layout.
 */
public class PreferencesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        // Only on a first creation: after a restore the fragment manager brings back its own
        // fragment, and replacing it would discard that instance and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.root_layout, new PrefsFragment()).commit();
        }
    }
}
