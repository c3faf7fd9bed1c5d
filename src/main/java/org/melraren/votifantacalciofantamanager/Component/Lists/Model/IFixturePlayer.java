/*
 * Defines what a starred player in a fixture exposes: three status checks, its player, whether and
 * what it scored, whether it was substituted, and an accounted flag that callers set and read.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Model;

import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;

public interface IFixturePlayer {
    boolean isTitular();

    boolean isReserve();

    boolean isNothing();

    Player getPlayer();

    boolean hasPlayed();

    double getResult();

    boolean isSubstituted();

    void setResult(Result result);

    void setSubstitution(IFixturePlayer player);

    boolean isAccounted();

    void setAccounted(boolean accounted);
}
