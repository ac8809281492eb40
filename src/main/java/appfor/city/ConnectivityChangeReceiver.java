/*
 * Shows a long toast for any broadcast that arrives while AppStatus reports no connected network;
 * broadcasts that arrive while online show nothing.
 */
package appfor.city;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import appfor.city.classes.AppStatus;
import appfor.city.demo.R;

/**
 * Tells the user when the connection is lost.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppStatus.getInstance(context).isOnline()) {
            Toast.makeText(context, R.string.no_connection, Toast.LENGTH_LONG).show();
        }
    }
}
