/*
 * Starts the OneSignal SDK when the application process is created, before any of the app's
 * activities or services.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.app.Application;

import com.onesignal.OneSignal;

public class mApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.startInit(this).init();
    }
}
