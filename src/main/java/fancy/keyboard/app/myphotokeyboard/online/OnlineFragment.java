/*
 * Shows a grid of online themes. When the view is created, a background thread checks
 * connectivity, fetches the theme list through URLsearch and posts it to the UI thread, where
 * onlistLoaded builds the grid adapter. A tap opens OnlineViewPagerActivity with the theme's name
 * and the package name cut from its URL. Several steps go through the static
 * ListOnlineThemeActivity.act, so that activity must already exist when this view is created.
 */
package fancy.keyboard.app.myphotokeyboard.online;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import fancy.keyboard.app.myphotokeyboard.R;
import fancy.keyboard.app.myphotokeyboard.Utils;
import fancy.keyboard.app.myphotokeyboard.onlineViewPager.OnlineViewPagerActivity;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OnlineFragment extends Fragment implements onDataLoad, AdapterView.OnItemClickListener {

	View v;
	int i = 0;
	ArrayList<OnlineThemeModel> model = new ArrayList<OnlineThemeModel>();
	ArrayList<String> model1 = new ArrayList<String>();
	public static OnlineFragment of;
	OnlineLazyAdapter adapter;
	SharedPreferences prefs;

	public OnlineFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		prefs=ListOnlineThemeActivity.act.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
		// Publishes this instance in a static field.
		of=this;
		v = inflater.inflate(R.layout.online_frag, container,
				false);
		new Thread(new Runnable(){

			@Override
			public void run() {
				// With no connected network, nothing is loaded and the grid gets no adapter.
				if(isNetworkAvailable()){
		            URLsearch ourlsearch = new URLsearch();
	                final ArrayList<OnlineThemeModel> imageUrlsOnline= ourlsearch.get_url_as_asked(getActivity());
	                // onlistLoaded touches views, so the result is handed back to the main thread.
	                ListOnlineThemeActivity.act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
			                onlistLoaded(imageUrlsOnline);
						}
					});
	              }
			}}).start();
		return v;
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void isInternetAvailable(boolean isAvailble) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// While doRate is set, every tap resets rateCount to 2.
		if(prefs.getBoolean("doRate", false)){
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("rateCount", 2);
			edit.commit();
		}

		Intent it = new Intent(ListOnlineThemeActivity.act, OnlineViewPagerActivity.class);
		it.putExtra("themeName", model.get(position).name);
		String packLink = model.get(position).url;
		// Keeps everything after the first '=', so a URL ending in ?id=a.b.c yields a.b.c; with no
		// '=', indexOf gives -1, the start becomes 0 and the whole URL is kept.
		String packName = packLink.substring(packLink.indexOf("=")+1, packLink.length());
		it.putExtra("packName", packName);
		startActivity(it);
	}

	@Override
	public void onlistLoaded(String[] paths) {

	}

	@Override
	public void onlistLoaded(ArrayList<OnlineThemeModel> paths) {
		// Replaces the list that onItemClick indexes, so tapped positions match the new adapter.
		model = paths;
		GridView gv = (GridView) v.findViewById(R.id.gridView1);

		adapter = new OnlineLazyAdapter(ListOnlineThemeActivity.act,model);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
	}

	/**
	 * Reports false when there is no active network, otherwise whether that network is connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) ListOnlineThemeActivity.act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return ni.isConnected();
	}
}
