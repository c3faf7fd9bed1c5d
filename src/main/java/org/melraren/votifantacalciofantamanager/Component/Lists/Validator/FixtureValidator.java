/*
 * Checks that a lineup has exactly eleven starters in an allowed formation. It counts each
 * starter's role for the given source and throws InvalidFixtureException with a localized message
 * at the first rule broken.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Validator;

import android.content.Context;

import java.util.Collection;

import org.melraren.votifantacalciofantamanager.Component.Lists.Model.IFixturePlayer;
import org.melraren.votifantacalciofantamanager.Manager.PlayerSyncManager;
import org.melraren.votifantacalciofantamanager.R;

public class FixtureValidator {
    public void validate(Collection<IFixturePlayer> collection, int source, Context context) throws
            InvalidFixtureException {
        // Only starters are counted. Bench players are skipped by every counter below, so a
        // collection of any size can pass.
        int starterxi = 0;
        int gk = 0;
        int def = 0;
        int mid = 0;
        int fw = 0;
        // Roles: 0 goalkeeper, 1 defender, 2 midfielder, 3 forward
        for (IFixturePlayer fixtureplayer : collection) {
            starterxi += fixtureplayer.isTitular() ? 1 : 0;
            gk += fixtureplayer.isTitular() && (PlayerSyncManager.getRole(fixtureplayer.getPlayer
                    (), source)
                    == 0) ? 1 : 0;
            def += fixtureplayer.isTitular() &&
                    (PlayerSyncManager.getRole(fixtureplayer.getPlayer(), source) ==
                            1) ? 1 : 0;
            mid += fixtureplayer.isTitular() &&
                    (PlayerSyncManager.getRole(fixtureplayer.getPlayer(), source) ==
                            2) ? 1 : 0;
            fw += fixtureplayer.isTitular() &&
                    (PlayerSyncManager.getRole(fixtureplayer.getPlayer(), source) ==
                            3) ? 1 : 0;
        }

        // The checks run in this order and the first failure is thrown. Example: starters of 1
        // goalkeeper, 4 defenders, 4 midfielders and 2 forwards total 11 and pass. A lineup of 1,
        // 2, 5 and 3 also totals 11 but fails the defender check. Twelve starters fail before any
        // role check.
        if (starterxi != 11) throw new InvalidFixtureException(context.getString(R.string
                .titulars_are_not_11));
        if (gk != 1) throw new InvalidFixtureException(context.getString(R.string
                .fixture_only_one_gk_allowed));
        if (def < 3 || def > 6) throw new InvalidFixtureException(context.getString(R.string
                .fixture_min_3_def_max_6));
        if (mid < 3 || mid > 6) throw new InvalidFixtureException(context.getString(R.string
                .fixture_min_3_mid_max_6));
        if (fw < 1 || fw > 3) throw new InvalidFixtureException(context.getString(R.string
                .fixture_min_1_fw_max_3));

    }
}
