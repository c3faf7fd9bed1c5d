/*
 * Pairs a home and an away Formation with a playingAt string. Either formation can be replaced
 * through its setter, while playingAt is set only by the constructor.
 */
package org.melraren.votifantacalciofantamanager.Model.Old;

public class Match {

    private Formation home;
    private Formation away;
    private String playingAt;

    public Match(Formation home, Formation away, String playingAt) {
        this.home = home;
        this.away = away;
        this.playingAt = playingAt;
    }

    public Formation getHome() {
        return home;
    }

    public void setHome(Formation home) {
        this.home = home;
    }

    public Formation getAway() {
        return away;
    }

    public void setAway(Formation away) {
        this.away = away;
    }

    public String getPlayingAt() {
        return playingAt;
    }

}
