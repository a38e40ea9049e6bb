/*
 * Shows the preview images of one keyboard theme in an auto-scrolling pager and links to the
 * theme's store page. onCreate starts loading an interstitial ad, shows a blocking progress dialog
 * and resets a stored counter, then, if online, starts GetImagebenner, which fetches the image
 * URLs on a background thread into Constants.imageListbenner. onPostExecute builds one
 * TestFragment per URL, wires up the adapter and circle indicator, and starts auto-scrolling. A
 * fragment later closes the dialog through the static pd field once its image loads.
 */
package fancy.keyboard.app.myphotokeyboard.onlineViewPager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.splunk.mint.Mint;

import fancy.keyboard.app.myphotokeyboard.R;
import fancy.keyboard.app.myphotokeyboard.Utils;
import fancy.keyboard.app.myphotokeyboard.AppStatus;
import fancy.keyboard.app.myphotokeyboard.online.URLsearch;

import java.util.ArrayList;
import java.util.List;

public class OnlineViewPagerActivity extends ActionBarActivity {

	/**
	 * Static so it can be reached outside the instance; it is assigned only after a successful
	 * fetch, so it stays null until then.
	 */
	public static AutoScrollViewPager mPager;
	private PagerAdapter mAdapter;
	private CirclePageIndicator mIndicator;
	ArrayList<TestFragment> fregmentArray = new ArrayList<TestFragment>();
	/**
	 * Set in onCreate; TestFragment uses it as the context for Picasso image loads.
	 */
	public static OnlineViewPagerActivity mContext;
	/**
	 * Static so the static dissMissProgressDialog and TestFragment can close it; each
	 * setProgressDialog call replaces it.
	 */
	public static ProgressDialog pd;
	/**
	 * Copy of packName that the background fetch reads.
	 */
	String themePackname = null;
	private String packName;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	AdRequest adRequest;
	private InterstitialAd iad;
  
	@Override
	protected void onDestroy() {
		// Clears the keep-screen-on flag that onCreate added.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_online_view_pager);
		// Bugsense
		Mint.initAndStartSession(getApplication(),
				getString(R.string.bugseance_id));
		// The ad starts loading here so that onBackPressed can show it if loading has finished by
		// then.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		// Show The Progress dialog of preview images load From internet
		setProgressDialog();

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit = prefs.edit();
		/**
		 * Reset nCount to zero, whether or not opened from a push notification
		 */
		try {
			// Both branches store zero, so the push-notification extra does not change the
			// outcome.
			if (getIntent().getBooleanExtra("frmPushNotification", false)) {
				edit.putInt("nCount", 0);
				// apply writes in the background, while commit, used otherwise, writes
				// synchronously.
				if (Utils.isUpHoneycomb) {
	            	   edit.apply();
	               } else {
	            	   edit.commit();
	               }
			} else {
				edit.putInt("nCount", 0);
				if (Utils.isUpHoneycomb) {
	            	   edit.apply();
	               } else {
	            	   edit.commit();
	               }
			}
		} catch (Exception e) {
		}

		// Get context
		mContext = this;
		// Get Package name from the launching intent
		packName = getIntent().getStringExtra("packName");
		themePackname = packName;
		TextView tv = (TextView) findViewById(R.id.textView1);
		// set Title of toolbar according to previous activity
   		tv.setText(getIntent().getStringExtra("themeName"));
   		/**
		 * If there is an internet connection fetch the images for the
		 * package name, else show a toast
		 */
		if (AppStatus.getInstance(this).isOnline(this)) {
			// The thread pool executor lets this fetch run in parallel instead of queuing behind
			// other AsyncTasks on the default serial executor.
			if (Utils.isUpHoneycomb) {
				new GetImagebenner().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else
				new GetImagebenner().execute();
		} else {
			// Offline, no fetch runs and no fragment will ever load, so the dialog must be closed
			// here or it would block the screen.
			dissMissProgressDialog();
			Toast.makeText(this, "Please Connect to Internet!!!!",
					Toast.LENGTH_LONG).show();
		}
		// back Button is tapped
		ImageButton back=(ImageButton) findViewById(R.id.BackButton);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnlineViewPagerActivity.this.onBackPressed();
			}
		});
		// Apply Button
		View apply = findViewById(R.id.button2);
		// Apply Button is tapped: open the package in the play store
		apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// Opens the store URL for packName in whichever app handles it; if no activity
					// can be started, the exception is swallowed.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ packName)));	
					}catch(Exception e){}
			}
		});
		
		

	}

	/**
	 * When User press back, show the interstitial ad if it is loaded
	 */
	@Override
	public void onBackPressed() {
		try {
			// The ad is shown only when fully loaded; back navigation goes ahead in every case.
			if (iad.isLoaded()) {
				iad.show();

			}
		} catch (Exception e) {
		}

		super.onBackPressed();
	}

	/**
	 * Set Progressdialog when data load from internet
	 */
	public void setProgressDialog() {
		// Full-screen translucent dialog whose default look is replaced by a custom layout with a
		// rotating image.
		pd = new ProgressDialog(
				this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// requestFeature has to be called before any content is set, which is why it comes ahead
		// of show and setContentView.
		pd.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		pd.setCanceledOnTouchOutside(false);
		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popUpView = inflater.inflate(R.layout.theme_load_dialog,
				null);
		ImageView dialogImage = (ImageView) popUpView
				.findViewById(R.id.imageDialog);
		Animation myRotation = AnimationUtils.loadAnimation(this,
				R.anim.progress_rotate);
		dialogImage.startAnimation(myRotation);
		pd.show();
		// Content is set after show, replacing the standard progress layout with the inflated
		// popUpView.
		pd.setContentView(popUpView);
	}

	/**
	 * Hide Progress dialog after load all preview of images
	 */
	public static void dissMissProgressDialog() {
		// The null check covers calls made before any dialog exists; both onCreate and
		// TestFragment call this.
		if (null != pd)
			pd.dismiss();

	}

	/**
	 * Fetch all images from server by given packag name
	 * 
	 */
	public class GetImagebenner extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground starts.
			Constants.PACKAGE_NAME = "com.mykeyboard.myphotokeyboard";

		}

		@Override
		public Boolean doInBackground(Void... params) {
			// Runs off the UI thread; any exception during the fetch is reported to onPostExecute
			// as false.
			try {

				URLsearch ourlsearch = new URLsearch();

				// The result goes into the shared static array, which onPostExecute then reads
				// back on the UI thread.
				Constants.imageListbenner = ourlsearch
						.get_url_as_asked(themePackname);

			} catch (Exception e) {
				return false;
			}
			return true;

		}

/**
 * Scrolling between all images of keyboard themes
 */
		@Override
		protected void onPostExecute(Boolean result) {
			// An empty list (a connection error) leaves no page to close the dialog.
			if (result == false || Constants.imageListbenner.length == 0) {
				dissMissProgressDialog();
			} else {
				// One fragment per URL, each given its index k. With three URLs the indexes are 0,
				// 1 and 2, and only the fragment with index 1 closes the dialog.
				for (int k = 0; k < Constants.imageListbenner.length; k++) {
					TestFragment tf = new TestFragment();
					tf.setListData(Constants.imageListbenner[k], k, packName);
					fregmentArray.add(tf);
				}
				// Captured as final so the listener below can tell when the pager reaches the last
				// page.
				final int blength = Constants.imageListbenner.length;
				
				mAdapter = new PagerAdapter(getSupportFragmentManager(),
						fregmentArray);
				mPager = (AutoScrollViewPager) findViewById(R.id.pager);
				mPager.setAdapter(mAdapter);
				mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
				mIndicator.setViewPager(mPager);
				mPager.startAutoScroll();
				// Each selected page is forwarded to the indicator so the highlighted circle
				// follows the pager.
				mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						mIndicator.setCurrentItem(position);

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// Reverses the auto-scroll at both ends. With 4 pages, reaching position 3
						// sets direction 0, and coming back to position 0 sets direction 1.
						if (position == blength - 1) {
							mPager.setDirection(0);
						}else if(position == 0){
							mPager.setDirection(1);
						}

					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			}
		}
	}

	/**
	 * Make Array of fregment from all images
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The same list instance as the activity's fregmentArray, not a copy.
		 */
		private List<TestFragment> fragments;

		public PagerAdapter(FragmentManager fm,
				List<TestFragment> fragments) {
			super(fm);
			this.fragments = fragments;

		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment already built in onPostExecute for that position rather than
			// creating a new one.
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}
	}


}
