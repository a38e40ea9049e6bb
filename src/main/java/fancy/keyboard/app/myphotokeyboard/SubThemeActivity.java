/*
 * Shows the themes in one asset folder as a list and saves the user's choice to the shared theme
 * preferences, either one item at a time or the whole folder through a select-all toggle. onCreate
 * lists the folder's files into StaticThemeModel rows, marks the stored selection and schedules a
 * short-lived hint popup. onItemClick and onCheckedChanged then store the selection keys, a colour
 * index (tmpPos) and photo/background flags, both in the preferences editor and in Utils' static
 * fields. Image updates run in AsyncTasks. A Yes/No dialog comes first when a custom photo or
 * background colour flag is set. A loaded interstitial ad delays item-click processing until the
 * ad is closed.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.splunk.mint.Mint;

import fancy.keyboard.app.myphotokeyboard.adapter.StaticThemeModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Activity that handles both list clicks and toggle changes itself, so the two handlers share the
 * editor, tmpPos and the isSelectedAll/isFromItemClick flags.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class SubThemeActivity extends Activity implements OnItemClickListener,
		OnCheckedChangeListener {
	/**
	 * Highlights either the single item whose path was passed to setSelectedItem or, after
	 * setAllSelected(true), every row.
	 */
	SubThemeAdapter adapter;
	/**
	 * File names listed from the chosen asset folder and from the "background" asset folder; row i
	 * pairs names[i] with themesBg[i].
	 */
	String[] names, themesBg;
	/**
	 * One model per entry of names, in the order the asset listing returned; list positions index
	 * straight into it.
	 */
	ArrayList<StaticThemeModel> gridArray = new ArrayList<StaticThemeModel>();
	ListView gv;
	/**
	 * Single editor shared by every handler and background task; queued values reach storage only
	 * at the next apply or commit.
	 */
	SharedPreferences.Editor edit;
	SharedPreferences prefs;
	/**
	 * Folder name from the launching intent, with any ".png" removed.
	 */
	String folderName;
	/**
	 * Folder index used to shift tmpPos into the colour tables: 1 adds 7, 2 adds 14, 3 adds 21,
	 * and any other value adds nothing.
	 */
	int folderPosition;
	ToggleButton selectAll;
	/**
	 * Interstitial used only by onBackPressed; item clicks use mInterstitialAd, which is recreated
	 * after each close.
	 */
	private InterstitialAd iad;
	AdRequest adRequest;
	/**
	 * Set to the absolute path of keyboard_image.png only when that file exists.
	 */
	String path = null;
	/**
	 * Bitmap decoded from path in onCreate; stays null when the file is absent.
	 */
	Bitmap bm = null;
	/**
	 * Colour-table index equal to the list position plus the folder offset. Background tasks read
	 * this field when they run, not when they are created.
	 */
	int tmpPos;
	private InterstitialAd mInterstitialAd;
	/**
	 * Hint popup; null until showPopup has run.
	 */
	PopupWindow mDropdown = null;
	/**
	 * Latest instance, used as the context for dialogs built inside ad and dialog callbacks.
	 */
	static Activity act;
	/**
	 * Taken from the "staticTheme" intent extra; decides whether rows get a background path and
	 * which apply branch runs.
	 */
	boolean isStatic;

	/**
	 * True while the whole folder is selected; mirrored in the "isSelectedAll" preference.
	 */
	boolean isSelectedAll;
	/**
	 * Set around programmatic setChecked calls so onCheckedChanged skips its select and deselect
	 * logic for that change.
	 */
	boolean isFromItemClick;

	/**
	 * Runs in this order: ads, back button, toggle state from preferences, asset listing into
	 * gridArray, adapter, optional photo decode, then two delayed popup tasks. The model loop
	 * needs names to be set by the asset listing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this screen is open; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_sub_theme);
		Mint.initAndStartSession(getApplication(), getString(R.string.bugseance_id));
		// loadAd fills mInterstitialAd for item clicks; the lines below load the separate iad used
		// on back.
		loadAd();
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		// Stored here so the dialogs built later from callbacks have a context.
		act = this;
		findViewById(R.id.BackButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		selectAll = (ToggleButton) findViewById(R.id.btnkeyboardSetting);
		prefs = getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();
		// The stored select-all state only counts for the folder it was saved with. For example, a
		// stored folderName of "1galaxy" and a screen opened for another folder turns the toggle
		// off here, and nothing is written back.
		isSelectedAll = prefs.getBoolean("isSelectedAll", false);
		String selectedFolderName = prefs.getString("folderName", "1galaxy");
		// getStringExtra gives null when the extra is missing, so callers must always pass
		// folderName.
		folderName = getIntent().getStringExtra("folderName")
				.replace(".png", "");
		isStatic = getIntent().getBooleanExtra("staticTheme", false);
		if (isSelectedAll && !folderName.equals(selectedFolderName)) {
			isSelectedAll = false;
		}
		// The checked state is set before the listener is attached, so restoring it does not fire
		// onCheckedChanged.
		selectAll.setChecked(isSelectedAll);
		selectAll.setOnCheckedChangeListener(this);
		// A missing extra gives 0, which adds no colour-table offset.
		folderPosition = getIntent().getIntExtra("folderPosition", 0);

		try {
			// AssetManager.list returns the entry names directly under the given asset folder.
			names = getImage(folderName);
			themesBg = getImage("background");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// User photo in internal storage; used as each row's background for static themes once
		// Utils.isPhotoSet is true.
		File file = new File(getFilesDir().getAbsolutePath()
				+ "/keyboard_image.png");

		// For static themes, row i reads themesBg[i], so the background folder needs at least as
		// many files as this folder.
		for (int i = 0; i < names.length; i++) {
			StaticThemeModel model = new StaticThemeModel();
			model.itemPath = "file:///android_asset/" + folderName + "/"
					+ names[i];
			if (isStatic) {
				if (!Utils.isPhotoSet)
					model.bgPath = "file:///android_asset/background/"
							+ themesBg[i];
				else
					model.bgPath = file.getAbsolutePath();
			}
			gridArray.add(model);
		}

		gv = (ListView) findViewById(R.id.gridView1);
		// selectedTheme is stored relative to the asset root, so the prefix is added back to match
		// the itemPath values. The default is "staticTheme/static 1.png".
		String selectedTheme = "file:///android_asset/"
				+ prefs.getString("selectedTheme", "staticTheme/static 1.png");
		adapter = new SubThemeAdapter(this, gridArray, selectedTheme,
				isSelectedAll, isStatic);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);

		// Decodes the photo as ARGB_8888 only when the file exists.
		if (file.exists()) {
			path = getFilesDir().getAbsolutePath() + "/keyboard_image.png";
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bm = BitmapFactory.decodeFile(path, opts);
		}

		// Shows the hint popup 100 ms after onCreate returns. The "popupflg" preference is set to
		// true even if showing threw.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					showPopup();
				} catch (Exception e) {
				}
				edit.putBoolean("popupflg", true);
				edit.commit();
			}
		}, 100);

		// Dismisses the popup after 10 seconds. The catch also covers mDropdown still being null
		// when showPopup failed before creating it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					mDropdown.dismiss();
				} catch (Exception e) {
				}
			}
		}, 10000);

	}

	/**
	 * Removes the keep-screen-on flag added in onCreate and asks for a garbage collection before
	 * normal teardown.
	 */
	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Inflates the hint layout into a non-focusable popup that closes on an outside touch or on
	 * its image button. It is shown at the top-right of the toggle's window, moved down by
	 * R.dimen.checkbox_popup_y.
	 */
	private void showPopup() {
		View popUpView;
		LayoutInflater mLayoutInflater;
		mLayoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popUpView = mLayoutInflater.inflate(R.layout.popupwindowscreen, null);
		mDropdown = new PopupWindow(popUpView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		mDropdown.setFocusable(false);
		mDropdown.setOutsideTouchable(true);
		mDropdown.setAnimationStyle(R.style.PausePopupAnimation);

		ImageButton imagebtn = (ImageButton) popUpView
				.findViewById(R.id.imageButton1);

		imagebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDropdown.dismiss();
			}
		});
		mDropdown.showAtLocation(selectAll, Gravity.TOP | Gravity.RIGHT, 0,
				(int) getResources().getDimension(R.dimen.checkbox_popup_y));

	}

	/**
	 * Lists the asset entries under the given folder; the parameter hides the field of the same
	 * name.
	 */
	private String[] getImage(String folderName) throws IOException {
		AssetManager assetManager = getAssets();
		return assetManager.list(folderName);
	}

	/**
	 * Creates a new interstitial in mInterstitialAd and starts loading it; onAdClosed calls this
	 * again so a later click can find a newly loaded ad.
	 */
	private void loadAd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Dismisses the popup if there is one, shows iad only when it has finished loading, and always
	 * ends with result code 125. The catch repeats setResult and finish so an ad error still
	 * closes the screen.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (mDropdown != null)
				mDropdown.dismiss();
		} catch (Exception e) {
		}
		try {
			if (iad.isLoaded()) {
				iad.show();
			}
			setResult(125);
			finish();
		} catch (Exception e) {
			setResult(125);
			finish();
		}
	}

	/**
	 * Applies the tapped theme. When the ad has loaded, the ad is shown and all work waits for
	 * onAdClosed, so nothing is saved until the ad closes. Otherwise the same steps run at once:
	 * clear select-all, queue the selection keys, compute tmpPos, copy colours, then update images
	 * in a background task, sometimes after a Yes/No dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			// position is final so this listener can still read it when the ad closes.
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Starts loading the next ad right away, because each InterstitialAd object is
					// shown once here and then replaced.
					loadAd();

					isSelectedAll = false;
					edit.putBoolean("isColorCodeChange", false);

					// isFromItemClick is true only during this setChecked call, so
					// onCheckedChanged skips its select-all and deselect branches.
					isFromItemClick = true;
					selectAll.setChecked(isSelectedAll);
					isFromItemClick = false;
					Utils.isStatic = isStatic;
					// Moves the highlight from any previous row, or from all rows, to the tapped
					// one.
					adapter.setSelectedItem(gridArray.get(position).itemPath);
					edit.putInt("theme_no", position);
					edit.putBoolean("isSelectedAll", false);
					edit.putBoolean("staticTheme", isStatic);
					// Stored without the asset prefix, the same form that onCreate adds the prefix
					// back to.
					edit.putString("selectedTheme",
							gridArray.get(position).itemPath.replace(
									"file:///android_asset/", ""));
					edit.putString("folderName", folderName);
					edit.putInt("folderPosition", folderPosition);
					edit.putBoolean("onlineThemeSelected", false);
					edit.putString("packName", getPackageName());

					// The tapped theme replaces any online theme, both in memory and in the
					// "onlineThemeSelected" preference above.
					Utils.onlineThemeSelected = false;

					// each folder's themes are offset by 7 in the colour tables
					tmpPos = position;
					// Example: folderPosition 2 and position 3 give tmpPos 17; folderPosition 0
					// leaves tmpPos equal to the position.
					switch (folderPosition) {
					case 1:
						tmpPos += 7;
						break;

					case 2:
						tmpPos += 14;
						break;

					case 3:
						tmpPos += 21;
						break;
					}
					// Colours are copied only when char_colorCodes exists and is longer than
					// tmpPos; otherwise text, hint and swipe colours keep their earlier values.
					// swipe_colorCodes is read at the same index.
					if (SimpleIME.char_colorCodes != null
							&& SimpleIME.char_colorCodes.length > tmpPos) {

						Utils.textColorCode = Utils.hintColorCode = SimpleIME.char_colorCodes[tmpPos];
						Utils.swipeColorCode = Utils.swipe_colorCodes[tmpPos];

						edit.putInt("textColorCode",
								SimpleIME.char_colorCodes[tmpPos]);
						edit.putInt("hintColorCode",
								SimpleIME.char_colorCodes[tmpPos]);
						edit.putInt("swipeColorCode", Utils.swipeColorCode);
					}

					// A non-static theme over a custom portrait or landscape photo or background
					// colour asks before replacing it. Static themes, and keyboards with none of
					// these flags, go to the else branch without a dialog.
					if (!isStatic
							&& (Utils.isPhotoSet || Utils.isLandScapePhotoSet
									|| Utils.ispotraitbgcolorchange || Utils.islandscapebgcolorchange)) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								act);
						// Not cancelable, so one of the two buttons always starts an apply task.
						builder.setCancelable(false);
						builder.setMessage(R.string.Alert_string)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											// Yes replaces everything: it sets key and top-bar
											// transparency to 255, calls Utils.setPhoto with
											// tmpPos, and clears all four custom flags in Utils
											// and in the preferences.
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Local AsyncTask whose doInBackground runs off the
												// main thread and reads tmpPos when it runs.
												class setTheme extends
														AsyncTask<Void, Void, Void> {
													@Override
													protected Void doInBackground(
															Void... params) {

														Utils.transparentKey = 255;
														Utils.transparentTopbg = 255;
														edit.putInt("KeyTrans",
																255);
														edit.putInt("transparentTopbg",
																255);

														Utils.setPhoto(
																getApplicationContext(),
																tmpPos);

														Utils.isPhotoSet = false;
														Utils.isLandScapePhotoSet = false;
														edit.putBoolean(
																"isPhotoSet",
																false);
														edit.putBoolean(
																"isLandScapePhotoSet",
																false);

														Utils.ispotraitbgcolorchange = false;
														edit.putBoolean(
																"ispotraitbgcolorchange",
																false);

														Utils.islandscapebgcolorchange = false;
														edit.putBoolean(
																"islandscapebgcolorchange",
																false);

														// Saves the edits queued by this task; the outer
														// handler saves separately, through the same editor.
														if (Utils.isUpHoneycomb)
															edit.apply();
														else
															edit.commit();

														return null;
													}
												}
												// When Utils.isUpHoneycomb is true the task is sent
												// to the thread-pool executor instead of the default
												// execute path.
												if (Utils.isUpHoneycomb)
													new setTheme()
															.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
												else
													new setTheme()
															.execute();
											}
										})
										.setNegativeButton(
												"No",
												new DialogInterface.OnClickListener() {
													// No keeps the customised side. With no flags set it
													// calls setPhoto. With only portrait customisation
													// it calls setPhotoLandscapeOnly. With only
													// landscape customisation it calls
													// setPhotoPortraitOnly. When both sides are
													// customised, none of the three runs. Transparency
													// is left unchanged.
													public void onClick(
															DialogInterface dialog,
															int which) {
														class setTheme
																extends
																AsyncTask<Void, Void, Void> {
															@Override
															protected Void doInBackground(
																	Void... params) {

																// The four flags are read again at run time, so they
																// may differ from the values the dialog was based
																// on.
																if (!Utils.isPhotoSet
																		&& !Utils.isLandScapePhotoSet
																		&& !Utils.ispotraitbgcolorchange
																		&& !Utils.islandscapebgcolorchange) {

																	Utils.setPhoto(
																			getApplicationContext(),
																			tmpPos);

																	Utils.isPhotoSet = false;
																	Utils.isLandScapePhotoSet = false;
																	edit.putBoolean(
																			"isPhotoSet",
																			false);
																	edit.putBoolean(
																			"isLandScapePhotoSet",
																			false);

																	Utils.ispotraitbgcolorchange = false;
																	edit.putBoolean(
																			"ispotraitbgcolorchange",
																			false);

																	Utils.islandscapebgcolorchange = false;
																	edit.putBoolean(
																			"islandscapebgcolorchange",
																			false);

																} else if (!Utils.isLandScapePhotoSet
																		&& !Utils.islandscapebgcolorchange) {

																	Utils.isLandScapePhotoSet = false;
																	edit.putBoolean(
																			"isLandScapePhotoSet",
																			false);

																	Utils.setPhotoLandscapeOnly(
																			getApplicationContext(),
																			tmpPos);

																	Utils.islandscapebgcolorchange = false;
																	edit.putBoolean(
																			"islandscapebgcolorchange",
																			false);

																} else if (!Utils.isPhotoSet
																		&& !Utils.ispotraitbgcolorchange) {

																	Utils.isPhotoSet = false;
																	edit.putBoolean(
																			"isPhotoSet",
																			false);

																	Utils.setPhotoPortraitOnly(
																			getApplicationContext(),
																			tmpPos);

																	Utils.ispotraitbgcolorchange = false;
																	edit.putBoolean(
																			"ispotraitbgcolorchange",
																			false);
																}

																if (Utils.isUpHoneycomb)
																	edit.apply();
																else
																	edit.commit();
																return null;

															}
														}
														if (Utils.isUpHoneycomb)
															new setTheme()
																	.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
														else
															new setTheme()
																	.execute();
													}
												}).show();
					} else {
						// Runs without asking. Non-static themes reset transparency to 255 and
						// choose setPhoto, landscape-only or portrait-only by the same flag rules
						// as the No answer.
						class setTheme extends AsyncTask<Void, Void, Void> {
							@Override
							protected Void doInBackground(Void... params) {

								// The static branch below also resets transparency and makes the
								// same three-way choice. It leaves the isPhotoSet and
								// isLandScapePhotoSet preferences as they were. In the
								// landscape-only case it clears Utils.isLandScapePhotoSet in
								// memory only.
								if (!isStatic) {
									Utils.transparentKey = 255;
									Utils.transparentTopbg = 255;
									edit.putInt("KeyTrans", 255);
									edit.putInt("transparentTopbg", 255);

									if (!Utils.isPhotoSet
											&& !Utils.isLandScapePhotoSet
											&& !Utils.ispotraitbgcolorchange
											&& !Utils.islandscapebgcolorchange) {

										Utils.setPhoto(
												getApplicationContext(), tmpPos);

										Utils.isPhotoSet = false;
										Utils.isLandScapePhotoSet = false;
										edit.putBoolean("isPhotoSet", false);
										edit.putBoolean("isLandScapePhotoSet",
												false);

										Utils.ispotraitbgcolorchange = false;
										edit.putBoolean(
												"ispotraitbgcolorchange", false);

										Utils.islandscapebgcolorchange = false;
										edit.putBoolean(
												"islandscapebgcolorchange",
												false);

									} else if (!Utils.isLandScapePhotoSet
											&& !Utils.islandscapebgcolorchange) {

										Utils.isLandScapePhotoSet = false;
										edit.putBoolean(
												"isLandScapePhotoSet", false);

										Utils.setPhotoLandscapeOnly(
												getApplicationContext(), tmpPos);

										Utils.islandscapebgcolorchange = false;
										edit.putBoolean(
												"islandscapebgcolorchange",
												false);

									} else if (!Utils.isPhotoSet
											&& !Utils.ispotraitbgcolorchange) {

										Utils.isPhotoSet = false;
										edit.putBoolean("isPhotoSet", false);

										Utils.setPhotoPortraitOnly(
												getApplicationContext(), tmpPos);

										Utils.ispotraitbgcolorchange = false;
										edit.putBoolean(
												"ispotraitbgcolorchange", false);
									}
									if (Utils.isUpHoneycomb)
										edit.apply();
									else
										edit.commit();
								} else {

									Utils.transparentKey = 255;
									Utils.transparentTopbg = 255;
									edit.putInt("KeyTrans", 255);
									edit.putInt("transparentTopbg", 255);

									if (!Utils.isPhotoSet
											&& !Utils.isLandScapePhotoSet
											&& !Utils.ispotraitbgcolorchange
											&& !Utils.islandscapebgcolorchange) {

										Utils.setPhoto(
												getApplicationContext(), tmpPos);

										Utils.ispotraitbgcolorchange = false;
										edit.putBoolean(
												"ispotraitbgcolorchange", false);

										Utils.islandscapebgcolorchange = false;
										edit.putBoolean(
												"islandscapebgcolorchange",
												false);

									} else if (!Utils.isLandScapePhotoSet
											&& !Utils.islandscapebgcolorchange) {

										Utils.isLandScapePhotoSet = false;
										Utils.islandscapebgcolorchange = false;
										edit.putBoolean(
												"islandscapebgcolorchange",
												false);

										Utils.setPhotoLandscapeOnly(
												getApplicationContext(), tmpPos);

									} else if (!Utils.isPhotoSet
											&& !Utils.ispotraitbgcolorchange) {

										Utils.ispotraitbgcolorchange = false;
										edit.putBoolean(
												"ispotraitbgcolorchange", false);

										Utils.setPhotoPortraitOnly(
												getApplicationContext(), tmpPos);
									}
									if (Utils.isUpHoneycomb)
										edit.apply();
									else
										edit.commit();
								}
								return null;
							}
						}
						if (Utils.isUpHoneycomb)
							new setTheme()
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						else
							new setTheme().execute();
					}
					// Queued after the task has started; the task uses the tmpPos field, not this
					// preference.
					edit.putInt("tmpPos", tmpPos);

					// Utils.selectedThemeNo holds the raw list position, not the offset tmpPos.
					Utils.selectedThemeNo = position;

					// A single-item choice stops the alarm that select-all mode starts through
					// Utils.startAlarm.
					Utils.stopAlarm(getApplicationContext());

					// Saves everything queued on the main thread above in one write; apply does
					// not block, while commit writes synchronously.
					if (Utils.isUpHoneycomb)
						edit.apply();
					else
						edit.commit();

				}
			});

		} else {
			// No loaded ad: the same steps as onAdClosed run directly, so a change to one copy
			// must be made in the other as well.
			isSelectedAll = false;
			edit.putBoolean("isColorCodeChange", false);

			isFromItemClick = true;
			selectAll.setChecked(isSelectedAll);
			isFromItemClick = false;

			Utils.isStatic = isStatic;
			adapter.setSelectedItem(gridArray.get(position).itemPath);
			edit.putInt("theme_no", position);
			edit.putBoolean("isSelectedAll", false);
			edit.putBoolean("staticTheme", isStatic);
			edit.putString("selectedTheme",
					gridArray.get(position).itemPath.replace(
							"file:///android_asset/", ""));
			edit.putString("folderName", folderName);
			edit.putInt("folderPosition", folderPosition);
			edit.putBoolean("onlineThemeSelected", false);
			edit.putString("packName", getPackageName());

			Utils.onlineThemeSelected = false;

			// Example: folderPosition 3 and position 6 give tmpPos 27.
			tmpPos = position;
			switch (folderPosition) {
			case 1:
				tmpPos += 7;
				break;

			case 2:
				tmpPos += 14;
				break;

			case 3:
				tmpPos += 21;
				break;
			}
			// Colours change only when the table covers tmpPos; otherwise the earlier text, hint
			// and swipe colours stay.
			if (SimpleIME.char_colorCodes != null
					&& SimpleIME.char_colorCodes.length > tmpPos) {

				Utils.textColorCode = Utils.hintColorCode = SimpleIME.char_colorCodes[tmpPos];
				Utils.swipeColorCode = Utils.swipe_colorCodes[tmpPos];

				edit.putInt("textColorCode", SimpleIME.char_colorCodes[tmpPos]);
				edit.putInt("hintColorCode", SimpleIME.char_colorCodes[tmpPos]);
				edit.putInt("swipeColorCode", Utils.swipeColorCode);
			}

			// Same dialog rule as the ad path: only non-static themes with a custom photo or
			// colour flag get asked.
			if (!isStatic
					&& (Utils.isPhotoSet || Utils.isLandScapePhotoSet
							|| Utils.ispotraitbgcolorchange || Utils.islandscapebgcolorchange)) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						act);
				builder.setCancelable(false);
				builder.setMessage(R.string.Alert_string)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									// Yes: transparency goes to 255, setPhoto runs with tmpPos,
									// and all four custom flags are cleared and saved.
									public void onClick(DialogInterface dialog,
											int which) {
										class setTheme extends
												AsyncTask<Void, Void, Void> {
											@Override
											protected Void doInBackground(
													Void... params) {

												Utils.transparentKey = 255;
												Utils.transparentTopbg = 255;
												edit.putInt("KeyTrans", 255);
												edit.putInt("transparentTopbg",
														255);

												Utils.setPhoto(
														getApplicationContext(),
														tmpPos);

												Utils.isPhotoSet = false;
												Utils.isLandScapePhotoSet = false;
												edit.putBoolean("isPhotoSet",
														false);
												edit.putBoolean(
														"isLandScapePhotoSet",
														false);

												Utils.ispotraitbgcolorchange = false;
												edit.putBoolean(
														"ispotraitbgcolorchange",
														false);

												Utils.islandscapebgcolorchange = false;
												edit.putBoolean(
														"islandscapebgcolorchange",
														false);

												if (Utils.isUpHoneycomb)
													edit.apply();
												else
													edit.commit();

												return null;
											}
										}
										if (Utils.isUpHoneycomb)
											new setTheme()
													.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
										else
											new setTheme().execute();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									// No: the same three-way choice as the ad path keeps whichever
									// side has been customised, and transparency is left as it
									// was.
									public void onClick(DialogInterface dialog,
											int which) {
										class setTheme extends
												AsyncTask<Void, Void, Void> {
											@Override
											protected Void doInBackground(
													Void... params) {

												if (!Utils.isPhotoSet
														&& !Utils.isLandScapePhotoSet
														&& !Utils.ispotraitbgcolorchange
														&& !Utils.islandscapebgcolorchange) {

													Utils.setPhoto(
															getApplicationContext(),
															tmpPos);

													Utils.isPhotoSet = false;
													Utils.isLandScapePhotoSet = false;
													edit.putBoolean(
															"isPhotoSet", false);
													edit.putBoolean(
															"isLandScapePhotoSet",
															false);

													Utils.ispotraitbgcolorchange = false;
													edit.putBoolean(
															"ispotraitbgcolorchange",
															false);

													Utils.islandscapebgcolorchange = false;
													edit.putBoolean(
															"islandscapebgcolorchange",
															false);

												} else if (!Utils.isLandScapePhotoSet
														&& !Utils.islandscapebgcolorchange) {

													Utils.isLandScapePhotoSet = false;
													edit.putBoolean(
															"isLandScapePhotoSet",
															false);

													Utils.setPhotoLandscapeOnly(
															getApplicationContext(),
															tmpPos);

													Utils.islandscapebgcolorchange = false;
													edit.putBoolean(
															"islandscapebgcolorchange",
															false);

												} else if (!Utils.isPhotoSet
														&& !Utils.ispotraitbgcolorchange) {

													Utils.isPhotoSet = false;
													edit.putBoolean(
															"isPhotoSet", false);

													Utils.setPhotoPortraitOnly(
															getApplicationContext(),
															tmpPos);

													Utils.ispotraitbgcolorchange = false;
													edit.putBoolean(
															"ispotraitbgcolorchange",
															false);
												}

												if (Utils.isUpHoneycomb)
													edit.apply();
												else
													edit.commit();
												return null;

											}
										}
										if (Utils.isUpHoneycomb)
											new setTheme()
													.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
										else
											new setTheme().execute();
									}
								}).show();
			} else {
				// No dialog: non-static and static themes both reset transparency and pick an
				// image call from the flags. Only the non-static branch also stores false for
				// isPhotoSet and isLandScapePhotoSet.
				class setTheme extends AsyncTask<Void, Void, Void> {
					@Override
					protected Void doInBackground(Void... params) {

						if (!isStatic) {
							Utils.transparentKey = 255;
							Utils.transparentTopbg = 255;
							edit.putInt("KeyTrans", 255);
							edit.putInt("transparentTopbg", 255);

							if (!Utils.isPhotoSet && !Utils.isLandScapePhotoSet
									&& !Utils.ispotraitbgcolorchange
									&& !Utils.islandscapebgcolorchange) {

								Utils.setPhoto(getApplicationContext(), tmpPos);

								Utils.isPhotoSet = false;
								Utils.isLandScapePhotoSet = false;
								edit.putBoolean("isPhotoSet", false);
								edit.putBoolean("isLandScapePhotoSet", false);

								Utils.ispotraitbgcolorchange = false;
								edit.putBoolean("ispotraitbgcolorchange", false);

								Utils.islandscapebgcolorchange = false;
								edit.putBoolean("islandscapebgcolorchange",
										false);

							} else if (!Utils.isLandScapePhotoSet
									&& !Utils.islandscapebgcolorchange) {

								Utils.isLandScapePhotoSet = false;
								edit.putBoolean("isLandScapePhotoSet", false);

								Utils.setPhotoLandscapeOnly(
										getApplicationContext(), tmpPos);

								Utils.islandscapebgcolorchange = false;
								edit.putBoolean("islandscapebgcolorchange",
										false);

							} else if (!Utils.isPhotoSet
									&& !Utils.ispotraitbgcolorchange) {

								Utils.isPhotoSet = false;
								edit.putBoolean("isPhotoSet", false);

								Utils.setPhotoPortraitOnly(
										getApplicationContext(), tmpPos);

								Utils.ispotraitbgcolorchange = false;
								edit.putBoolean("ispotraitbgcolorchange", false);
							}

							if (Utils.isUpHoneycomb)
								edit.apply();
							else
								edit.commit();
						} else {

							Utils.transparentKey = 255;
							Utils.transparentTopbg = 255;
							edit.putInt("KeyTrans", 255);
							edit.putInt("transparentTopbg", 255);

							if (!Utils.isPhotoSet && !Utils.isLandScapePhotoSet
									&& !Utils.ispotraitbgcolorchange
									&& !Utils.islandscapebgcolorchange) {

								Utils.setPhoto(getApplicationContext(), tmpPos);

								Utils.ispotraitbgcolorchange = false;
								edit.putBoolean("ispotraitbgcolorchange", false);

								Utils.islandscapebgcolorchange = false;
								edit.putBoolean("islandscapebgcolorchange",
										false);

							} else if (!Utils.isLandScapePhotoSet
									&& !Utils.islandscapebgcolorchange) {

								Utils.isLandScapePhotoSet = false;

								Utils.islandscapebgcolorchange = false;
								edit.putBoolean("islandscapebgcolorchange",
										false);

								Utils.setPhotoLandscapeOnly(
										getApplicationContext(), tmpPos);

							} else if (!Utils.isPhotoSet
									&& !Utils.ispotraitbgcolorchange) {

								Utils.ispotraitbgcolorchange = false;
								edit.putBoolean("ispotraitbgcolorchange", false);

								Utils.setPhotoPortraitOnly(
										getApplicationContext(), tmpPos);
							}
							if (Utils.isUpHoneycomb)
								edit.apply();
							else
								edit.commit();
						}
						return null;
					}
				}
				if (Utils.isUpHoneycomb)
					new setTheme()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					new setTheme().execute();
			}
			// Queued for the save below; the background task reads the field instead.
			edit.putInt("tmpPos", tmpPos);

			Utils.selectedThemeNo = position;

			// Leaving select-all mode through a single tap stops its alarm.
			Utils.stopAlarm(getApplicationContext());

			if (Utils.isUpHoneycomb)
				edit.apply();
			else
				edit.commit();
		}
	}

	/**
	 * Handles the select-all toggle. Checking stores the folder's first item as selectedTheme,
	 * updates images, starts the alarm and broadcasts KEYBOARD_THEME_CHANGED. Unchecking selects
	 * the folder's first item as an ordinary single choice and stops the alarm. During a
	 * programmatic change from onItemClick, only onlineThemeSelected is touched.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Cleared in memory even when the change came from onItemClick.
		Utils.onlineThemeSelected = false;

		if (!isFromItemClick) {

			// Everything below is skipped while onItemClick is unchecking the toggle itself.
			edit.putBoolean("isColorCodeChange", false);
			isSelectedAll = isChecked;
			edit.putBoolean("staticTheme", isStatic);
			Utils.isStatic = isStatic;
			// Checked: row 0 is stored as the current theme and every row is highlighted.
			if (isChecked) {
				edit.putBoolean("isSelectedAll", true);
				edit.putString("selectedTheme", gridArray.get(0).itemPath.replace(
						"file:///android_asset/", ""));
				edit.putString("folderName", folderName);
				edit.putInt("folderPosition", folderPosition);
				Utils.selectedThemeNo = 0;
				adapter.setAllSelected(true);

				// Here the background-colour flags trigger the dialog even for static themes; only
				// the photo flags depend on isStatic, unlike in onItemClick.
				if ((!isStatic && (Utils.isPhotoSet || Utils.isLandScapePhotoSet))
						|| Utils.ispotraitbgcolorchange
						|| Utils.islandscapebgcolorchange) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							SubThemeActivity.this);
					builder.setCancelable(false);
					builder.setMessage(R.string.Alert_string)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										// Yes: same full reset as a single-item Yes, plus
										// isAllRepeat set to true. The alarm starts after the
										// edits have been saved.
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Reads tmpPos when it runs, so the folder adjustment
											// made below on the main thread is normally already
											// done by the time the user answers.
											class setAllTheme extends
													AsyncTask<Void, Void, Void> {
												@Override
												protected Void doInBackground(
														Void... params) {

													Utils.transparentKey = 255;
													Utils.transparentTopbg = 255;
													edit.putInt("KeyTrans", 255);
													edit.putInt(
															"transparentTopbg",
															255);

													Utils.setPhoto(
															getApplicationContext(),
															tmpPos);

													Utils.isPhotoSet = false;
													Utils.isLandScapePhotoSet = false;
													edit.putBoolean(
															"isPhotoSet", false);
													edit.putBoolean(
															"isLandScapePhotoSet",
															false);

													edit.putBoolean(
															"isAllRepeat", true);

													Utils.ispotraitbgcolorchange = false;
													edit.putBoolean(
															"ispotraitbgcolorchange",
															false);

													Utils.islandscapebgcolorchange = false;
													edit.putBoolean(
															"islandscapebgcolorchange",
															false);

													if (Utils.isUpHoneycomb)
														edit.apply();
													else
														edit.commit();

													Utils.startAlarm(SubThemeActivity.this);
													return null;
												}
											}
											if (Utils.isUpHoneycomb)
												new setAllTheme()
														.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											else
												new setAllTheme().execute();
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											// No: isAllRepeat is stored as false, then the same
											// three-way image choice runs, then the alarm starts
											// after saving.
											class setAllTheme extends
													AsyncTask<Void, Void, Void> {
												@Override
												protected Void doInBackground(
														Void... params) {

													edit.putBoolean(
															"isAllRepeat", false);

													if (!Utils.isPhotoSet
															&& !Utils.isLandScapePhotoSet
															&& !Utils.ispotraitbgcolorchange
															&& !Utils.islandscapebgcolorchange) {

														Utils.setPhoto(
																getApplicationContext(),
																tmpPos);

														Utils.isPhotoSet = false;
														Utils.isLandScapePhotoSet = false;
														edit.putBoolean(
																"isPhotoSet",
																false);
														edit.putBoolean(
																"isLandScapePhotoSet",
																false);

														Utils.ispotraitbgcolorchange = false;
														edit.putBoolean(
																"ispotraitbgcolorchange",
																false);

														Utils.islandscapebgcolorchange = false;
														edit.putBoolean(
																"islandscapebgcolorchange",
																false);

													} else if (!Utils.isLandScapePhotoSet
															&& !Utils.islandscapebgcolorchange) {

														Utils.isLandScapePhotoSet = false;
														edit.putBoolean(
																"isLandScapePhotoSet",
																false);

														Utils.setPhotoLandscapeOnly(
																getApplicationContext(),
																tmpPos);

														Utils.islandscapebgcolorchange = false;
														edit.putBoolean(
																"islandscapebgcolorchange",
																false);

													} else if (!Utils.isPhotoSet
															&& !Utils.ispotraitbgcolorchange) {

														Utils.isPhotoSet = false;
														edit.putBoolean(
																"isPhotoSet",
																false);

														Utils.ispotraitbgcolorchange = false;
														edit.putBoolean(
																"ispotraitbgcolorchange",
																false);

														Utils.setPhotoPortraitOnly(
																getApplicationContext(),
																tmpPos);

													}

													if (Utils.isUpHoneycomb)
														edit.apply();
													else
														edit.commit();

													Utils.startAlarm(SubThemeActivity.this);
													return null;
												}
											}
											if (Utils.isUpHoneycomb)
												new setAllTheme()
														.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											else
												new setAllTheme().execute();
										}
									}).show();
				} else {
					// No dialog. Non-static themes reset transparency and run one image call. The
					// middle case tests only isLandScapePhotoSet and the last case is a plain
					// else, so exactly one of setPhoto, setPhotoLandscapeOnly or
					// setPhotoPortraitOnly always runs. Static themes only store isAllRepeat, save
					// and start the alarm.
					class setAllTheme extends AsyncTask<Void, Void, Void> {
						@Override
						protected Void doInBackground(Void... params) {

							if (!isStatic) {
								Utils.transparentKey = 255;
								Utils.transparentTopbg = 255;
								edit.putInt("KeyTrans", 255);
								edit.putInt("transparentTopbg", 255);

								if (!Utils.isPhotoSet
										&& !Utils.isLandScapePhotoSet
										&& !Utils.ispotraitbgcolorchange
										&& !Utils.islandscapebgcolorchange) {

									Utils.setPhoto(getApplicationContext(),
											tmpPos);

									Utils.isPhotoSet = false;
									Utils.isLandScapePhotoSet = false;
									edit.putBoolean("isPhotoSet", false);
									edit.putBoolean("isLandScapePhotoSet",
											false);

									Utils.ispotraitbgcolorchange = false;
									edit.putBoolean("ispotraitbgcolorchange",
											false);

									Utils.islandscapebgcolorchange = false;
									edit.putBoolean(
											"islandscapebgcolorchange", false);

								} else if (!Utils.isLandScapePhotoSet) {

									Utils.isLandScapePhotoSet = false;
									edit.putBoolean("isLandScapePhotoSet",
											false);

									Utils.setPhotoLandscapeOnly(
											getApplicationContext(), tmpPos);

									Utils.islandscapebgcolorchange = false;
									edit.putBoolean(
											"islandscapebgcolorchange", false);

								} else {

									Utils.isPhotoSet = false;
									edit.putBoolean("isPhotoSet", false);

									Utils.setPhotoPortraitOnly(
											getApplicationContext(), tmpPos);

									Utils.ispotraitbgcolorchange = false;
									edit.putBoolean("ispotraitbgcolorchange",
											false);
								}

								edit.putBoolean("isAllRepeat", true);


								if (Utils.isUpHoneycomb)
									edit.apply();
								else
									edit.commit();

								Utils.startAlarm(SubThemeActivity.this);

							} else {

								edit.putBoolean("isAllRepeat", true);
								if (Utils.isUpHoneycomb)
									edit.apply();
								else
									edit.commit();

								Utils.startAlarm(SubThemeActivity.this);

							}
							return null;
						}
					}
					if (Utils.isUpHoneycomb)
						new setAllTheme()
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						new setAllTheme().execute();
				}
				// Lifts tmpPos into this folder's range only when it is below the offset. Example:
				// folderPosition 1 turns tmpPos 3 into 10, but 9 stays 9. Folder 0 leaves tmpPos
				// unchanged.
				switch (folderPosition) {
				case 1:
					if (tmpPos < 7)
						tmpPos += 7;
					break;
				case 2:
					if (tmpPos < 14)
						tmpPos += 14;
					break;
				case 3:
					if (tmpPos < 21)
						tmpPos += 21;
					break;
				}
				edit.putInt("tmpPos", tmpPos);
				// Writes black text and hint colours when the table is missing or too short. Only
				// the preferences change here; Utils.textColorCode and Utils.hintColorCode keep
				// their values.
				if (SimpleIME.char_colorCodes != null
						&& SimpleIME.char_colorCodes.length > tmpPos) {
					edit.putInt("textColorCode",
							SimpleIME.char_colorCodes[tmpPos]);
					edit.putInt("hintColorCode",
							SimpleIME.char_colorCodes[tmpPos]);
				} else {
					edit.putInt("textColorCode", Color.BLACK);
					edit.putInt("hintColorCode", Color.BLACK);
				}
				// The swipe colour is read at the adjusted tmpPos and queued with the other keys.
				Utils.swipeColorCode = Utils.swipe_colorCodes[tmpPos];
				edit.putInt("swipeColorCode", Utils.swipeColorCode);
				edit.putBoolean("onlineThemeSelected", false);
				edit.putString("packName", getPackageName());

				if (Utils.isUpHoneycomb)
					edit.apply();
				else
					edit.commit();

				// Sets Utils.isFromBoot, then broadcasts KEYBOARD_THEME_CHANGED with fromAlarm
				// true and isOnline taken from Utils.onlineThemeSelected, which was cleared at the
				// start of this method.
				Utils.isFromBoot = true;
				Intent myIntent = new Intent("KEYBOARD_THEME_CHANGED");
				myIntent.putExtra("fromAlarm", true);
				myIntent.putExtra("isOnline", Utils.onlineThemeSelected);
				sendBroadcast(myIntent);

			} else {
				// Unchecking falls back to position 0 of this folder as a normal single selection.
				// Example: folderPosition 2 gives tmpPos 14.
				int position = 0;
				isSelectedAll = false;
				adapter.setSelectedItem(gridArray.get(position).itemPath);
				edit.putInt("theme_no", position);
				edit.putBoolean("isSelectedAll", false);
				edit.putString("selectedTheme",
						gridArray.get(position).itemPath.replace(
								"file:///android_asset/", ""));
				edit.putString("folderName", folderName);
				edit.putInt("folderPosition", folderPosition);
				edit.putBoolean("onlineThemeSelected", false);
				edit.putString("packName", getPackageName());

				Utils.onlineThemeSelected = false;

				tmpPos = position;
				switch (folderPosition) {
				case 1:
					tmpPos += 7;
					break;

				case 2:
					tmpPos += 14;
					break;

				case 3:
					tmpPos += 21;
					break;
				}
				// Utils and the preferences get new text and hint colours only when the table
				// covers tmpPos.
				if (SimpleIME.char_colorCodes != null
						&& SimpleIME.char_colorCodes.length > tmpPos) {

					Utils.textColorCode = Utils.hintColorCode = SimpleIME.char_colorCodes[tmpPos];

					edit.putInt("textColorCode",
							SimpleIME.char_colorCodes[tmpPos]);
					edit.putInt("hintColorCode",
							SimpleIME.char_colorCodes[tmpPos]);
				}

				Utils.swipeColorCode = Utils.swipe_colorCodes[tmpPos];
				edit.putInt("swipeColorCode", Utils.swipeColorCode);


				// With no custom photo or colour flag, the task runs at once; otherwise the same
				// Yes/No dialog is shown. isStatic is not checked on this path.
				if (!Utils.isPhotoSet && !Utils.isLandScapePhotoSet
						&& !Utils.ispotraitbgcolorchange
						&& !Utils.islandscapebgcolorchange) {

					// Resets transparency, chooses an image call from the flags read again at run
					// time, saves, and then stops the alarm.
					class setAllTheme extends AsyncTask<Void, Void, Void> {
						@Override
						protected Void doInBackground(Void... params) {

							Utils.transparentKey = 255;
							Utils.transparentTopbg = 255;
							edit.putInt("KeyTrans", 255);
							edit.putInt("transparentTopbg", 255);

							if (!Utils.isPhotoSet && !Utils.isLandScapePhotoSet
									&& !Utils.ispotraitbgcolorchange
									&& !Utils.islandscapebgcolorchange) {

								Utils.setPhoto(getApplicationContext(), tmpPos);

								Utils.isPhotoSet = false;
								Utils.isLandScapePhotoSet = false;
								edit.putBoolean("isPhotoSet", false);
								edit.putBoolean("isLandScapePhotoSet", false);

								Utils.ispotraitbgcolorchange = false;
								edit.putBoolean("ispotraitbgcolorchange", false);

								Utils.islandscapebgcolorchange = false;
								edit.putBoolean("islandscapebgcolorchange",
										false);

							} else if (!Utils.isLandScapePhotoSet
									&& !Utils.islandscapebgcolorchange) {

								Utils.isLandScapePhotoSet = false;
								edit.putBoolean("isLandScapePhotoSet", false);

								Utils.setPhotoLandscapeOnly(
										getApplicationContext(), tmpPos);

								Utils.islandscapebgcolorchange = false;
								edit.putBoolean("islandscapebgcolorchange",
										false);

							} else if (!Utils.isPhotoSet
									&& !Utils.ispotraitbgcolorchange) {

								Utils.isPhotoSet = false;
								edit.putBoolean("isPhotoSet", false);

								Utils.setPhotoPortraitOnly(
										getApplicationContext(), tmpPos);

								Utils.ispotraitbgcolorchange = false;
								edit.putBoolean("ispotraitbgcolorchange", false);
							}


							if (Utils.isUpHoneycomb)
								edit.apply();
							else
								edit.commit();

							Utils.stopAlarm(getApplicationContext());

							return null;
						}
					}
					if (Utils.isUpHoneycomb)
						new setAllTheme()
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						new setAllTheme().execute();
				} else {

					// Not cancelable, so the user's answer always starts one task, and each task
					// ends by stopping the alarm.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							act);
					builder.setCancelable(false);
					builder.setMessage(R.string.Alert_string)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										// Yes: full reset to setPhoto with transparency 255 and
										// all four flags cleared, then the alarm stops.
										public void onClick(
												DialogInterface dialog,
												int which) {
											class setAllTheme extends
													AsyncTask<Void, Void, Void> {
												@Override
												protected Void doInBackground(
														Void... params) {

													Utils.transparentKey = 255;
													Utils.transparentTopbg = 255;
													edit.putInt("KeyTrans", 255);
													edit.putInt(
															"transparentTopbg",
															255);

													Utils.setPhoto(
															getApplicationContext(),
															tmpPos);

													Utils.isPhotoSet = false;
													Utils.isLandScapePhotoSet = false;
													edit.putBoolean(
															"isPhotoSet", false);
													edit.putBoolean(
															"isLandScapePhotoSet",
															false);

													Utils.ispotraitbgcolorchange = false;
													edit.putBoolean(
															"ispotraitbgcolorchange",
															false);

													Utils.islandscapebgcolorchange = false;
													edit.putBoolean(
															"islandscapebgcolorchange",
															false);

													if (Utils.isUpHoneycomb)
														edit.apply();
													else
														edit.commit();

													Utils.stopAlarm(getApplicationContext());

													return null;
												}
											}
											if (Utils.isUpHoneycomb)
												new setAllTheme()
														.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											else
												new setAllTheme().execute();
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										// No: the same three-way choice that keeps the customised
										// side, without changing transparency, then the alarm
										// stops.
										public void onClick(
												DialogInterface dialog, int which) {
											class setAllTheme extends
													AsyncTask<Void, Void, Void> {
												@Override
												protected Void doInBackground(
														Void... params) {

													if (!Utils.isPhotoSet
															&& !Utils.isLandScapePhotoSet
															&& !Utils.ispotraitbgcolorchange
															&& !Utils.islandscapebgcolorchange) {

														Utils.setPhoto(
																getApplicationContext(),
																tmpPos);

														Utils.isPhotoSet = false;
														Utils.isLandScapePhotoSet = false;
														edit.putBoolean(
																"isPhotoSet",
																false);
														edit.putBoolean(
																"isLandScapePhotoSet",
																false);

														Utils.ispotraitbgcolorchange = false;
														edit.putBoolean(
																"ispotraitbgcolorchange",
																false);

														Utils.islandscapebgcolorchange = false;
														edit.putBoolean(
																"islandscapebgcolorchange",
																false);

													} else if (!Utils.isLandScapePhotoSet
															&& !Utils.islandscapebgcolorchange) {

														Utils.isLandScapePhotoSet = false;
														edit.putBoolean(
																"isLandScapePhotoSet",
																false);

														Utils.setPhotoLandscapeOnly(
																getApplicationContext(),
																tmpPos);

														Utils.islandscapebgcolorchange = false;
														edit.putBoolean(
																"islandscapebgcolorchange",
																false);

													} else if (!Utils.isPhotoSet
															&& !Utils.ispotraitbgcolorchange) {

														Utils.isPhotoSet = false;
														edit.putBoolean(
																"isPhotoSet",
																false);

														Utils.setPhotoPortraitOnly(
																getApplicationContext(),
																tmpPos);

														Utils.ispotraitbgcolorchange = false;
														edit.putBoolean(
																"ispotraitbgcolorchange",
																false);
													}

													if (Utils.isUpHoneycomb)
														edit.apply();
													else
														edit.commit();

													Utils.stopAlarm(getApplicationContext());

													return null;

												}
											}
											if (Utils.isUpHoneycomb)
												new setAllTheme()
														.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											else
												new setAllTheme().execute();
										}
									}).show();
				}
				// Queued right after the dialog or task starts, without waiting for the user's
				// answer or for the task to finish.
				Utils.swipeColorCode = Utils.swipe_colorCodes[tmpPos];
				edit.putInt("swipeColorCode", Utils.swipeColorCode);
				edit.putInt("tmpPos", tmpPos);

				// position is 0 here, so the first item of the folder becomes the selected theme
				// number.
				Utils.selectedThemeNo = position;

				// Saves the keys queued on the main thread in this branch.
				if (Utils.isUpHoneycomb)
					edit.apply();
				else
					edit.commit();

			}
		}
	}
}
