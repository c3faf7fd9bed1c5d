/*
 * An Android Service that also acts as its own ServiceConnection. Binding to it hands back no
 * binder, and its connect and disconnect callbacks do no work.
 */
package org.melraren.votifantacalciofantamanager.Billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BillingService extends Service implements ServiceConnection {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }


    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
