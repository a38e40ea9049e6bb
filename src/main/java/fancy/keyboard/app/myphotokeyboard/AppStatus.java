/*
 * Reports whether the device has a connected active network, through one lazily created shared
 * instance.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a network connection. */
public class AppStatus {
    private static AppStatus instance;

    public static AppStatus getInstance(Context context) {
        if (instance == null)
            instance = new AppStatus();
        return instance;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline, so
        // callers get false rather than an exception.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
