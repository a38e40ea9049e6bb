/*
 * Fetches the banner name list by calling the task's doInBackground directly, so the SOAP request
 * runs and blocks on the calling thread, and its null-on-failure result is passed straight back.
 */
package fancy.keyboard.app.myphotokeyboard.banners;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class URLsearchBanner {
    static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();

    public String[] get_app_packagename_listbanner() {
        return new getAppPackagename_listbanner().doInBackground();
    }
}
