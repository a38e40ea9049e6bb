/*
 * Shows the more-apps entries held in AdData as a grid and offers a Start button. The three AdData
 * lists are read by the same position, so they must stay aligned. A tap opens the store page of
 * that position's link, Start opens MainActivity and closes this screen, and back closes the whole
 * task.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Opened by the splash: shows the more-apps list of AdData in a grid (a tap opens the app's store
 * page) and a Start button that goes on to the setup screen.
 */
public class GridActivity1_Start extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_start);

		GridView gridview = (GridView) findViewById(R.id.gv);
		gridview.setAdapter(new AppsAdapter());
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The link list holds package ids, appended to the store's details address.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
						+ AdData.data_more_app_link.get(position))));
			}
		});

		findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(GridActivity1_Start.this, MainActivity.class));
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// finishAffinity closes every activity of this task, not just this one, so back leaves the
		// app.
		finishAffinity();
	}

	class AppsAdapter extends BaseAdapter {

		public int getCount() {
			// The count comes from the icon list, so the name and link lists need at least as many
			// entries.
			return AdData.data_more_app_icon.size();
		}

		public Object getItem(int position) {
			return AdData.data_more_app_link.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(GridActivity1_Start.this).inflate(R.layout.grid_item, parent, false);
			((TextView) convertView.findViewById(R.id.textView1)).setText(AdData.data_more_app_name.get(position));
			// Picasso loads the icon in the background and sets it when ready, so a cell may show
			// its image late.
			Picasso.with(GridActivity1_Start.this).load(AdData.data_more_app_icon.get(position))
					.into((ImageView) convertView.findViewById(R.id.imageView1));
			return convertView;
		}
	}
}
