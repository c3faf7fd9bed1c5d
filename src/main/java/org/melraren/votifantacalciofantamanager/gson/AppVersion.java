/*
 * Gson fills the private fields from the JSON keys named in the annotations; the getters only read
 * them and nothing sets them afterwards.
 */
package org.melraren.votifantacalciofantamanager.gson;

import com.google.gson.annotations.SerializedName;

/**
 * The latest app version, offered to the builds from target_starting_from to target_ending_to.
 */
public class AppVersion {

    @SerializedName("target_starting_from")
    private int targetStartingFrom;

    @SerializedName("target_ending_to")
    private int targetEndingTo;

    /**
     * A key missing from the JSON leaves its int at 0.
     */
    @SerializedName("versionCode")
    private int versionCode;

    public int getTarget_starting_from() {
        return targetStartingFrom;
    }

    public int getTarget_ending_to() {
        return targetEndingTo;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
