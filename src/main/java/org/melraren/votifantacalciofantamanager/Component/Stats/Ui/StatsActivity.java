/*
 * Sets up a toolbar whose navigation button opens the drawer, and a ViewPager with one
 * StatsFragment per title, linked to the tab strip. Tab i shows TITLES[i] and the fragment built
 * for type i.
 */
package org.melraren.votifantacalciofantamanager.Component.Stats.Ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.melraren.votifantacalciofantamanager.BaseActivity;
import org.melraren.votifantacalciofantamanager.R;

/**
 * The rankings: one tab for each type StatsFragment builds.
 */
public class StatsActivity extends BaseActivity {

    /** Tab titles, in the order of the StatsFragment types 0 to 5. */
    private static final int[] TITLES = {R.string.details_result_avg, R.string.details_base_avg,
            R.string.details_goals, R.string.details_assists, R.string.details_yellow_cards,
            R.string.details_red_cards};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero for both animations turns off the transition into this screen.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_stats);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_menu);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new StatsPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        setupNavigationDrawer();
        setSelected(NAV_ITEM_STATS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's navigation button, here showing the menu icon, so it
        // opens the drawer instead of going up.
        if (item.getItemId() == android.R.id.home) {
            openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner rather than static so it can call the activity's getString; the state pager adapter
     * destroys off-screen fragments and keeps their saved state.
     */
    private class StatsPagerAdapter extends FragmentStatePagerAdapter {

        StatsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }

        @Override
        public int getCount() {
            // The tab count comes from TITLES, so a new tab needs both a title there and a
            // matching StatsFragment type.
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The position doubles as the stats type, so TITLES must follow the type numbers, e.g.
            // position 2 is goals.
            return StatsFragment.newInstance(position);
        }
    }
}
