package fancy.keyboard.app.myphotokeyboard.asynctasks;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads the launcher icon of an installed theme pack off the UI thread and shows it in the view.
 * A recycled view shows only the icon of the last task started for it.
 */
public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
    private PackageManager pmanager;
    private ImageView imageView;

    public BitmapWorkerTask(Activity activity, ImageView imageView) {
        this.pmanager = activity.getPackageManager();
        this.imageView = imageView;
        imageView.setTag(this);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        try {
            Drawable icon = pmanager.getApplicationIcon(params[0]);
            if (icon instanceof BitmapDrawable)
                return ((BitmapDrawable) icon).getBitmap();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                    Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && imageView.getTag() == this)
            imageView.setImageBitmap(bitmap);
    }
}
