/*
 * Setup screen that walks the user through enabling this app's input method and making it the
 * default, then hands off to StartActivity. onCreate reads both states and goes straight to
 * StartActivity when both already hold. Otherwise the enable button opens input-method settings
 * and schedules an InputMethodChangedReceiver task every 500 ms on the shared Utils.timer. Each
 * focus change re-reads both states, cancels that task once the keyboard is enabled, and moves the
 * button and hint to the next step. Back shows a loaded interstitial before opening GridActivity1.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.splunk.mint.Mint;

import java.util.Timer;

public class MainActivity extends Activity{

	ImageButton btn_enable, btn_switch, btn_finish;
	ImageView img_number;
	TextView img_popup, img_text;
	/**
	 * Last values read from the system. They are refreshed only in onCreate and
	 * onWindowFocusChanged, so they can lag the settings in between.
	 */
	public static boolean isKeyboardEnabled = false;
	public static boolean isKeyboardSet=false;
	InputMethodChangedReceiver imchange;
	 private InterstitialAd mInterstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Mint.initAndStartSession(MainActivity.this.getApplication(),getString(R.string.bugseance_id));
		// This first task is never scheduled; it only gives the enable click and
		// onWindowFocusChanged an instance to cancel.
		imchange=new InputMethodChangedReceiver(getApplicationContext(), true);
		btn_enable = (ImageButton) findViewById(R.id.btn_enable);
		btn_switch = (ImageButton) findViewById(R.id.btn_switch);
		btn_finish = (ImageButton) findViewById(R.id.btn_finish);
		img_number = (ImageView) findViewById(R.id.img_number);
		img_popup = (TextView) findViewById(R.id.img_popup);
		img_text = (TextView) findViewById(R.id.img_text);
		loadAd();
		isKeyboardEnabled = KeyboardIsEnabled();
		isKeyboardSet = KeyboardIsSet();
		// finish() does not end onCreate, so the listeners and the usage-access check below still
		// run before the activity closes.
		if (isKeyboardSet && isKeyboardEnabled) {
			Intent intent = new Intent(MainActivity.this, StartActivity.class);
			startActivity(intent);
			finish();
		}
		btn_enable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
				// No result is read here. When settings closes and this window regains focus,
				// onWindowFocusChanged re-reads the state.
				startActivityForResult(intent, 0);
				
					// Restart polling for the keyboard being enabled
					Utils.timer.cancel();
					// A cancelled Timer cannot accept new tasks, so a fresh one is created. The
					// old task is cancelled so only one copy runs.
					Utils.timer=null;
					Utils.timer = new Timer();
					if(imchange!=null)
									imchange.cancel();
					
					imchange=null;
					imchange=new InputMethodChangedReceiver(getApplicationContext(), true);
					// First run after 500 ms, then every 500 ms at a fixed rate until cancelled.
					Utils.timer.scheduleAtFixedRate(imchange, 500, 500);
				}
			
		});
		btn_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imeManager != null) {
					imeManager.showInputMethodPicker();
				} else {
					Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_LONG).show();
				}
			}
		});

		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, StartActivity.class);
				startActivity(i);
				finish();

			}
		});
		// The usage-stats app op exists from Lollipop on. Any mode other than MODE_ALLOWED,
		// including the default mode, counts as not granted, so the dialog appears on every
		// onCreate until access is given.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
			boolean granted = mode == AppOpsManager.MODE_ALLOWED;
			if (!granted) {
				showPermissionDialog();
			}

		}
	}
	 private void loadAd()
	    {
		 // A new ad object replaces the old one on each call, so the listener set in onBackPressed
		 // stays on the instance it was attached to.
		 mInterstitialAd = new InterstitialAd(MainActivity.this);

         mInterstitialAd.setAdUnitId(getString(R.string.full));

	        AdRequest adRequest = new AdRequest.Builder().build();

	        mInterstitialAd.loadAd(adRequest);
	    }
	private void showPermissionDialog(){
		AlertDialog.Builder adb = new AlertDialog.Builder(MainActivity.this);
		adb.setTitle("Notification");
		adb.setMessage("Android Lolipop needs special permission to work " + getResources().getString(R.string.app_name) + " App.\n\nWithout permission App Will Not Work properly.");
		adb.setPositiveButton("Permissions", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system usage-access list with request code 7; the grant is only
				// checked again on the next onCreate.
				Intent usageAccessIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
				usageAccessIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(usageAccessIntent, 7);
				dialog.dismiss();	
		}
		});
	    
		adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = adb.create();
		ad.show();
	}

	/**
	 * Substring test on the list's string form: true when any enabled input method's text contains
	 * this package name, false for an empty list.
	 */
	private boolean KeyboardIsEnabled() {
		InputMethodManager im = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		String list = im.getEnabledInputMethodList().toString();
		return list.contains(getApplicationContext().getPackageName());
	}

	/**
	 * Compares the default input method's component with SimpleIME. An id that does not parse
	 * yields null, which never equals it, so the result is false.
	 */
	private boolean KeyboardIsSet() {
		String id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		ComponentName defaultInputMethod = ComponentName.unflattenFromString(id);
		ComponentName myInputMethod = new ComponentName(getApplicationContext(), SimpleIME.class);
		return myInputMethod.equals(defaultInputMethod);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Checked first so the polling task stops as soon as the keyboard appears in the enabled
		// list; any exception from cancel is ignored.
		isKeyboardEnabled = KeyboardIsEnabled();
		if (isKeyboardEnabled) {

			try {
				if(imchange!=null)
								imchange.cancel();
				
			} catch (Exception e) {
			}
			
				
		}

		// Three steps: not enabled shows the enable button, enabled shows the switch button, and
		// default shows finish. The default block runs last and overrides the switch step's
		// button, image and text.
		isKeyboardSet = KeyboardIsSet();
		if (isKeyboardEnabled) {
			btn_enable.setVisibility(View.GONE);
			btn_switch.setVisibility(View.VISIBLE);
			img_number.setBackgroundResource(R.drawable.number_switch);
			img_popup.setText("You can set additional language \n" + " See keyboard features");
			img_popup.setBackgroundResource(R.drawable.popup_finish);

		}

		else {
			btn_enable.setVisibility(View.VISIBLE);
			btn_switch.setVisibility(View.GONE);
			img_popup.setText("Select My Photo Keyboard \n" + " As Your Default Input Method");
			img_number.setBackgroundResource(R.drawable.number1);
			img_popup.setBackgroundResource(R.drawable.popup_switch);

		}
		if (isKeyboardSet) {

			btn_switch.setVisibility(View.GONE);
			btn_finish.setVisibility(View.VISIBLE);
			img_number.setBackgroundResource(R.drawable.number_finish);
			img_popup.setText("Select My Photo Keyboard \n Language & Input Settings");
			img_popup.setBackgroundResource(R.drawable.popup);
		}

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onBackPressed(){
		
		// With a loaded ad, GridActivity1 opens only after the ad is closed, and a new ad is
		// requested first; otherwise it opens at once. This activity is not finished in either
		// path.
		if(mInterstitialAd.isLoaded())
		{
			mInterstitialAd.show();
			
			mInterstitialAd.setAdListener(new AdListener(){

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					
					loadAd();
					
					startActivity(new Intent(getApplicationContext(), GridActivity1.class));
				}
				
			});
			
		}
		else
		{
		startActivity(new Intent(getApplicationContext(), GridActivity1.class));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		// Only request 101 is handled, and only the first grant result is examined. The toast
		// shows on every such denial, whether or not the request is repeated.
		switch (requestCode) {
		// Request 101 covers camera and storage. On denial the request is repeated while camera is
		// still denied.
		case 101: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
						requestPermissions(new String[] { android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 101);
					}
				}
				Toast.makeText(MainActivity.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
			}
			return;
		}

		}
	}

}
