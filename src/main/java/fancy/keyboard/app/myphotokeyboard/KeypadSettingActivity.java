/*
 * A settings screen for the keyboard, built on an activity. It reads the current values from
 * static fields in Utils and shows them in check boxes, seek bars, color swatches and an emoji
 * preview. Each user change writes the new value back to that Utils field and to a key in the
 * Utils.THEME_PREFS SharedPreferences, through the one shared editor. onCreate looks up views and
 * attaches listeners in a set order. Back navigation may first show a full-screen ad, and it can
 * restart StartActivity when the launching intent asked for that.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.splunk.mint.Mint;

import fancy.keyboard.app.myphotokeyboard.adapter.ColorGridAdapter;

public class KeypadSettingActivity extends Activity {

    /**
     * Looked up in findViewByID. Their listeners are attached later in onCreate, so setting their
     * initial checked state does not write any preferences.
     */
    CheckBox suggestionOnOffchk, soundOnOffchk, vibrateOnOffchk,
            capsOnOffchk, previewOnOffchk;
    /**
     * heightSeeker, landheightSeeker and SuggetionTextSize are assigned in FindViewByIDs.
     * soundVolume is assigned in findViewByID.
     */
    SeekBar soundVolume, heightSeeker, landheightSeeker, SuggetionTextSize;
    ImageButton back, smallbtn, mediumbtn, largebtn, setting;
    View textColorview, previewTextColorview, swipeColorView;
    /**
     * Read from the "backflg" extra of the launching intent. When true, leaving this screen starts
     * StartActivity in a fresh task.
     */
    boolean flg = false;
    PopupWindow pwindow;
    AdRequest adRequest;
    /**
     * Filled in onCreate from the display metrics before FindViewByIDs runs. The seek bar
     * listeners add or subtract dp steps from these pixel bases.
     */
    int screenHieght = 0;
    int defaultKeyboardHeight = 0;
    int defaultKeyboardHeightland = 0;
    int landscapeKeyboardHeight = 0;
    String[] arr = {"Tell Your Friend", "Rate Us"};
    /**
     * The one editor shared by every listener. Each write is followed by commit or apply in the
     * same handler.
     */
    SharedPreferences.Editor edit;
    SharedPreferences prefs;
    RelativeLayout rl_fontframe_large, rl_fontframe_midium,
            rl_fontframe_small;

    /**
     * Created and loaded by loadInit. onBackPressed reads it, so loadInit has to run before the
     * user can go back.
     */
    private InterstitialAd mInterstitialAd;

    public KeypadSettingActivity() {

    }

    /**
     * Clears the keep-screen-on flag that onCreate added, so the flag lasts only as long as this
     * activity.
     */
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_keypad_setting);
        // Starts a Mint session under the id taken from the string resources, before any view
        // setup.
        Mint.initAndStartSession(this.getApplication(),
                getString(R.string.bugseance_id));

        // Ad loading is wrapped so that a missing adView or a load failure does not stop the rest
        // of the screen from being set up.
        try {
            NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {

        }

        // Builds the interstitial early so it has time to load before onBackPressed checks
        // isLoaded.
        loadInit();
        prefs = getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
        edit = prefs.edit();

        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Opening this screen always turns auto spell off, both in preferences and in the static
        // Utils flag.
        edit.putBoolean("isAutoSpellEnable", false);
        edit.commit();
        Utils.isAutoSpellEnable = false;
        textColorview = findViewById(R.id.textColorview);
        previewTextColorview = findViewById(R.id.previewColorview);
        swipeColorView = findViewById(R.id.swipeColorview);

        // Portrait base is one third of the current height, and landscape base is half of the
        // current width. For example, with 1080x1920 metrics the portrait base is 640 px and the
        // landscape base is 540 px. The metrics come from whichever orientation is active when the
        // screen opens.
        defaultKeyboardHeight = metrics.heightPixels / 3;
        defaultKeyboardHeightland = metrics.widthPixels / 2;
        landscapeKeyboardHeight = metrics.widthPixels;
        screenHieght = metrics.heightPixels;
        // Has to come after the base heights are computed and after the three color views are
        // found, because it seeds the height bars from defaultKeyboardHeight and tints
        // textColorview and previewTextColorview.
        FindViewByIDs();

        heightSeeker
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The height is applied only when the thumb is released, because
                        // onProgressChanged does nothing. Each step 0–4 maps to the portrait base
                        // plus a dp offset converted to pixels: −20, 0, +60, +110 and +160 dp.
                        // Step 1 is the unchanged base.
                        int progress = heightSeeker.getProgress();

                        switch (progress) {
                            case 0:
                                Utils.DynamicKeyboardHeight = defaultKeyboardHeight
                                        - Utils.pxFromDp(
                                        getApplicationContext(), 20);
                                break;
                            case 1:
                                Utils.DynamicKeyboardHeight = defaultKeyboardHeight;
                                break;
                            case 2:
                                Utils.DynamicKeyboardHeight = (defaultKeyboardHeight + Utils
                                        .pxFromDp(getApplicationContext(), 60));
                                break;
                            case 3:
                                Utils.DynamicKeyboardHeight = (defaultKeyboardHeight + Utils
                                        .pxFromDp(getApplicationContext(), 110));
                                break;
                            case 4:
                                Utils.DynamicKeyboardHeight = (defaultKeyboardHeight + Utils
                                        .pxFromDp(getApplicationContext(), 160));
                                break;
                            default:
                                Utils.DynamicKeyboardHeight = defaultKeyboardHeight;
                                break;
                        }
                        // Both the pixel height and the step are stored, so the bar can be
                        // restored to the same position next time without reversing the
                        // computation.
                        Utils.progressDefault = progress;
                        edit.putInt("keyboardHeight",
                                Utils.DynamicKeyboardHeight);
                        edit.putInt("progressDefault", progress);

                        edit.commit();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                    }
                });

        this.findViewById(R.id.BackButton).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        landheightSeeker
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Landscape steps 0–4 map to the landscape base plus −20, −10, 0, +20 and
                        // +40 dp. Step 2 is the unchanged base, which is why FindViewByIDs starts
                        // this bar at 2.
                        int progress = landheightSeeker.getProgress();

                        switch (progress) {
                            case 0:
                                Utils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland
                                        - Utils.pxFromDp(
                                        getApplicationContext(), 20);
                                break;
                            case 1:
                                Utils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland
                                        - Utils.pxFromDp(
                                        getApplicationContext(), 10);
                                break;
                            case 2:
                                Utils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
                                break;
                            case 3:
                                Utils.DynamicKeyboardHeightLandScape = (defaultKeyboardHeightland + Utils
                                        .pxFromDp(getApplicationContext(), 20));
                                break;
                            case 4:
                                Utils.DynamicKeyboardHeightLandScape = (defaultKeyboardHeightland + Utils
                                        .pxFromDp(getApplicationContext(), 40));
                                break;
                            default:
                                Utils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
                                break;
                        }
                        Utils.progressDefaultLand = progress;
                        edit.putInt("keyboardHeightLand",
                                Utils.DynamicKeyboardHeightLandScape);
                        edit.putInt("progressDefaultLand", progress);
                        edit.commit();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                    }
                });

        SuggetionTextSize
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        // The bar's max is 9, so progress 0–9 is stored. For example, progress 4
                        // stores 14, and FindViewByIDs later turns 14 back into progress 14 % 10 =
                        // 4.
                        int progress = SuggetionTextSize.getProgress();

                        // Suggestion text size runs from 10 to 19
                        Utils.suggestiontextsize = 10 + progress;
                        edit.putInt("suggetiontextsize",
                                Utils.suggestiontextsize);
                        edit.commit();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                    }
                });

        // Calls getExtras directly, so this screen expects to be started with an extras bundle
        // holding "backflg".
        flg = this.getIntent().getExtras().getBoolean("backflg");
        // Runs after prefs is assigned, because it reads "popupAnim" from it. It also assigns
        // suggestionOnOffchk and soundVolume, which the listeners below depend on.
        findViewByID();

        suggestionOnOffchk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edit.putBoolean("suggestionEnable", isChecked);
                edit.commit();
                Utils.SuggestionView = isChecked;
                // When word prediction is on, any change to the suggestion box unchecks both
                // boxes. Unchecking wordprediction fires its own listener, which writes
                // suggestionEnable and isWordPrediction as false, and then the flag is cleared
                // here as well.
                if (Utils.isWordPrediction) {
                    suggestionOnOffchk.setChecked(false);
                    wordprediction.setChecked(false);
                    Utils.isWordPrediction = false;
                    edit.putBoolean("isWordPrediction", Utils.isWordPrediction);
                    edit.commit();
                }
            }
        });

        CheckBox chkSwipe = (CheckBox) findViewById(R.id.chkSwipe);
        // The swipe box is seeded from preferences rather than from a Utils field. Its listener is
        // attached afterwards, so this seeding does not rewrite the key.
        chkSwipe.setChecked(prefs.getBoolean("swipeEnable", false));
        chkSwipe.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edit.putBoolean("swipeEnable", isChecked);
                edit.commit();
                Utils.swipeEnable = isChecked;
            }
        });
        soundOnOffchk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edit.putBoolean("soundEnable", isChecked);
                edit.commit();
                Utils.isSoundOn = isChecked;
            }
        });

        vibrateOnOffchk
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        edit.putBoolean("vibEnable", isChecked);
                        edit.commit();
                        Utils.isVibrateOn = isChecked;
                    }
                });
        previewOnOffchk
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        edit.putBoolean("prevEnable", isChecked);
                        edit.commit();
                        Utils.isPreviewEnabled = isChecked;
                    }
                });
        capsOnOffchk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edit.putBoolean("capsEnable", isChecked);
                edit.commit();
                Utils.isCapsOn = isChecked;
            }
        });

        soundVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Utils.progress = soundVolume.getProgress();
                // Progress 0–100 becomes a volume factor from 0.0 to 1.0. For example, 35 is
                // stored as int 35 under "progress" and as 0.35f under "soundLevel".
                float pro = Utils.progress / 100f;
                Utils.mFxVolume = pro;
                edit.putInt("progress", Utils.progress);
                edit.putFloat("soundLevel", pro);
                edit.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the application context. The popup itself is built on the activity and
                // only reads the package name from this context.
                openPopupMenu(getApplicationContext(), setting);
            }
        });
    }

    /**
     * Builds a new popup menu on every call and anchors it below btn. Each of its four rows starts
     * a single intent (view, share or store page) and then dismisses the popup.
     */
    @SuppressLint("NewApi")
    public void openPopupMenu(final Context context, final ImageButton btn) {
        pwindow = new PopupWindow(this);
        // Gives the popup a non-null background. Together with setOutsideTouchable below, this
        // lets a touch outside the popup close it on older platform levels.
        pwindow.setBackgroundDrawable(new BitmapDrawable());
        LayoutInflater layoutInflater = getLayoutInflater();

        View contentView = layoutInflater.inflate(R.layout.pop_window, null);
        pwindow.setContentView(contentView);

        LinearLayout lltellurfrd = (LinearLayout) contentView
                .findViewById(R.id.lltellurfrd);
        LinearLayout llrateus = (LinearLayout) contentView
                .findViewById(R.id.llrateus);
        LinearLayout ll_followonfb = (LinearLayout) contentView
                .findViewById(R.id.ll_followonfb);

        LinearLayout ll_privacy = (LinearLayout) contentView
                .findViewById(R.id.ll_privacy);
        ll_privacy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://privacy-pages.example/2017/05/"
                                    + "privacy-policy"
                                    + ".html"));
                    // The page opens only when some activity can handle a view intent for it.
                    // Otherwise nothing opens and the popup just closes.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(getApplicationContext(),
                            " unable to find market app", Toast.LENGTH_LONG)
                            .show();
                }

                pwindow.dismiss();
            }
        });
        lltellurfrd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, getResources()
                            .getString(R.string.app_name));
                    // The share body is the share_message string with the package name appended
                    // directly. The chooser lets the user pick the target app.
                    String sAux = getResources().getString(
                            R.string.share_message)
                            + getPackageName();
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "Choose one"));
                } catch (Exception e) {
                }
                pwindow.dismiss();
            }
        });
        llrateus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tries a market: URI first. If no app handles that scheme, the
                // ActivityNotFoundException falls back to the web store page for the same package
                // id.
                Uri uri = Uri.parse("market://details?id="
                        + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + context.getPackageName())));
                }
                pwindow.dismiss();
            }
        });

        ll_followonfb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                startActivity(intent);
                pwindow.dismiss();
            }
        });

        // Making the popup focusable lets it take back presses and keeps touches off the screen
        // behind it while it is open.
        pwindow.setFocusable(true);
        pwindow.setWindowLayoutMode(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pwindow.setOutsideTouchable(true);
        // Drops the popup 20 px below the left edge of the anchor button.
        pwindow.showAsDropDown(btn, 0, 20);
    }

    /**
     * Finds the general option views and seeds them from the Utils fields, with listeners attached
     * only afterwards. It also wires the three text-size buttons to the shared textSizeListner.
     */
    private void findViewByID() {
        rl_fontframe_large = (RelativeLayout) findViewById(R.id.rl_fontframe_large);
        rl_fontframe_midium = (RelativeLayout) findViewById(R.id.rl_fontframe_midium);
        rl_fontframe_small = (RelativeLayout) findViewById(R.id.rl_fontframe_small);
        back = (ImageButton) findViewById(R.id.BackButton);

        setting = (ImageButton) findViewById(R.id.btnkeyboardSetting);
        capsOnOffchk = (CheckBox) findViewById(R.id.checkBox1);
        previewOnOffchk = (CheckBox) findViewById(R.id.checkBox2);
        vibrateOnOffchk = (CheckBox) findViewById(R.id.checkBox3);
        soundOnOffchk = (CheckBox) findViewById(R.id.checkBox4);
        suggestionOnOffchk = (CheckBox) findViewById(R.id.checkBox5);
        smallbtn = (ImageButton) findViewById(R.id.btnsmall);
        mediumbtn = (ImageButton) findViewById(R.id.btnmedium);
        largebtn = (ImageButton) findViewById(R.id.btnlarge);
        smallbtn.setOnClickListener(textSizeListner);
        mediumbtn.setOnClickListener(textSizeListner);
        largebtn.setOnClickListener(textSizeListner);
        // Only the sign of keypadtextSize matters here. Zero frames the medium button, a positive
        // value frames large and a negative value frames small. This matches the values
        // textSizeListner stores.
        if (Utils.keypadtextSize == 0) {
            rl_fontframe_small.setBackground(null);
            rl_fontframe_large.setBackground(null);
            rl_fontframe_midium.setBackgroundResource(R.drawable.font_frame);
        } else if (Utils.keypadtextSize > 0) {
            rl_fontframe_midium.setBackground(null);
            rl_fontframe_small.setBackground(null);
            rl_fontframe_large.setBackgroundResource(R.drawable.font_frame);
        } else if (Utils.keypadtextSize < 0) {
            rl_fontframe_midium.setBackground(null);
            rl_fontframe_large.setBackground(null);
            rl_fontframe_small.setBackgroundResource(R.drawable.font_frame);
        }


        // Seeded from the "popupAnim" preference, and its listener writes both that key and
        // Utils.popupAnim.
        CheckBox popupAnim = (CheckBox) findViewById(R.id.btn_popAnim);
        popupAnim.setChecked(prefs.getBoolean("popupAnim", false));
        popupAnim.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                edit.putBoolean("popupAnim", isChecked);
                edit.commit();
                Utils.popupAnim = isChecked;
            }
        });

        soundVolume = (SeekBar) findViewById(R.id.seekBar1);

        if (Utils.SuggestionView) {
            suggestionOnOffchk.setChecked(true);
        } else {
            suggestionOnOffchk.setChecked(false);
        }

        if (Utils.isSoundOn) {
            soundOnOffchk.setChecked(true);
        } else {
            soundOnOffchk.setChecked(false);
        }
        if (Utils.isVibrateOn) {
            vibrateOnOffchk.setChecked(true);
        } else {
            vibrateOnOffchk.setChecked(false);
        }
        if (Utils.isPreviewEnabled) {
            previewOnOffchk.setChecked(true);
        } else {
            previewOnOffchk.setChecked(false);
        }
        if (Utils.isCapsOn) {
            capsOnOffchk.setChecked(true);
        } else {
            capsOnOffchk.setChecked(false);
        }
        // Sets the maximum before restoring progress, because a progress value above the bar's
        // default maximum would be clamped.
        soundVolume.setMax(100);
        soundVolume.setProgress(Utils.progress);
    }

    /**
     * With a loaded interstitial, a close listener is registered before the ad is shown. When the
     * ad closes, a fresh interstitial is loaded and, if flg is set, StartActivity is launched.
     * Without a loaded ad, the StartActivity launch happens immediately.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInit();
                    if (flg) {
                        Intent flgIntent = new Intent(getApplicationContext(),
                                StartActivity.class);
                        // NEW_TASK with CLEAR_TASK starts StartActivity as the root of a fresh
                        // task and removes the activities already in that task.
                        flgIntent
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(flgIntent);
                    }
                }
            });
            mInterstitialAd.show();
        } else {
            if (flg) {
                Intent flgIntent = new Intent(getApplicationContext(),
                        StartActivity.class);
                flgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(flgIntent);
            }
            super.onBackPressed();
        }
        super.onBackPressed();
    }

    /**
     * Shows a dialog for choosing between the Android emoji set and the image set. Six click
     * targets lead to two outcomes: the top row, first text and first box pick Android emoji, and
     * the bottom row, second text and second box pick the image set. Each outcome updates both
     * boxes, the preview image, Utils.isAndroidEmoji and the "isAndroidEmoji" key, then closes the
     * dialog.
     */
    private void showDialog() {

        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.emoji_select_dialog,
                null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        RelativeLayout top = (RelativeLayout) layout.findViewById(R.id.top);
        RelativeLayout bottom = (RelativeLayout) layout
                .findViewById(R.id.bottom);
        final CheckBox ch1 = (CheckBox) layout.findViewById(R.id.checkBox1);
        final CheckBox ch2 = (CheckBox) layout.findViewById(R.id.checkBox2);
        TextView tt1 = (TextView) layout.findViewById(R.id.textView1);
        TextView tt2 = (TextView) layout.findViewById(R.id.textView2);
        // The two boxes start as a mutually exclusive pair that mirrors the current
        // Utils.isAndroidEmoji value.
        if (Utils.isAndroidEmoji) {
            ch1.setChecked(true);
            ch2.setChecked(false);
        } else {
            ch1.setChecked(false);
            ch2.setChecked(true);
        }
        tt1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android emoji can be chosen only when Utils.emojisupport is true. Otherwise a
                // toast is shown, nothing changes, and the dialog still closes.
                if (Utils.emojisupport) {
                    ch1.setChecked(true);
                    ch2.setChecked(false);
                    Utils.isAndroidEmoji = true;
                    emojiImage.setBackgroundResource(R.drawable.emoji_sample);

                    edit.putBoolean("isAndroidEmoji", Utils.isAndroidEmoji);
                    // apply writes to disk in the background, while commit writes synchronously.
                    // Utils.isUpHoneycomb chooses between them.
                    if (Utils.isUpHoneycomb) {
                        edit.apply();
                    } else {
                        edit.commit();
                    }
                } else {

                    Toast.makeText(getApplicationContext(),
                            "Sorry! Your Device Not Supported Emoji.",
                            Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        tt2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ch1.setChecked(false);
                ch2.setChecked(true);
                emojiImage.setBackgroundResource(R.drawable.p1);
                Utils.isAndroidEmoji = false;
                edit.putBoolean("isAndroidEmoji", Utils.isAndroidEmoji);
                if (Utils.isUpHoneycomb) {
                    edit.apply();
                } else {
                    edit.commit();
                }
                dialog.dismiss();
            }
        });
        ch1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.emojisupport) {
                    ch1.setChecked(true);
                    ch2.setChecked(false);
                    emojiImage.setBackgroundResource(R.drawable.emoji_sample);
                    Utils.isAndroidEmoji = true;
                    edit.putBoolean("isAndroidEmoji", Utils.isAndroidEmoji);
                    if (Utils.isUpHoneycomb) {
                        edit.apply();
                    } else {
                        edit.commit();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Sorry! Your Device Not Supported Emoji.",
                            Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        ch2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ch1.setChecked(false);
                ch2.setChecked(true);
                emojiImage.setBackgroundResource(R.drawable.p1);
                Utils.isAndroidEmoji = false;
                edit.putBoolean("isAndroidEmoji", Utils.isAndroidEmoji);
                if (Utils.isUpHoneycomb) {
                    edit.apply();
                } else {
                    edit.commit();
                }
                dialog.dismiss();
            }
        });

        top.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.emojisupport) {
                    ch1.setChecked(true);
                    ch2.setChecked(false);
                    emojiImage.setBackgroundResource(R.drawable.emoji_sample);
                    Utils.isAndroidEmoji = true;
                    edit.putBoolean("isAndroidEmoji", Utils.isAndroidEmoji);
                    if (Utils.isUpHoneycomb) {
                        edit.apply();
                    } else {
                        edit.commit();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Sorry! Your Device Not Supported Emoji.",
                            Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        bottom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ch1.setChecked(false);
                ch2.setChecked(true);
                emojiImage.setBackgroundResource(R.drawable.p1);
                Utils.isAndroidEmoji = false;
                edit.putBoolean("isAndroidEmoji", Utils.isAndroidEmoji);
                if (Utils.isUpHoneycomb) {
                    edit.apply();
                } else {
                    edit.commit();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    CheckBox wordprediction, btn_emojiprediction;
    ImageButton emojiButton;
    ImageView emojiImage;

    /**
     * Sets up the prediction, emoji, height, text size and color controls. onCreate calls it
     * before findViewByID, so suggestionOnOffchk is still unassigned here. The word prediction
     * listener only reads that field when the user taps, by which time it has been set.
     */
    private void FindViewByIDs() {
        wordprediction = (CheckBox) findViewById(R.id.wordpredictionsdata);
        // Seeded before its listener is attached, so the initial state does not trigger the
        // listener's writes.
        wordprediction.setChecked(Utils.isWordPrediction);

        // The suggestion box takes the new state, which runs its own listener. After that,
        // suggestionEnable and isWordPrediction are both stored as isChecked.
        wordprediction.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                suggestionOnOffchk.setChecked(isChecked);
                edit.putBoolean("suggestionEnable", isChecked);
                edit.commit();
                Utils.SuggestionView = isChecked;

                Utils.isWordPrediction = isChecked;
                edit.putBoolean("isWordPrediction", Utils.isWordPrediction);
                edit.commit();

            }
        });

        btn_emojiprediction = (CheckBox) findViewById(R.id.btn_emojiprediction);
        emojiImage = (ImageView) findViewById(R.id.EmojiIcon);
        btn_emojiprediction.setChecked(Utils.isEmojiSuggestion);
        btn_emojiprediction.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Emoji suggestion is stored only while word prediction is on. Otherwise a toast
                // is shown, and the box shows the tapped state even though no preference is
                // written.
                if (Utils.isWordPrediction) {
                    Utils.isEmojiSuggestion = isChecked;
                    edit.putBoolean("isEmojiSuggestion", Utils.isEmojiSuggestion);
                    edit.commit();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please Enable Word Prediction",
                            Toast.LENGTH_LONG).show();

                }

            }
        });

        emojiButton = (ImageButton) findViewById(R.id.EmojiButton);
        // The preview image shows emoji_sample for the Android set and p1 for the image set, the
        // same pair the dialog in showDialog switches between.
        if (Utils.isAndroidEmoji) {
            emojiImage.setBackgroundResource(R.drawable.emoji_sample);
        } else {
            emojiImage.setBackgroundResource(R.drawable.p1);
        }

        emojiButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        heightSeeker = (SeekBar) findViewById(R.id.seekBarHeight);
        heightSeeker.setMax(4);
        // A value of −1 marks a portrait height that has not been chosen yet. It is replaced by
        // the base height and the bar shows step 1, which the listener maps to that same base.
        if (Utils.DynamicKeyboardHeight == -1) {
            Utils.DynamicKeyboardHeight = defaultKeyboardHeight;
            heightSeeker.setProgress(1);
        } else {
            heightSeeker.setProgress(Utils.progressDefault);
        }
        landheightSeeker = (SeekBar) findViewById(R.id.seekBarLandHeight);
        landheightSeeker.setMax(4);
        // The same −1 convention applies in landscape, where the unchanged base sits at step 2.
        if (Utils.DynamicKeyboardHeightLandScape == -1) {
            Utils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
            landheightSeeker.setProgress(2);
        } else {
            landheightSeeker.setProgress(Utils.progressDefaultLand);
        }
        SuggetionTextSize = (SeekBar) findViewById(R.id.seekBarTextSize);
        SuggetionTextSize.setMax(9);
        // Recovers the step from the stored size (10–19 maps to 0–9). For example, a size of 17
        // gives progress 7.
        SuggetionTextSize.setProgress(Utils.suggestiontextsize % 10);

        // The cast below requires roundrect to inflate as a GradientDrawable. setColor then tints
        // this view's own background.
        textColorview.setBackgroundResource(R.drawable.roundrect);
        GradientDrawable bgShape = (GradientDrawable) textColorview
                .getBackground();
        bgShape.setColor(Utils.textColorCode);

        previewTextColorview.setBackgroundResource(R.drawable.roundrect);
        // A swipe color of −1 counts as unset. In that case the swatch falls back to the value
        // that is also the first entry of the grid palette in openColorGridDialog.
        GradientDrawable d = (GradientDrawable) getResources().getDrawable(R.drawable.circular_shape);
        d.setColor(Utils.swipeColorCode != -1 ? Utils.swipeColorCode
                : -14521120);
        // setBackground exists from Jelly Bean on. Earlier levels use the older
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            swipeColorView.setBackground(d);
        else
            swipeColorView.setBackgroundDrawable(d);

        // The hint color is shown on the preview swatch. displayColor retints this same drawable
        // after a color is picked.
        GradientDrawable bgShape1 = (GradientDrawable) previewTextColorview
                .getBackground();
        bgShape1.setColor(Utils.hintColorCode);
        ImageButton openTextColorPicker = (ImageButton) this
                .findViewById(R.id.textColorBtn);
        ImageButton openSwipeColorPicker = (ImageButton) this
                .findViewById(R.id.swipeColorBtn);

        // Swipe color comes from a fixed grid of choices. Text and hint colors use the free color
        // picker in openDialog.
        openSwipeColorPicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                openColorGridDialog();

            }
        });
        openTextColorPicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current value is copied into the shared color field before the picker opens.
                // The false/true arguments choose the text color branch in displayColor.
                color = Utils.textColorCode;
                openDialog(false, true);
            }
        });

        ImageButton openPreviewTextColorPicker = (ImageButton) this
                .findViewById(R.id.ChngePreviewColorBtn);

        openPreviewTextColorPicker.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                color = Utils.hintColorCode;
                openDialog(false, false);
            }
        });
    }

    /**
     * Shows a dialog with a four-column grid of 36 fixed colors, which gives nine rows. A tap
     * stores the chosen value in Utils.swipeColorCode and "swipeColorCode", retints the swipe
     * swatch and closes the dialog.
     */
    private void openColorGridDialog() {
        // Some values appear more than once in this array, so tapping either of those cells stores
        // the same color.
        final int[] dialogColors = {-14521120, -1092784, -1294214,
                -5552196, -12627531, -14575885, -10011977, -14273992,
                -8825528, -16611119, -16742021, -16757440, -13154481,
                -10453621, -16728876, -12434878, -10354454, -11922292,
                -6381922, -8825528, -2937041, -12756226, -12232092,
                -14983648, -37120, -10011977, -8708190, -16725933,
                -16540699, -720809, -769226, -16742021, -2818048,
                -16752540, -14606047, -16728155};
        GridView gv = new GridView(getApplicationContext());

        // Padding and spacing are applied only from KitKat Watch on. Below that, the grid keeps
        // its default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            gv.setPadding(20, 20, 20, 20);
            gv.setVerticalSpacing(20);
            gv.setHorizontalSpacing(20);
        }
        final Dialog dialog = new Dialog(KeypadSettingActivity.this);
        gv.setNumColumns(4);
        gv.setGravity(Gravity.CENTER);
        gv.setColumnWidth(2);
        gv.setAdapter(new ColorGridAdapter(getApplicationContext(), dialogColors));
        gv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position comes from the same dialogColors array given to ColorGridAdapter. This
                // relies on the adapter showing the colors in array order.
                Utils.swipeColorCode = dialogColors[position];
                edit.putInt("swipeColorCode", Utils.swipeColorCode);
                edit.commit();
                GradientDrawable d = (GradientDrawable) getResources().getDrawable(R.drawable.circular_shape);
                // Uses the same −1 fallback as the initial swatch setup in FindViewByIDs, so both
                // paths tint the swipe view the same way.
                d.setColor(Utils.swipeColorCode != -1 ? Utils.swipeColorCode
                        : -14521120);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    swipeColorView.setBackground(d);
                else
                    swipeColorView.setBackgroundDrawable(d);
                dialog.dismiss();
            }
        });
        dialog.setTitle("Choose swipe color");
        dialog.setContentView(gv);

        dialog.show();

    }

    /**
     * The picker always opens at this color, opaque white, because nothing in this class changes
     * the field.
     */
    private int currentBackgroundColor = 0xffffffff;

    /**
     * Opens the color wheel picker. Only OK applies a color: it copies the selection into color
     * and calls displayColor with textmate, where true means the key text color and false means
     * the hint color. Cancel closes the dialog and leaves everything unchanged.
     */
    void openDialog(boolean supportsAlpha, final boolean textmate) {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(currentBackgroundColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int selectedColor, Integer[] allColors) {
                        Toast.makeText(getApplicationContext(),
                                "Color Successfully Set", Toast.LENGTH_SHORT)
                                .show();
                        // The selection goes through the shared color field rather than as an
                        // argument, so displayColor always applies the most recent pick.
                        color = selectedColor;
                        displayColor(textmate);
                        if (allColors != null) {
                            StringBuilder sb = null;
                            for (Integer color : allColors) {
                                if (color == null)
                                    continue;
                                if (sb == null)
                                    sb = new StringBuilder("Color List:");
                                sb.append("\r\n#"
                                        + Integer.toHexString(color)
                                        .toUpperCase());
                            }
                        }
                    }
                })
                .setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).showColorEdit(true)
                .setColorEditTextColor(
                        getResources().getColor(android.R.color.holo_blue_bright))
                .build().show();
    }

    /**
     * Shared between the click handlers and displayColor. Each picker button sets it before
     * opening, and the OK button overwrites it with the chosen color.
     */
    int color = Color.YELLOW;

    /**
     * Applies color to one of two settings, updating the Utils field, its swatch and its
     * preference key, then commits once. Only the text color branch also sets "isColorCodeChange"
     * to true.
     */
    void displayColor(boolean textmate) {
        if (textmate) {
            Utils.textColorCode = color;
            edit.putBoolean("isColorCodeChange", true);
            edit.putInt("textColorCode", Utils.textColorCode);
            GradientDrawable bgShape = (GradientDrawable) textColorview
                    .getBackground();
            bgShape.setColor(Utils.textColorCode);
        } else {
            Utils.hintColorCode = color;
            GradientDrawable bgShape1 = (GradientDrawable) previewTextColorview
                    .getBackground();
            bgShape1.setColor(Utils.hintColorCode);
            edit.putInt("hintColorCode", Utils.hintColorCode);
        }
        edit.commit();
    }

    /**
     * Replaces the interstitial with a new instance and starts loading it. onCreate calls it
     * first, and the ad close handler in onBackPressed calls it again.
     */
    public void loadInit() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full));
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Frames the chosen size button and clears the other two, then stores a signed offset. Large
     * stores +6 dp in pixels, medium stores 0 and small stores −4 dp in pixels. findViewByID reads
     * only the sign of this value to restore the frame.
     */
    private View.OnClickListener textSizeListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnlarge:
                    rl_fontframe_midium.setBackground(null);
                    rl_fontframe_small.setBackground(null);
                    rl_fontframe_large.setBackgroundResource(R.drawable.font_frame);
                    // The dp2px result is truncated to int. For example, at a density of 2.0 large
                    // stores 12 and small stores −8.
                    Utils.keypadtextSize = (int) Utils.dp2px(getResources(), 6);
                    break;
                case R.id.btnmedium:
                    rl_fontframe_large.setBackground(null);
                    rl_fontframe_small.setBackground(null);
                    rl_fontframe_midium.setBackgroundResource(R.drawable.font_frame);
                    Utils.keypadtextSize = 0;
                    break;
                case R.id.btnsmall:
                    rl_fontframe_midium.setBackground(null);
                    rl_fontframe_large.setBackground(null);
                    rl_fontframe_small.setBackgroundResource(R.drawable.font_frame);
                    Utils.keypadtextSize = (int) -Utils.dp2px(getResources(), 4);
                    break;

                default:
                    break;
            }
            // This also runs for the default case, so a view other than the three buttons would
            // rewrite the current value unchanged.
            edit.putInt("keypadtextSize", Utils.keypadtextSize);
            edit.commit();
        }
    };
}
