package fancy.keyboard.app.myphotokeyboard.online;

import android.content.Context;

public class ImageLoader {
    public ImageLoader(Context context) {
    }
}
