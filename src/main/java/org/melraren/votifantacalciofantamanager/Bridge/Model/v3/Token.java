package org.melraren.votifantacalciofantamanager.Bridge.Model.v3;

/**
 * A device's push token, posted to the API with the build, platform and OS version it runs.
 */
public class Token {

    public String gcmId;
    public String build;
    public String platform;
    public String osVersion;

    public Token() {
    }

    public String getGcmId() {
        return gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
