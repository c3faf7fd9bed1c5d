/*
 * Reports whether a setup step succeeded and, optionally, which step was reached, named by one of
 * the string constants.
 */
package org.melraren.votifantacalciofantamanager.EventBus;

public class SetupProgressEvent {

    public static final String CONFIGURATION = "configuration";
    public static final String TEAMS = "teams";
    public static final String PLAYERS = "players";
    public static final String SERIE_A_MATCHES = "serie_a_matches";
    public static final String RESULTS = "results";
    public static final String RESULTS_INTERMEDIATE = "results_";
    public static final String END_FIRST_PHASE = "end_first_phase";
    public static final String END = "end";

    private boolean success;

    private String currentProgress;

    /**
     * With this constructor currentProgress stays null, so subscribers that read the step must
     * handle null.
     */
    public SetupProgressEvent (boolean success) {
        this.success = success;
    }

    /**
     * The step string is stored as given and not checked against the constants.
     */
    public SetupProgressEvent (boolean success, String currentProgress) {
        this.success = success;
        this.currentProgress = currentProgress;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCurrentProgress() {
        return currentProgress;
    }
}
