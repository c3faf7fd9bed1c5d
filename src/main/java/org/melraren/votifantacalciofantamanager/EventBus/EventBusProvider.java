/*
 * Wraps the default greenrobot EventBus so that registering and unregistering can be repeated and
 * never throw. Each method checks isRegistered first, and any exception is swallowed, with its
 * stack trace printed only when Logger.isDebug() is true.
 */
package org.melraren.votifantacalciofantamanager.EventBus;

import de.greenrobot.event.EventBus;

import org.melraren.votifantacalciofantamanager.Util.Logger;

public class EventBusProvider {

    private static final String TAG = "EventBusProvider";

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static void register(Object subscriber) {
        try {
            // EventBus rejects a second registration, so this check lets callers such as onStart
            // run repeatedly.
            if(!getInstance().isRegistered(subscriber)) {
                getInstance().register(subscriber);
            }
        } catch (Exception e) {
            if(Logger.isDebug()) e.printStackTrace();
        }
    }

    public static void registerSticky(Object subscriber) {
        try {
            if(!getInstance().isRegistered(subscriber)) {
                // A subscriber that is already registered is skipped, so it doesn't receive the
                // pending sticky events again.
                getInstance().registerSticky(subscriber);
            }
        } catch (Exception e) {
            if(Logger.isDebug()) e.printStackTrace();
        }
    }

    public static void unregister(Object subscriber) {
        try {
            if(getInstance().isRegistered(subscriber)) {
                getInstance().unregister(subscriber);
            }
        } catch (Exception e) {
            if(Logger.isDebug()) e.printStackTrace();
        }
    }
}
