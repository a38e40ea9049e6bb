/*
 * Shows a list of FancyFontModel entries, each with its file name and an icon telling whether it
 * is already on the device or still needs downloading. Rows are recycled through a ViewHolder kept
 * in the view tag, and rows alternate between the settings colour and transparent.
 */
package fancy.keyboard.app.myphotokeyboard.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fancy.keyboard.app.myphotokeyboard.R;

import java.util.ArrayList;

public class OnlineFancyFontAdapter extends BaseAdapter {

	Activity c;
	ArrayList<FancyFontModel> listItems = new ArrayList<FancyFontModel>();

	public OnlineFancyFontAdapter(Activity c,
			ArrayList<FancyFontModel> list) {
		this.c = c;
		this.listItems = list;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		// A row is inflated and its views cached only when no recycled row is supplied; otherwise
		// the holder stored in the tag is reused.
		if (convertView == null) {
			v = c.getLayoutInflater().inflate(R.layout.dictionary_item, null);
			holder = new ViewHolder();

			holder.ivDownload = (ImageView) v.findViewById(R.id.imageView1);

			holder.tvName = (TextView) v.findViewById(R.id.textView1);

			holder.rl = (RelativeLayout) v.findViewById(R.id.rl_item);

			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		FancyFontModel model = (FancyFontModel) getItem(position);

		// alternate row colors

		if (position % 2 == 0) {
			holder.rl.setBackgroundColor(c.getResources().getColor(
					R.color.setting_colors));

		} else {
			holder.rl.setBackgroundColor(Color.TRANSPARENT);

		}

		// isOffline picks the "available" icon; any other model gets the download icon, set on
		// every bind so recycled rows stay correct.
		if (model.isOffline)
			holder.ivDownload.setBackgroundResource(R.drawable.ic_available);
		else
			holder.ivDownload.setBackgroundResource(R.drawable.ic_download);

		holder.tvName.setText(model.fileName);

		return v;
	}

	private class ViewHolder {
		ImageView ivDownload;
		TextView tvName;
		RelativeLayout rl;
	}

}
