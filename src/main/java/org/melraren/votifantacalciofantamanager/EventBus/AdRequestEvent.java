package org.melraren.votifantacalciofantamanager.EventBus;

/**
 * Contains the essential info to identify the class that needs to request a new ad
 */
public class AdRequestEvent {

    /**
     * Values for type, naming the screen that asks for a new ad. They are only compared, so each
     * must stay distinct.
     */
    public static final int TYPE_CALCULUS = 1;
    public static final int TYPE_SERIEA_MATCHES = 2;
    public static final int TYPE_PLAYER_DETAIL = 3;
    public static final int TYPE_LISTS = 4;
    public static final int TYPE_RESULTS = 5;
    public static final int TYPE_PLAYERS= 6;

    private int type;

    public AdRequestEvent(int type) {
        this.type =type;
    }

    public int getType() {
        return type;
    }
}
