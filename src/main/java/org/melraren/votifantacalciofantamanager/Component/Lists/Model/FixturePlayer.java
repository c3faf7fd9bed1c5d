/*
 * Wraps a starred player with a status code, that day's result, an optional substitute and an
 * accounted flag. The getters derive role, score and substitution from these fields. Callers fill
 * in the result, substitute and flag after construction.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Model;

import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.Starred;

public class FixturePlayer implements IFixturePlayer {
    public static final int STATUS_TITULAR = 0;
    public static final int STATUS_RESERVE = 1;
    /**
     * The status field is compared against these three codes. Any other value makes isTitular,
     * isReserve and isNothing all return false.
     */
    public static final int STATUS_NOTHING = 2;

    private Starred starred;
    private int status;
    private Result result;
    /**
     * Only whether a substitute is set is ever read, through isSubstituted. The substitute's own
     * data is not used here.
     */
    private IFixturePlayer substitute;
    private boolean isAccounted;

    public FixturePlayer(Starred starred, int status) {
        super();

        this.starred = starred;
        this.status = status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean isTitular() {
        return status == STATUS_TITULAR;
    }

    @Override
    public boolean isReserve() {
        return status == STATUS_RESERVE;
    }

    @Override
    public boolean isNothing() {
        return status == STATUS_NOTHING;
    }

    @Override
    public Player getPlayer() {
        return this.starred.player;
    }

    @Override
    public boolean hasPlayed() {
        return result != null && result.played;
    }

    @Override
    public double getResult() {
        // A result that exists but was not played scores 0, the same as having no result at all.
        return result != null && result.played ? result.result : 0;
    }

    @Override
    public boolean isSubstituted() {
        return substitute != null;
    }

    @Override
    public void setResult(Result result) {
        this.result = result;
    }

    @Override
    public void setSubstitution(IFixturePlayer player) {
        this.substitute = player;
    }

    @Override
    public boolean isAccounted() {
        return isAccounted;
    }

    @Override
    public void setAccounted(boolean accounted) {
        this.isAccounted = accounted;

    }
}
