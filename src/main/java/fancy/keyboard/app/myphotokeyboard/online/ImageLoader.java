package fancy.keyboard.app.myphotokeyboard.online;

import android.content.Context;

/**
 * LazyAdapter only constructs it; the offline grid loads its images through Picasso and
 * BitmapWorkerTask.
 */
public class ImageLoader {
    public ImageLoader(Context context) {
    }
}
