package fancy.keyboard.app.myphotokeyboard.asynctasks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
    public BitmapWorkerTask(Activity activity, ImageView imageView) {
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return null;
    }
}
