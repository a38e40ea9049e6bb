package fancy.keyboard.app.myphotokeyboard.online;

import android.app.Activity;

import java.util.ArrayList;

public class URLsearch {
    public ArrayList<OnlineThemeModel> get_url_as_asked(Activity activity) {
        return null;
    }

    public ArrayList<OnlineThemeModel> get_recommanded_as_asked(Activity activity, String timeZoneId) {
        return null;
    }

    public String[] get_url_as_asked(String packName) {
        return null;
    }

    public String[] get_url_as_asked(String folder, String subFolder) {
        return null;
    }
}
