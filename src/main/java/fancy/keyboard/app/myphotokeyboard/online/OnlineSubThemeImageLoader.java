package fancy.keyboard.app.myphotokeyboard.online;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Draws the drawables of one installed theme pack by name. Each is decoded once, off the UI thread,
 * and kept for later rows.
 */
public class OnlineSubThemeImageLoader {
	private Activity activity;
	private String packName;
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public OnlineSubThemeImageLoader(Activity activity, String packName) {
		this.activity = activity;
		this.packName = packName;
	}

	public void DisplayImage(final String name, final ImageView imageView) {
		// The view remembers the name it should show, so a late load for a recycled row is dropped.
		imageView.setTag(name);
		Bitmap cached = cache.get(name);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return loadBitmap(activity, packName, name);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null)
					return;
				cache.put(name, bitmap);
				if (name.equals(imageView.getTag()))
					imageView.setImageBitmap(bitmap);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Decodes the drawable of that name from the pack's resources; null when the pack or the
	 * drawable is missing.
	 */
	static Bitmap loadBitmap(Activity activity, String packName, String name) {
		try {
			Resources res = activity.getPackageManager().getResourcesForApplication(packName);
			int id = res.getIdentifier(name, "drawable", packName);
			return id == 0 ? null : BitmapFactory.decodeResource(res, id);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
