/*
 * Reports connectivity from the active network: no active network, or one that is not connected,
 * counts as offline. Each getInstance call builds a new instance around the given context's
 * ConnectivityManager.
 */
package appfor.city.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class AppStatus {
    private final ConnectivityManager connectivityManager;

    private AppStatus(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static AppStatus getInstance(Context context) {
        return new AppStatus(context);
    }

    public boolean isOnline() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
