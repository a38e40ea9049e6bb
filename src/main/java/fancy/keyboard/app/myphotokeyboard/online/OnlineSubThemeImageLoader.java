package fancy.keyboard.app.myphotokeyboard.online;

import android.app.Activity;
import android.widget.ImageView;

public class OnlineSubThemeImageLoader {
    public OnlineSubThemeImageLoader(Activity activity, String packName) {
    }

    public void DisplayImage(String name, ImageView imageView) {
    }
}
