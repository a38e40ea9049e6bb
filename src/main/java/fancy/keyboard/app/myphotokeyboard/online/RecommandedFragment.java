/*
 * Shows recommended themes in a grid. onCreateView inflates the layout, stores this instance in
 * the static `of`, and starts a worker thread. When connected, that thread asks URLsearch for the
 * recommended list using the device's time-zone ID and posts the result to the UI thread, where
 * onlistLoaded builds a fresh OnlineLazyAdapter. Tapping a theme may reset a rating counter, then
 * opens OnlineViewPagerActivity with the theme name and a pack name cut from the theme's link.
 * Everything relies on the static ListOnlineThemeActivity.act being set.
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

import com.splunk.mint.Mint;

import fancy.keyboard.app.myphotokeyboard.R;
import fancy.keyboard.app.myphotokeyboard.Utils;
import fancy.keyboard.app.myphotokeyboard.onlineViewPager.OnlineViewPagerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RecommandedFragment extends Fragment implements onDataLoad,AdapterView.OnItemClickListener
{

	/**
	 * Set to the most recently created view's fragment in onCreateView.
	 */
	static public RecommandedFragment of;
	View v;
	OnlineLazyAdapter adapter;
	int i=0;
	/**
	 * Starts empty and is replaced by the delivered list. onItemClick indexes it by grid position,
	 * which matches because the adapter is built on this same list.
	 */
	ArrayList<OnlineThemeModel> model = new ArrayList<OnlineThemeModel>();
	SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		of=RecommandedFragment.this;
		prefs = ListOnlineThemeActivity.act.getSharedPreferences(Utils.THEME_PREFS,
				Context.MODE_PRIVATE);
		v = inflater.inflate(R.layout.online_frag, container,false);
		Mint.initAndStartSession(v.getContext(), v.getContext().getString(R.string.bugseance_id));
		// The fetch runs on a plain thread so the UI thread is not blocked. When offline nothing
		// is fetched, and the grid stays without an adapter.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				if (isNetworkAvailable()) 
				{
					URLsearch ourlsearch = new URLsearch();
					Calendar cal = Calendar.getInstance();
					// An ID such as "America/New_York" is passed so the recommendations can depend
					// on the device's time zone.
					TimeZone tz = cal.getTimeZone();
					final ArrayList<OnlineThemeModel> imageUrlsOnline = ourlsearch.get_recommanded_as_asked(getActivity(),tz.getID());
					// Posted to the UI thread because onlistLoaded touches views.
					ListOnlineThemeActivity.act.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							onlistLoaded(imageUrlsOnline);
						}
					});
					
				}
			}
		}).start();
		
		return v;
	}
	
	public	void onStart() {
		super.onStart();
	}
	
	@Override
	public void onlistLoaded(String[] paths) {
		
		
	}

	@Override
	public void onlistLoaded(ArrayList<OnlineThemeModel> paths) {
		// Each delivery replaces the list and builds a new adapter rather than updating the old
		// one.
		model=paths;
		GridView gv=(GridView)v.findViewById(R.id.gridView1);
		adapter=new OnlineLazyAdapter(ListOnlineThemeActivity.act, model);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
	}
	@Override
	public void isInternetAvailable(boolean isAvailble) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	
		
		// When "doRate" is set, "rateCount" is forced to 2; commit writes it synchronously before
		// the next screen starts.
		if(prefs.getBoolean("doRate", false))
		{
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("rateCount", 2);
			edit.commit();
		}
		
		Intent it=new Intent(ListOnlineThemeActivity.act, OnlineViewPagerActivity.class);
		it.putExtra("themeName", model.get(position).name);
		String packLink=model.get(position).url;
		// Keeps everything after the first '=', e.g. a link ending in "?id=com.example.theme"
		// gives "com.example.theme". A link without '=' gives indexOf -1, so the whole link is
		// kept.
		String packName=packLink.substring(packLink.indexOf("=")+1,packLink.length());
		it.putExtra("packName", packName);
		startActivity(it);
	}
	/**
	 * True only when an active network exists and is connected, checked through the shared
	 * activity's ConnectivityManager.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) ListOnlineThemeActivity.act.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			return true;
		}

		return false;

	}

}
