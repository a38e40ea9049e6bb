package fancy.keyboard.app.myphotokeyboard.online;

import android.support.v4.app.FragmentActivity;

public class ListOnlineThemeActivity extends FragmentActivity {
    public static ListOnlineThemeActivity act;
}
