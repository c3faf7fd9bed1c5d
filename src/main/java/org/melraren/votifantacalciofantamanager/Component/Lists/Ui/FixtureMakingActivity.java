/*
 * Hosts a FixtureMakingFragment for the StarredList and day read from the intent, and adds the
 * fixture-making menu.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Ui;

import android.os.Bundle;
import android.view.Menu;

import org.melraren.votifantacalciofantamanager.BaseActivity;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.R;

/**
 * Makes or edits the line-up of a list (extra "list") for one day (extra "day").
 */
public class FixtureMakingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Only on first creation, so a restored fragment is not replaced after rotation or
        // recreation.
        if (savedInstanceState == null) {
            StarredList list = getIntent().getParcelableExtra(FixtureMakingFragment.ARG_LIST);
            // The day defaults to 0 when the extra is absent; a missing list extra yields null.
            int day = getIntent().getIntExtra(FixtureMakingFragment.ARG_DAY, 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, FixtureMakingFragment.newInstance(list, day)).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fixture_making, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
