/*
 * Defines sync tasks that return a SyncResult, plus shared bundle keys and status codes used to
 * report how a sync ended.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.content.Context;
import android.os.Bundle;

public interface ISyncManager {

    String SUCCESS = "success";
    String STATUS_OF_SYNC = "status_of_sync";
    String FAILURE_REASON = "failure_reason";

    int STATUS_SYNCHRONIZED = 1;
    int STATUS_UP_TO_DATE = 0;

    /**
     * Perform synchronization of objects.
     */
    SyncResult sync(Context ctx, Bundle extras);
}
