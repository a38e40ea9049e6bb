/*
 * Lists DictionaryModel entries by file name, with every other row shaded and an icon showing
 * whether the dictionary is available offline or still to be downloaded. Rows are recycled through
 * a ViewHolder kept in the view's tag.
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

public class DictionaryAdapter extends BaseAdapter {

   ArrayList<DictionaryModel> listItems = new ArrayList<DictionaryModel>();

	 Activity c;
	
	public DictionaryAdapter(Activity c, ArrayList<DictionaryModel> items) {
		this.c = c;
		// The caller's list is kept as is, so later changes to it show once the adapter is
		// notified.
		listItems = items;
		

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

	
	private class ViewHolder {
		ImageView ivDownload;
		TextView tvName;
		RelativeLayout rl;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		View v = convertView;
		
		
		if(convertView == null){
			v= c.getLayoutInflater().inflate(R.layout.dictionary_item, null);

			holder = new ViewHolder();
			holder.ivDownload = (ImageView)v.findViewById(R.id.imageView1);
			holder.tvName = (TextView)v.findViewById(R.id.textView1);
			holder.rl = (RelativeLayout)v.findViewById(R.id.rl_item);
			v.setTag(holder);

		} else 
			holder = (ViewHolder)v.getTag();
		
			final DictionaryModel model = (DictionaryModel)getItem(position);
			// Positions 0, 2, 4 get setting_colors and odd ones are transparent; both branches
			// assign a color so a recycled row never keeps its previous shading.
			if (position % 2 == 0)
				holder.rl.setBackgroundColor(c.getResources().getColor(
						R.color.setting_colors));
			else
				holder.rl.setBackgroundColor(Color.TRANSPARENT);

			// The icon is likewise set on both branches, overwriting whatever the recycled row
			// showed.
			if(model.isOffline)
				holder.ivDownload.setBackgroundResource(R.drawable.ic_available);
			else
				holder.ivDownload.setBackgroundResource(R.drawable.ic_download);
			
			holder.tvName.setText(model.fileName);	
			
			
		
		return v;
	}

	

	
	
}
