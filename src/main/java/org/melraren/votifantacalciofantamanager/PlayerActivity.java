/*
 * Hosts the player detail screen: it reads the Player parcelable and day from the launching intent
 * and puts a PlayerDetailFragment for them, in non-dialog mode, into the frame container.
 */
package org.melraren.votifantacalciofantamanager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.melraren.votifantacalciofantamanager.Model.Player;

public class PlayerActivity extends AppCompatActivity {

    private static final String TAG        = PlayerActivity.class.getSimpleName();
    public static final  String PLAYER_ID = "PlayerActivity.PlayerId";
    public static final  String SOURCE    = "PlayerActivity.Source";
    public static final  String ARG_PLAYER = "player_id";
    public static final  String ARG_SOURCE = "source";
    public static final  String DAY = "day";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        Player player = getIntent().getParcelableExtra(ARG_PLAYER);
        // Day defaults to 1 when the intent carries none.
        int    day    = getIntent().getIntExtra(DAY, 1);

        // replace swaps out any fragment already in the frame; the tag lets it be found later by
        // PlayerDetailFragment.TAG.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, PlayerDetailFragment.newInstance(player, day, false), PlayerDetailFragment.TAG).commit();

    }
}
