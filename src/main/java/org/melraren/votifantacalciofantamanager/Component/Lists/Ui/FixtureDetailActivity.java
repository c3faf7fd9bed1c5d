/*
 * Hosts a FixtureDetailFragment built from the intent's Fixture and adds the fixture-detail menu.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Ui;

import android.os.Bundle;
import android.view.Menu;

import org.melraren.votifantacalciofantamanager.BaseActivity;
import org.melraren.votifantacalciofantamanager.Model.Fixture;
import org.melraren.votifantacalciofantamanager.R;

/**
 * Shows one saved line-up (the Fixture in extra "list") with its computed total.
 */
public class FixtureDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // replacing it again would rebuild it from the intent.
        if (savedInstanceState == null) {
            // A missing extra yields null, which is passed on to the fragment unchanged.
            Fixture fixture = getIntent().getParcelableExtra("list");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, FixtureDetailFragment.newInstance(fixture)).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fixture_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
