/*
 * Holds the deprecation flag that Gson reads from the JSON key is_deprecated; if the key is
 * absent, the flag stays false.
 */
package org.melraren.votifantacalciofantamanager.gson;

import com.google.gson.annotations.SerializedName;

public class DeprecateCheck {

    @SerializedName("is_deprecated")
    private boolean isDeprecated;

    public boolean isDeprecated() {
        return isDeprecated;
    }

    public void setIsDeprecated(boolean isDeprecated) {
        this.isDeprecated = isDeprecated;
    }
}
