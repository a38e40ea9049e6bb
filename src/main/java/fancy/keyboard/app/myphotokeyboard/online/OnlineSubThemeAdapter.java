/*
 * Shows a list of sub-theme names as images loaded by OnlineSubThemeImageLoader for one pack name.
 * A check icon and a black mask mark selected rows. Selection is either one name, held in
 * selectedTheme, or every row, when isSelectedAll is true. setSelectedItem switches back to single
 * selection and setAllSelected toggles the all mode, and both refresh the visible rows. The
 * constructor needs a non-null selectedTheme whenever isSelectedAll is false, because getView
 * calls equals on it.
 */
package fancy.keyboard.app.myphotokeyboard.online;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import fancy.keyboard.app.myphotokeyboard.R;

import java.util.ArrayList;

public class OnlineSubThemeAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> data;
	/**
	 * Static and shared, so it is replaced by the inflater of whichever activity built the latest
	 * adapter.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Built once with the pack name and given each row's item name to resolve and display its
	 * image.
	 */
	OnlineSubThemeImageLoader loader;
	String selectedTheme,packName;
	/**
	 * getDimension returns the resource converted to pixels, so this field holds pixels, truncated
	 * by the int cast.
	 */
	int heightInDp;
	PackageManager pmanager;
	boolean isSelectedAll;

	public OnlineSubThemeAdapter(Activity a, ArrayList<String> d, String selectedTheme,boolean isSelectedAll,String packName) {
		activity = a;
		data = d;
		Resources r = a.getResources();
		heightInDp = (int)r.getDimension(R.dimen.subtheme_height);
		this.packName = packName;
		
		loader = new OnlineSubThemeImageLoader(a,packName);
		
		this.selectedTheme = selectedTheme;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		pmanager=a.getPackageManager();
		this.isSelectedAll = isSelectedAll;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the sub-theme name string, which getView reuses both for the selection test and
		// as the image key.
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sub_theme_raw_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.vMask=convertView.findViewById(R.id.rl_black_mask);
			// The tag is set only at inflation, so later reuses find the holder through getTag.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String itemName = (String)getItem(position);
		// Every branch sets both visibilities explicitly, so a recycled row never keeps the check
		// or mask state of the row it showed before.
		if (!isSelectedAll) {
			if (selectedTheme.equals(itemName)) 
			{
				((ImageView)convertView.findViewById(R.id.iv_checkbox)).setVisibility(View.VISIBLE);
				holder.vMask.setVisibility(View.VISIBLE);
			} 
			else 
			{
				((ImageView)convertView.findViewById(R.id.iv_checkbox)).setVisibility(View.GONE);
				holder.vMask.setVisibility(View.GONE);
			}
		} else {
			((ImageView)convertView.findViewById(R.id.iv_checkbox)).setVisibility(View.VISIBLE);
			holder.vMask.setVisibility(View.VISIBLE);
		}
		// Called on every bind, so a recycled ImageView gets the image for its new name.
		loader.DisplayImage(itemName, holder.image);
		Log.d("main", "Convertview: "+convertView);
		return convertView;
		
	}

	public static class ViewHolder{
		ImageView image,ivcheckbox;
		View vMask;
	}
	
	/**
	 * Clears the all-selected mode so the single name takes effect, then notifyDataSetChanged
	 * rebinds the visible rows.
	 */
	public void setSelectedItem(String selected)
	{
		this.selectedTheme = selected;
		this.isSelectedAll = false;
		notifyDataSetChanged();
	}
	
	/**
	 * Only the flag changes; selectedTheme is kept, so turning the all mode off restores the
	 * earlier single selection.
	 */
	public void setAllSelected(boolean selected)
	{
		this.isSelectedAll = selected;
		notifyDataSetChanged();
	}

}
