package fancy.keyboard.app.myphotokeyboard;

import android.content.Context;

public class AppStatus {
    public static AppStatus getInstance(Context context) {
        return new AppStatus();
    }

    public boolean isOnline(Context context) {
        return false;
    }
}
