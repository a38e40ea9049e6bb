/*
 * Runs the keyboard app's home screen: onCreate prepares storage folders, copies bundled GIF,
 * video and dictionary assets when they are missing, builds the suggestion-word list on background
 * tasks, seeds default theme preferences once, and wires the feature buttons to other activities.
 * Shared state lives in Utils statics and in one SharedPreferences editor that several methods
 * fill before a later apply or commit writes it. When online, GetImagebenner fetches a package
 * list off the main thread and Animation_slide drives a timed banner from it. Runtime permissions,
 * usage access, a rate prompt and an interstitial on back press complete the flow.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.splunk.mint.Mint;

import fancy.keyboard.app.myphotokeyboard.asynctasks.AppendDictionary;
import fancy.keyboard.app.myphotokeyboard.asynctasks.DictionaryLoad;
import fancy.keyboard.app.myphotokeyboard.AppStatus;
import fancy.keyboard.app.myphotokeyboard.banners.ConstantsBanner;
import fancy.keyboard.app.myphotokeyboard.banners.URLsearchBanner;
import fancy.keyboard.app.myphotokeyboard.online.ListOnlineThemeActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Acts as the click listener for the six feature buttons registered in onCreate; onClick
 * dispatches on the view id.
 */
public class StartActivity extends ActionBarActivity implements View.OnClickListener {

	File file;
	/**
	 * Temporary photo file: on the external storage root when it is mounted, otherwise in the
	 * internal files dir; chosen in onCreate and exposed statically.
	 */
	public static File mFileTemp;
	SharedPreferences.Editor edit;
	String[] fileNames;
	SharedPreferences prefs;
	boolean isKeyboardEnabled, isKeyboardSet;
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 536;
	/**
	 * Set to this activity in onCreate so that static code can reach a live Activity.
	 */
	public static Activity act;
	/**
	 * Counts slideshow ticks; AnimateandSlideShow increments it and the banner click maps it onto
	 * packArr.
	 */
	public int currentimageindex = 0;
	AlertDialog ad;
	InputMethodChangedReceiver imchange;
	private Toolbar mToolbar;
	public static DrawerLayout mDrawer;
	ActionBarDrawerToggle mDrawerToggle;
	static ImageLoader imageLoader;
	ImageView ivBannerAnim;
	Button btnPopup;
	PopupWindow pwindow;
	/**
	 * Assigned only once Animation_slide starts the slideshow, so it stays null when offline or
	 * when no package qualifies.
	 */
	Timer timer;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";
	/**
	 * Packages from the fetched banner list that are not installed on the device; rebuilt on each
	 * GetImagebenner run.
	 */
	ArrayList<String> packArr;

	String[] arr = { "Setting", "Tell Your Friend", "Rate Us", "Follow On Facebook" };

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_start);

		Mint.initAndStartSession(getApplication(), getString(R.string.bugseance_id));
	
		NativeExpressAdView adView = (NativeExpressAdView)this.findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);

		// Built here and rebuilt in onResume when its cancel() returns false; onBackPressed and
		// onDestroy cancel it.
		imchange = new InputMethodChangedReceiver(getApplicationContext(), true);

		initImageLoader(getApplicationContext());
		loadAd();
		// prefs and edit must exist before emojiSupported and the first-run block below, which
		// both write through this same editor.
		prefs = getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();
		// this code is for open USAGE ACCESS for both 5.0 and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// this code for open USAGE ACCESS for 5.0 and above
			AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
			// checkOpNoThrow reports the usage-stats mode for this uid and package; any mode other
			// than MODE_ALLOWED leads to the settings prompt.
			int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
			boolean granted = mode == AppOpsManager.MODE_ALLOWED;
			if (!granted) {
				showPermissionDialog();
			}

		}
		// for android M permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On M and above this asks only for missing runtime permissions; the answer arrives
			// later in onRequestPermissionsResult, so the returned boolean is not needed here.
			if (checkAndRequestPermissions()) {
			}
		}
		// for setting statics variables
		Utils.setStaticVariables(StartActivity.this);

		// An empty suggestion list triggers a reload of the selected language's dictionary and its
		// append file.
		if (Utils.SuggestionWords.size() < 1)
			loadDictrionaryAgain();

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
			try {
				// getExternalFilesDir can return null when storage is not ready; the resulting
				// exception falls back to the internal files dir, so storePath ends in /gifdata in
				// every branch.
				Utils.storePath = this.getExternalFilesDir(null).getAbsolutePath().toString() + "/" + "gifdata";
			} catch (Exception e) {
				Utils.storePath = this.getFilesDir().getAbsolutePath().toString() + "/" + "gifdata";
			}
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
			Utils.storePath = this.getFilesDir().getAbsolutePath().toString() + "/" + "gifdata";
		}

		// backupPath lies inside storePath, as <storePath>/Dictionary/, and is where
		// loadDictrionaryAgain looks for per-language append files.
		Utils.backupPath = Utils.storePath + "/Dictionary/";

		act = StartActivity.this;

		// Only staged in the shared editor; the apply or commit in emojiSupported later writes it
		// together with any other pending values.
		edit.putString("storePath", Utils.storePath);

		File myphotoFolder = new File(Utils.storePath);
		// A missing gifdata folder is taken as the first run: the folder is made and the bundled
		// GIFs and videos are copied in the background.
		if (!myphotoFolder.exists()) {

			myphotoFolder.mkdirs();
			GifStoreFunction();

		}
		// Made after the check above, which it would otherwise pass on the first start.
		File backup = new File(Utils.backupPath);
		if (!backup.exists())
			backup.mkdirs();

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Screen size in pixels, kept in Utils for other code that sizes views.
		Utils.w = outMetrics.widthPixels;
		Utils.h = outMetrics.heightPixels;

		// * b. Inicializálod a Toolbar elemet.
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		try {
			// /* a. Beállítod tevékenység Actionbar như Support Actionbar. */
			setSupportActionBar(mToolbar);
			// The catch swallows a missing toolbar or action bar so that startup continues.
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		} catch (Exception e) {
		}

		ivBannerAnim = (ImageView) findViewById(R.id.ivBannerAnim);

		// The banner strip is shown and filled only when online; offline it is hidden and no list
		// is fetched.
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			ivBannerAnim.setVisibility(View.VISIBLE);
			getInter();
		} else {
			ivBannerAnim.setVisibility(View.GONE);
		}

		// rootPath is internal storage and holds the keyboard image, fonts and dictionaries, while
		// artFiles goes under storePath.
		Utils.rootPath = getFilesDir().getAbsolutePath();
		file = new File(Utils.rootPath + "/keyboard_image.png");

		File dir = new File(Utils.rootPath + "/dictionaries");

		File fontdir = new File(Utils.rootPath + "/fontFiles");
		File artdir = new File(Utils.storePath + "/artFiles");

		if (!fontdir.exists())
			fontdir.mkdirs();

		if (!dir.exists())
			dir.mkdirs();

		if (!artdir.exists())
			artdir.mkdirs();

		final File english = new File(dir.getAbsolutePath() + "/English.txt");
		// Copies the bundled english.txt asset to dictionaries/English.txt only when that file is
		// absent, off the main thread.
		if (!english.exists()) {

			class loaddictask extends AsyncTask<Void, Void, Void> {
				@Override
				protected Void doInBackground(Void... params) {

					copyFile("english.txt", english);
					return null;
				}

			} // task

			// executeOnExecutor with the thread pool lets this task run alongside the other
			// startup tasks instead of queueing behind them; that method exists only from
			// Honeycomb, hence the check.
			if (Utils.isUpHoneycomb)
				new loaddictask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new loaddictask().execute();

		}

		// Starts the full suggestion-list build unless the dictionary is already marked as loaded.
		if (!Utils.dictionaryisLoad) {
			if (Utils.isUpHoneycomb)
				new DictionaryLoad1().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						"load");
			else
				new DictionaryLoad1().execute(
						"load");
		}

		// Captured once here; onResume and onStop read these values without recomputing them.
		isKeyboardEnabled = KeyboardIsEnabled();
		isKeyboardSet = KeyboardIsSet();

		// initialize image
		ImageButton chooseIMage = (ImageButton) findViewById(R.id.choose_image);
		chooseIMage.setOnClickListener(this);

		// initialize btn Dictionary
		ImageButton Dictionary = (ImageButton) findViewById(R.id.btnDictionary);
		Dictionary.setOnClickListener(this);

		// initialize btn Lang
		ImageButton BtnLang = (ImageButton) findViewById(R.id.btnLang);
		BtnLang.setOnClickListener(this);

		// initialize btn Change Style
		ImageButton changestyle = (ImageButton) findViewById(R.id.change_style_btn);
		changestyle.setOnClickListener(this);

		// setting button
		btnPopup = (Button) findViewById(R.id.btnkeyboardSetting);
		btnPopup.setOnClickListener(this);

		// initialize btn Font
		ImageButton BtnFont = (ImageButton) findViewById(R.id.btnFont);
		BtnFont.setOnClickListener(this);

		emojiSupported();

		// First-run defaults: serialized font lists, a theme selection starting at static theme 1,
		// white key text and related indices. isFirst is cleared in the same write, so this block
		// runs once.
		if (prefs.getBoolean("isFirst", true)) {

			FancyFont.addFont();

			try {
				edit.putString("FancyList", ObjectSerializer.serialize(FancyFont.stringarr));
			} catch (IOException e1) {
			}
			JSONArray jArray = new JSONArray(FancyFont.FancyFontList);
			edit.putString("FancyFontList", jArray.toString());

			edit.putInt("theme_no", 0);

			edit.putBoolean("isSelectedAll", false);

			edit.putBoolean("staticTheme", true);

			edit.putString("selectedTheme", "staticTheme/static 1.png");
			edit.putString("folderName", "staticTheme");
			edit.putInt("folderPosition", 0);
			edit.putString("packName", getPackageName());

			edit.putBoolean("isFirst", false);
			edit.putInt("textColorCode", Color.WHITE);
			edit.putInt("tmpPos", 0);

			// Sets the flag on API 11 and above so the write below uses asynchronous apply; older
			// versions use the synchronous commit.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Utils.isUpHoneycomb = true;
			}
			if (Utils.isUpHoneycomb)
				edit.apply();
			else
				edit.commit();
		}

		findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent settingIntent = new Intent(StartActivity.this, KeypadSettingActivity.class);
				settingIntent.putExtra("backflg", false);
				startActivity(settingIntent);
			}
		});

	}

	/**
	 * Explains why usage access is needed. The positive button opens the system usage-access
	 * settings screen with request code 7; Cancel only closes the dialog, and nothing asks again
	 * until the next onCreate.
	 */
	private void showPermissionDialog() {

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Notification");
		adb.setMessage("Android Lolipop needs special permission to work " + getResources().getString(R.string.app_name) + " App.\n\nWithout permission App Will Not Work properly.");
		adb.setPositiveButton("Permissions", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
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

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_ID_MULTIPLE_PERMISSIONS: {
				Map<String, Integer> perms = new HashMap<String, Integer>();
				// Initial
				perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.WRITE_SETTINGS, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

				// An empty result array, which the platform delivers when the request is
				// interrupted, skips all checks.
				if (grantResults.length > 0) {
					for (int i = 0; i < permissions.length; i++)
						perms.put(permissions[i], grantResults[i]);
					if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
							&& perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
							&& perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
							&& perms.get(Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED
							&& perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
						// process the normal flow
					} else {
						if ((shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
								|| shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)
								|| shouldShowRequestPermissionRationale(Manifest.permission.WRITE_SETTINGS)
								|| shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)
								|| shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
							// The same listener serves OK and Cancel; only BUTTON_POSITIVE re-runs
							// the request, so Cancel just closes the dialog.
							showDialogOK("Permission required for this app",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
												case DialogInterface.BUTTON_POSITIVE:
													checkAndRequestPermissions();
													break;
											}
										}
									});
						}
					}
				}
			}
		}
	}

	/**
	 * Both buttons report to okListener, which tells them apart by its which argument.
	 */
	private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", okListener)
				.create()
				.show();
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	private boolean checkAndRequestPermissions() {

		int writeexternal = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int camerapermission = checkSelfPermission(Manifest.permission.CAMERA);
		int readcontactpermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
		int recordaudiopermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
		int writesettingpermission = checkSelfPermission(Manifest.permission.WRITE_SETTINGS);
		boolean allPermissionsGranted;

		List<String> listPermissionsNeeded = new ArrayList<>();

		if (camerapermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);

		}
		if (readcontactpermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);

		}
		if (recordaudiopermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);

		}
		if (writesettingpermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_SETTINGS);

		}
		if (writeexternal != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		}
		if (!listPermissionsNeeded.isEmpty()) {
			requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
					REQUEST_ID_MULTIPLE_PERMISSIONS);
			allPermissionsGranted = false;
		} else {
			allPermissionsGranted = true;
		}
		return allPermissionsGranted;
	}

	/**
	 * Emoji are treated as natively supported from KitKat on. The flag is kept in Utils and
	 * persisted, and this apply or commit flushes everything staged in the shared editor,
	 * including storePath.
	 */
	private void emojiSupported() {
		TextView test = new TextView(getApplicationContext());
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //we can show Emoji icon
				Utils.emojisupport = true;
			} else {  //we show image for Emoji icon
				Utils.emojisupport = false;
			}
		} catch (Exception e) {
			Utils.emojisupport = false;
		}
		edit.putBoolean("emojisupport", Utils.emojisupport);
		if (Utils.isUpHoneycomb)
			edit.apply();
		else
			edit.commit();
	}

	/**
	 * Checks connectivity again, then starts the package-list fetch and sets the shared display
	 * options for banner images; exceptions are swallowed so startup is not interrupted.
	 */
	private void getInter() {
		try {
			if (AppStatus.getInstance(this).isOnline(StartActivity.this)) {
				try {
					if (Utils.isUpHoneycomb)
						new GetImagebenner().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						new GetImagebenner().execute();
				} catch (Exception e) {
				}
				ConstantsBanner.options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
						.bitmapConfig(Bitmap.Config.RGB_565).build();

			} else

			{
				Toast.makeText(StartActivity.this, "Please Connect to Internet!!!!", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * From Lollipop a package counts as installed only if it has a launch intent that resolves to
	 * at least one activity, so installed apps without a launcher entry report false. Below
	 * Lollipop any package the manager knows counts, since getPackageInfo throws for unknown
	 * names.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean isInstalled;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			PackageManager pm = context.getPackageManager();
			Intent launchIntent = pm.getLaunchIntentForPackage(packageName);

			if (launchIntent != null) {
				List<ResolveInfo> matches = pm.queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
				if (matches.size() <= 0) {
					isInstalled = false;
				} else {
					isInstalled = true;
				}
			} else {
				isInstalled = false;
			}

		} else {
			// below Lollipop
			PackageManager pm = context.getPackageManager();
			boolean app_installed;
			try {
				pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
				app_installed = true;
			} catch (Exception e) {
				app_installed = false;
			}
			isInstalled = app_installed;
		}
		return isInstalled;
	}

	private void GifStoreFunction()

	{
		if (Utils.isUpHoneycomb)
			new GifStoreTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new GifStoreTask().execute();

	}

	/**
	 * Copies each asset access/filename to storePath/store/gif<i> with a .gif or .mp4 extension,
	 * where i is the position in name. i advances even when a copy fails, so later files keep
	 * their positions: with three files and the second failing, gif0 and gif2 exist.
	 */
	private void copyAssets(String[] name, String store, String access, boolean isgif) {
		AssetManager assetManager = getAssets();
		int i = 0;
		for (String filename : name) {
			InputStream in;
			OutputStream out;

			try {
				in = assetManager.open(access + "/" + filename);
				if (isgif) {
					out = new FileOutputStream(Utils.storePath + "/" + store + "/" + "gif" + i + ".gif");
				} else {
					out = new FileOutputStream(Utils.storePath + "/" + store + "/" + "gif" + i + ".mp4");
				}

				copyFile(in, out);
				in.close();
				out.flush();
				out.close();
			} catch (Exception e) {
				Log.e("tag", e.getMessage());
			}
			i++;
		}
	}

	/**
	 * Runs StickerStoreTask with the application context, on the thread pool where available.
	 */
	private void StickerStoreFunction()

	{
		if (Utils.isUpHoneycomb)
			new StickerStoreTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new StickerStoreTask(getApplicationContext()).execute();

	}

	/**
	 * Streams in to out through a 1 KB buffer until read returns -1; the caller flushes and closes
	 * both streams.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Lists the entry names in an asset folder; copyAssets then opens each one by name.
	 */
	private String[] getImage(String foldername) throws IOException {
		AssetManager assetManager = getAssets();
		return assetManager.list(foldername);

	}

	/**
	 * Matches the package name inside the string form of the enabled input method list, so any
	 * enabled input method from this package counts.
	 */
	private boolean KeyboardIsEnabled() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		String list = im.getEnabledInputMethodList().toString();
		return list.contains(getApplicationContext().getPackageName());

	}

	/**
	 * Compares the system default input method, unflattened from its package/class string, with
	 * this app's SimpleIME component; true only when they match.
	 */
	private boolean KeyboardIsSet() {
		String id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		ComponentName defaultInputMethod = ComponentName.unflattenFromString(id);
		// your IME's component name
		ComponentName myInputMethod = new ComponentName(getApplicationContext(), SimpleIME.class);
		return myInputMethod.equals(defaultInputMethod);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonanimation);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStop() {

		try {
			Utils.getCurrentProcess(getApplicationContext());
			if (isKeyboardEnabled && !isKeyboardSet) {
			}
		} catch (Exception e) {
		}
		super.onStop();
	}

	/**
	 * Posts a notification that reopens this activity with fromNotifClick set, then vibrates for
	 * 400 ms. The first small icon is replaced by the version-specific one below, and auto-cancel
	 * removes the notification once tapped. Posting again with Utils.NOTIFICATION_ID replaces the
	 * earlier notification.
	 */
	public void sendNotification() {
		// for being able to open app by clicking on it we use a PendingIntent requiring a Builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		// Configure the status bar small icon. this is the same for all users
		builder.setSmallIcon(R.drawable.ic_launcher);
		Intent notificationIntent = new Intent(getApplicationContext(), StartActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		notificationIntent.putExtra("fromNotifClick", true);
		PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		builder.setContentIntent(intent);
		// branding with large icon
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.drawable.myphoto_icon);
		} else {
			builder.setSmallIcon(R.mipmap.ic_launcher);
		}
		builder.setContentTitle("Set Input Method");
		builder.setContentText("you did not set input method of this keyboard");
		builder.setSubText("Tap to set it now.");
		builder.setAutoCancel(true);
		// Send the notification.
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(Utils.NOTIFICATION_ID, builder.build());
		Vibrator vibx = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibx.vibrate(400);
	}

	// override method
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnkeyboardSetting:
				// open setting menu
				openPopupMenu(getApplicationContext(), btnPopup);
				break;

			case R.id.choose_image:
				// enable button for background change option
				Intent it = new Intent(getApplicationContext(), ChoosePhotoActivity.class);
				it.putExtra("NotificationFlg", false);
				startActivity(it);
				break;

			case R.id.change_style_btn:
				Intent itTheme = new Intent(getApplicationContext(), ListOnlineThemeActivity.class);
				startActivity(itTheme);
				break;

			case R.id.btnLang:
				Intent newintent = new Intent(StartActivity.this, LangActivity.class);
				startActivity(newintent);
				break;

			case R.id.btnFont:
				Intent fontIntent = new Intent(getApplicationContext(), FontSetActivity.class);
				fontIntent.putExtra("fontflg", false);
				startActivity(fontIntent);
				break;

			case R.id.btnDictionary:
				Intent it1 = new Intent(getApplicationContext(), DictionaryActivity.class);
				startActivity(it1);
				break;

			default:
				break;
		}
	}

	/**
	 * Configures the shared ImageLoader: worker threads at NORM_PRIORITY - 2 (3), one cached size
	 * per image in memory, MD5-named disk cache files, and last-in-first-out task order so the
	 * newest requests load first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}

	@SuppressLint("NewApi")
	public void openPopupMenu(final Context context, Button btn) {

		// An empty BitmapDrawable background is set so that, with focusable and outside-touchable
		// enabled below, a touch outside closes the popup.
		pwindow = new PopupWindow(this);
		pwindow.setBackgroundDrawable(new BitmapDrawable());

		View contentView = getLayoutInflater().inflate(R.layout.pop_window, null);

		pwindow.setContentView(contentView);

		LinearLayout lltellurfrd = (LinearLayout) contentView.findViewById(R.id.lltellurfrd);
		LinearLayout llrateus = (LinearLayout) contentView.findViewById(R.id.llrateus);
		LinearLayout ll_followonfb = (LinearLayout) contentView.findViewById(R.id.ll_followonfb);
		LinearLayout ll_privacy = (LinearLayout) contentView.findViewById(R.id.ll_privacy);

		ll_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {


				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://privacy.example/policy.html"));
					// resolveActivity checks for a handler first; without one, the tap only closes
					// the popup.
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				} catch (ActivityNotFoundException anfe) {
					Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
				}
				pwindow.dismiss();
			}

		});

		lltellurfrd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				try {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
					String sAux = getResources().getString(R.string.share_message);
					// The shared text is share_message followed directly by the package name.
					sAux = sAux + getPackageName();
					i.putExtra(Intent.EXTRA_TEXT, sAux);
					startActivity(Intent.createChooser(i, "Choose one"));
				} catch (Exception e) {
				}

				pwindow.dismiss();
			}
		});

		llrateus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Opens the store app through the market scheme; if no activity handles it, the
				// same details page opens through an http link instead.
				Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
				}
				pwindow.dismiss();
			}
		});

		ll_followonfb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
				startActivity(intent);
				pwindow.dismiss();
			}

		});

		pwindow.setFocusable(true);
		pwindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		pwindow.setOutsideTouchable(true);
		// Anchored below the settings button with a 20 px vertical offset.
		pwindow.showAsDropDown(btn, 0, 20);

	}

	/**
	 * Adds contact display names and user-dictionary words to Utils.SuggestionWords, splitting
	 * entries on single spaces: "Ann Lee" adds "Ann" and "Lee". A word is added only if absent,
	 * and that contains check scans the whole list. Each source has its own try, so a failure
	 * reading contacts, such as a missing permission, still lets the user dictionary be read.
	 */
	public void getMobileData() {
		try {
			ContentResolver cr = getContentResolver();

			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {

					String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					if (name.contains(" ")) {
						String[] splitdata = name.split(" ");
						for (int i = 0; i < splitdata.length; i++) {
							if (!Utils.SuggestionWords.contains(splitdata[i]))
								Utils.SuggestionWords.add(splitdata[i]);
						}
					} else {
						if (!Utils.SuggestionWords.contains(name))
							Utils.SuggestionWords.add(name);
					}

				}
			} else {
				Log.d("main", "cursor getcount 0");
			}
			cur.close();
		} catch (Exception e) {
			Log.d("main", "getmobiledata exception " + e);
		}
		try {
			Uri dic = UserDictionary.Words.CONTENT_URI;

			Cursor cursor = getContentResolver().query(dic, null, null, null, null);

			while (cursor.moveToNext()) {
				String word = cursor.getString((cursor.getColumnIndex(UserDictionary.Words.WORD)));

				if (word.contains(" ")) {
					String[] splitdata = word.split(" ");
					for (int i = 0; i < splitdata.length; i++) {
						if (!Utils.SuggestionWords.contains(splitdata[i]))
							Utils.SuggestionWords.add(splitdata[i]);
					}
				} else {
					if (!Utils.SuggestionWords.contains(word))
						Utils.SuggestionWords.add(word);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Ensures dictionaries/English.txt exists by copying the asset when absent, then rebuilds
	 * Utils.SuggestionWords: the list is cleared, contact and user-dictionary words go in first,
	 * then every line of the bundled asset without a duplicate check. The asset is opened a second
	 * time because the first stream was consumed by the copy. Runs on DictionaryLoad1's background
	 * thread.
	 */
	public void AddDictionaryWord() {
		try {

			InputStream is = getAssets().open("english.txt");

			File engDict = new File(Utils.rootPath + "/dictionaries/English.txt");
			if (!engDict.getParentFile().exists())
				engDict.getParentFile().mkdirs();

			if (!engDict.exists()) {

				FileOutputStream out = new FileOutputStream(engDict);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = is.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				out.flush();
				out.close();

			}
			is.close();
			InputStream is1 = getAssets().open("english.txt");
			Utils.dictionaryisLoad = true;
			Utils.SuggestionWords.clear();
			getMobileData();

			BufferedReader reader = new BufferedReader(new InputStreamReader(is1));
			String line;
			while ((line = reader.readLine()) != null) {

				Utils.SuggestionWords.add(line);

			}
			reader.close();
			is1.close();
		} catch (IOException e) {
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loadDictrionaryAgain() {
		try {
			String name = Utils.selectLangName;

			if (name.contains("("))
				name = name.substring(0, name.indexOf("(", 0));
			else if (name.lastIndexOf(".") >= 0)
				name = name.substring(0, name.indexOf(".", 0));

			File f = new File(Utils.rootPath + "/dictionaries/" + name + ".txt");
			if (f.exists()) {
				if (Utils.isUpHoneycomb) {
					new DictionaryLoad(getApplicationContext()).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, f);
				} else {
					new DictionaryLoad(getApplicationContext()).execute(f);
				}
			}
			File appendFile = new File(Utils.backupPath + name + ".txt");
			if (appendFile.exists()) {

				if (Utils.isUpHoneycomb)
					new AppendDictionary(getApplicationContext()).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, appendFile);
				else
					new AppendDictionary(getApplicationContext()).execute(appendFile);
			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Creates a fresh interstitial and starts loading it; it is called again after each close so
	 * that one is ready for the next back press.
	 */
	private void loadAd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	private InterstitialAd mInterstitialAd;

	/**
	 * Stops the input-method receiver and the slideshow timer. It then shows the interstitial if
	 * one is loaded and opens GridActivity1 once the ad closes, or opens GridActivity1 at once.
	 * This activity is not finished, so it stays on the back stack.
	 */
	@Override
	public void onBackPressed() {
		try {

			if (imchange != null) {
				imchange.cancel();
			}

			// timer stays null until the slideshow starts; the surrounding catch lets the method
			// carry on either way.
			timer.cancel();

		} catch (Exception e) {
		}

		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			// The listener is attached after show(); onAdClosed loads the next ad and then
			// navigates.
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();

					loadAd();
					startActivity(new Intent(getApplicationContext(), GridActivity1.class));
				}
			});
		} else {
			startActivity(new Intent(getApplicationContext(), GridActivity1.class));
		}
	}
	/**
	 * Copies assets from gifimage into gif/ as .gif files and from gifvideo into videos/ as .mp4
	 * files, creating each folder first. An IOException while listing either folder stops the
	 * remaining steps.
	 */
	class GifStoreTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			String[] gifname;
			try {
				gifname = getImage("gifimage");
				File gifpath = new File(Utils.storePath + "/" + "gif");
				if (!gifpath.exists()) {
					gifpath.mkdirs();
				}
				copyAssets(gifname, "gif", "gifimage",true);
				String[] videoname = getImage("gifvideo");
				File videopath = new File(Utils.storePath + "/" + "videos");
				if (!videopath.exists()) {
					videopath.mkdirs();
				}
				copyAssets(videoname, "videos", "gifvideo",false);
			} catch (IOException e) {
				e.printStackTrace();
			}


			return null;
		}

	}

	/**
	 * Copies a named asset to destFile through a 1 KB buffer; on an IOException it shows a toast
	 * naming the english dictionary.
	 */
	private void copyFile(String filename, File destFile) {
		AssetManager assets = getAssets();
		try {
			InputStream in = assets.open(filename);
			OutputStream out = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "Failed to copy english dictionary", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		// The receiver's cancel() result decides whether a fresh one is built: when it returns
		// false, a new receiver replaces it.
		if (!imchange.cancel()) {
			imchange = new InputMethodChangedReceiver(getApplicationContext(), true);
		}
		// The rate dialog appears only when rateCount is exactly 2 and the keyboard was both
		// enabled and set when onCreate ran.
		if (prefs != null && prefs.getInt("rateCount", 0) == 2 && isKeyboardEnabled && isKeyboardSet) {
			openRateDialog();

		}

		super.onResume();
	}

	/**
	 * Marks rating as done and resets the count before showing, so onDestroy stops setting doRate
	 * and rateCount no longer holds the value 2 that triggers the dialog. The rate button opens
	 * the store page; either button closes the dialog.
	 */
	private void openRateDialog() {
		edit.putBoolean("didRate", true);
		edit.putBoolean("doRate", false);
		edit.putInt("rateCount", 0);
		edit.commit();
		final Dialog d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		View v = getLayoutInflater().inflate(R.layout.rate_dialog, null);
		d.setContentView(v);

		Button rate = (Button) v.findViewById(R.id.btnRate);
		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				Intent itRate = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
				startActivity(itRate);

			}
		});

		Button dissmiss = (Button) v.findViewById(R.id.btnDissmiss);
		dissmiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();

			}
		});

		d.show();

	}

	@Override
	protected void onDestroy() {
		try {
			if (imchange != null) {
				imchange.cancel();
			}

			timer.cancel();

		} catch (Exception e) {
		}

		// Until the rate dialog has been shown, each destroy sets doRate, using a separate editor
		// that is committed synchronously.
		if (prefs != null && !prefs.getBoolean("didRate", false)) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("doRate", true);
			edit.commit();
		}

		super.onDestroy();
	}

	/**
	 * onPreExecute records the package name on the main thread, and doInBackground fetches the
	 * package list and keeps the entries not installed. onPostExecute stores whether any remain in
	 * Utils.packageisLoad and the pkgload preference, and if so makes the banner clickable and
	 * starts the slideshow.
	 */
	public class GetImagebenner extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			ConstantsBanner.PACKAGE_NAME = getPackageName();
		}

		@Override
		public Boolean doInBackground(final Void... args) {
			URLsearchBanner ourlsearch = new URLsearchBanner();

			ConstantsBanner.apppackagtenamelistbenner = ourlsearch.get_app_packagename_listbanner();

			packArr = new ArrayList<>();
			// A null list means the fetch returned nothing; returning false leaves the banner
			// without a click handler or slideshow.
			if (ConstantsBanner.apppackagtenamelistbenner == null) {
				return false;
			}

			for (int i = 0; i < ConstantsBanner.apppackagtenamelistbenner.length; i++) {
				if (!isPackageInstalled(getApplicationContext(), ConstantsBanner.apppackagtenamelistbenner[i])) {

					packArr.add(ConstantsBanner.apppackagtenamelistbenner[i]);

				}

			}

			if (packArr.size() > 0)
				return true;
			else
				return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Utils.packageisLoad = result;
			edit.putBoolean("pkgload", Utils.packageisLoad);

			if (result) {
				try {

					ivBannerAnim.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								// Maps the tick count onto packArr: after the fifth tick with
								// three packages, (5 - 1) % 3 = 1 opens the second package's store
								// page.
								intent.setData(Uri.parse("market://details?id=" + packArr
										.get((currentimageindex - 1) % packArr.size())));
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), "Please! Install Google Play Store.", Toast.LENGTH_SHORT).show();
							}

						}
					});

					Animation_slide();

				} catch (Exception e) {
				}

			}
			if (Utils.isUpHoneycomb)
				edit.apply();
			else
				edit.commit();

		}
	}

	/**
	 * Creates the keyboard image through Utils.setPhoto when keyboard_image.png is missing, then
	 * builds the suggestion list with AddDictionaryWord, all off the main thread; onPostExecute
	 * sets the loaded flag again on the main thread.
	 */
	private class DictionaryLoad1 extends AsyncTask<String, String, String> {
		private String resp = "load";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			if (!file.exists()) {
				Utils.setPhoto(StartActivity.this.getApplicationContext(), 0);
			}
			AddDictionaryWord();
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			Utils.dictionaryisLoad = true;
		}

		@Override
		protected void onProgressUpdate(String... text) {
		}

	}

	/**
	 * The Handler binds to the thread calling this method, which is the main thread when it is
	 * reached from onPostExecute. Ticks from the Timer thread are therefore posted there to run
	 * AnimateandSlideShow: the first after 500 ms, then every 6 s at a fixed rate.
	 */
	private void Animation_slide() {
		if (packArr.size() >= 1) {

			final Handler mHandler = new Handler();

			// Create runnable for posting
			final Runnable mUpdateResults = new Runnable() {
				public void run() {

					AnimateandSlideShow();

				}
			};

			int delay = 500; // initial delay in ms

			int period = 6000; // repeat every 6 sec.

			timer = new Timer();

			timer.scheduleAtFixedRate(new TimerTask() {

				public void run() {

					mHandler.post(mUpdateResults);

				}

			}, delay, period);
		}
	}

	/**
	 * Each tick advances currentimageindex, which the banner click reads, and replays the jelly
	 * animation on the banner view.
	 */
	private void AnimateandSlideShow() {

		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(android.R.color.transparent)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

		currentimageindex++;

		Animation rotateimage = AnimationUtils.loadAnimation(this, R.anim.jellyanim);
		ivBannerAnim.startAnimation(rotateimage);

	}

}
