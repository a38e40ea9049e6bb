/*
 * Shows online themes in a grid: each row has a screenshot thumbnail fetched by Picasso and the
 * theme name in a typeface loaded from the "rob.ttf" asset. The constructor reads the pixel size
 * of the theme_item_frame drawable once, and every thumbnail is resized to that size. Rows are
 * recycled through a ViewHolder kept as the view's tag.
 */
package fancy.keyboard.app.myphotokeyboard.online;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fancy.keyboard.app.myphotokeyboard.R;

import java.util.ArrayList;

public class OnlineLazyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<OnlineThemeModel> data;
	/**
	 * Static, so all instances share one inflater, and each new adapter replaces it with one from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	ImageView ivMask,image;
	String selectedTheme;
	TextView tv;
	Typeface myTypeface;
	/**
	 * Width and height of the frame drawable, filled in the constructor and used as the resize
	 * target for every thumbnail.
	 */
	int w,h;
	FrameLayout.LayoutParams params;

	public OnlineLazyAdapter(Activity a, ArrayList<OnlineThemeModel> d) {
		activity = a;
		data = d;
		myTypeface = Typeface.createFromAsset(a.getAssets(), "rob.ttf");
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// read only the frame drawable's dimensions to size the thumbnails
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With this flag decodeResource returns no bitmap and only fills outWidth and outHeight,
		// so no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(a.getResources(), R.drawable.theme_item_frame, options);
		w=options.outWidth;h=options.outHeight;
		params = new FrameLayout.LayoutParams(w, h);
		
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the model; callers that need the theme must
	 * index their own copy of the list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null convertView means a fresh row is inflated and its holder built; otherwise the holder
	 * is read back from the tag that an earlier call set.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		OnlineThemeModel itemName = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.online_raw_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tv=(TextView)convertView.findViewById(R.id.textView1);
			// The typeface is set only at inflation, because a recycled TextView keeps it.
			holder.tv.setTypeface(myTypeface);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Picasso.with(activity).load(itemName.screenshot).resize(w,h).into(holder.image);
		// The string concatenation turns a null name into the text "null" instead of throwing.
		holder.tv.setText(""+itemName.name);
		// Setting the tag on every call also covers new rows, whose holder is attached here for
		// the first time.
		convertView.setTag(holder);
		return convertView;
	}
	
	public static class ViewHolder{
		ImageView image,ivcheckbox;
		TextView tv;
	}
	
	
	public void setSelectedItem(String selected)
	{
		this.selectedTheme=selected;
	}

}
