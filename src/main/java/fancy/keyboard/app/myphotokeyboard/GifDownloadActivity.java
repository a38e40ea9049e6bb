/*
 * Lists online GIF names in a grid and downloads the one the user taps. On create it resets the
 * stored "nCount" counter, makes the gif and video folders, reads the video folder's file names
 * once and starts PrefetchGifData, whose callback adds a type-2 GifModel for each name not already
 * stored as a video. A tap starts a DownloadingTask when the device is online, and the download
 * overlay's visibility acts as the lock: taps and back presses are refused while it shows, and
 * both download callbacks hide it again. Back goes to StartActivity, showing the interstitial if
 * one has loaded.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.splunk.mint.Mint;

import fancy.keyboard.app.myphotokeyboard.adapter.GIFOnlineAdapter;
import fancy.keyboard.app.myphotokeyboard.adapter.GifModel;
import fancy.keyboard.app.myphotokeyboard.asynctasks.DownloadingTask;
import fancy.keyboard.app.myphotokeyboard.asynctasks.DownloadingTask.DownloadGifListener;
import fancy.keyboard.app.myphotokeyboard.progress.PrefetchGifData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GifDownloadActivity extends Activity implements OnItemClickListener{

	GridView gvGif;
	/**
	 * Backs the grid adapter; only the prefetch callback adds to it, and onItemClick indexes it by
	 * grid position.
	 */
	ArrayList<GifModel> gifs=new ArrayList<GifModel>();
	GIFOnlineAdapter gifAdapter=null;
	/**
	 * Downloading overlay; onItemClick and onBackPressed read its visibility as the
	 * one-download-at-a-time flag.
	 */
	View vDownloading;
	TextView tvLoading;
	private InterstitialAd iad;
	AdRequest adRequest;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_gif_download);
		Mint.initAndStartSession(getApplication(), getString(R.string.bugseance_id));
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		adRequest = new AdRequest.Builder().build();
		// Requested here so the ad may be ready by the time onBackPressed checks isLoaded.
		iad.loadAd(adRequest);


		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit = prefs.edit();

		try {

			boolean from_push=getIntent().getBooleanExtra("frmPushNotification",false);

			// Resets the counter in the default preferences to zero each time this screen is
			// created.
			edit.putInt("nCount", 0);

			// When Utils.isUpHoneycomb holds, apply writes in the background; otherwise commit
			// writes synchronously.
			if(Utils.isUpHoneycomb)
				edit.apply();
			else
				edit.commit();
		}
		catch (Exception e)
		{

		}



		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		gvGif=(GridView)findViewById(R.id.gridView1);
		vDownloading=findViewById(R.id.flDownloading);
		tvLoading=(TextView)findViewById(R.id.tvLoading);

		//////// Getting Offline Paths ////////
		
		File dirImg=new File(Utils.appDataPath+"/gif");
		// mkdirs also creates any missing parent folders, so the list call below has a folder to
		// read.
		if(!dirImg.exists())
			dirImg.mkdirs();
		
		File dirVideo=new File(Utils.appDataPath+"/video");
		if(!dirVideo.exists())
			dirVideo.mkdirs();
		
		// Read once, here. A video stored after this point is not seen by the filter in
		// onlistLoaded. list returns null if the folder cannot be read, and the callback turns
		// that into an empty list.
		final String offlineFiles[]=dirVideo.list();  //Array of filenames


		try
		{

			// The adapter is given this same list object, so items appear by adding to gifs and
			// then calling notifyDataSetChanged.
			gifAdapter=new GIFOnlineAdapter(getApplicationContext(),gifs,0);
			gvGif.setAdapter(gifAdapter);
			gvGif.setOnItemClickListener(this);
			PrefetchGifData task=new PrefetchGifData(getApplicationContext(), DataAcessUtils.packName,
					DataAcessUtils.GifFolder, new PrefetchGifData.GifListListener()
					{
						@Override
						public void onlistLoaded(String[] paths)
						{

							// A name is skipped when its video is stored: "a" online is skipped
							// if the video folder holds "a.mp4".
							ArrayList <String>availPaths=new ArrayList<String>(offlineFiles != null ? Arrays.asList(offlineFiles) : new ArrayList<String>());  //array of filenames

							for (String name : paths)
							{
								if(!availPaths.contains(name+".mp4")) //if filename not available then add.
									gifs.add(new GifModel(name,false,2));
							}
							gifAdapter.notifyDataSetChanged();
							tvLoading.setVisibility(View.GONE);
						}

						@Override
						public void onConnectionError()
						{
							// On failure the grid is hidden, and the loading label is reused to
							// show the error text.
							tvLoading.setVisibility(View.VISIBLE);
							tvLoading.setText("Sorry!Internet Connection failed.");
							gvGif.setVisibility(View.GONE);

						}
					});

			// Runs on the thread pool when the flag holds, so the fetch does not wait behind tasks
			// on AsyncTask's default serial executor.
			if(Utils.isUpHoneycomb)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				task.execute();

		}
		catch (Exception e) {
		}


	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext()))
		{
			// GONE means no download is running. A tap while the overlay shows only gets the wait
			// message.
			if(vDownloading.getVisibility()==View.GONE)
			{
				GifModel model=gifs.get(position);
				// Type 2 marks a listed online item. A finished download sets it to 1, and later
				// taps on it only show the toast.
				if(model.type==2)
				{
					vDownloading.setVisibility(View.VISIBLE);
					model.isSelected=true;
					gifAdapter.notifyDataSetChanged();
					// isSelected is set before the download so the adapter can redraw the item;
					// both callbacks clear it.
					downloadGifAndVideo(position);
				}
				else
				{
					Toast.makeText(getApplicationContext(),"use gif from your keyboard", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(),"Please Wait...", Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(),"Please Connect to Interner!", Toast.LENGTH_SHORT).show();
		}
	}

	public void downloadGifAndVideo(int position)
	{
		final GifModel model=gifs.get(position);
		DownloadingTask downloadTask=new DownloadingTask(getApplicationContext(), model.path, new DownloadGifListener() {
			
			@Override
			public void onErrorDownloading() {
				vDownloading.setVisibility(View.GONE);
				model.isSelected=false;
				gifAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onDownloadCompleted() {
				vDownloading.setVisibility(View.GONE);
				model.isSelected=false;
				model.isAvailable=true;
				// Switching to type 1 stops onItemClick from starting a second download of this
				// item.
				model.type=1;
				gifAdapter.notifyDataSetChanged();
				
			}
		});
		downloadTask.execute();
		
	}
	
	@Override
	public void onBackPressed() 
	{

		// While the overlay shows, back does nothing, so the user cannot leave mid-download this
		// way.
		if(vDownloading.getVisibility()!=View.VISIBLE)
		{
			startActivity(new Intent(getApplicationContext(),StartActivity.class));

			try {
				// isLoaded stays false until the ad request completes; until then the screen just
				// closes.
				if (iad.isLoaded()) {
					iad.show();
				}
			}
			catch (Exception e)
			{

			}
			finish();
		}
		
	}





	@Override
	protected void onDestroy() {

		// Undoes the keep-screen-on flag set in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
	
}
