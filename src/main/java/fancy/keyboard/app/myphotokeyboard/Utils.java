/*
 * Keeps the app-wide settings as static fields loaded from the THEME_PREFS preferences, alongside
 * helpers for dp conversion, keyboard image sizing, the theme-change alarm and the foreground app.
 * Until setStaticVariables runs, every field holds its initializer or Java default. That method
 * also fills the language and font lists and sets the storage paths. keyboardSize, imageSize,
 * keyboardImage and saveImage chain together to turn a theme picture into the PNG files named by
 * PORTRAIT_IMAGE and LANDSCAPE_IMAGE. startAlarm and stopAlarm build their PendingIntent through
 * the same method, so the cancel matches the alarm that was set.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The settings shared by the app's screens and the keyboard, as static fields, and the helpers
 * they all use. Every setting is stored in the THEME_PREFS preferences by the screen that changes
 * it and read back by setStaticVariables under the same key.
 */
public class Utils {
    public static final String THEME_PREFS = "THEME_PREFS";
    /**
     * Evaluated once, when the class loads.
     */
    public static boolean isUpHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static Timer timer = new Timer();
    public static int w, h;
    public static int CurrentLang, selectedLang, selectedSountID, selectedThemeNo, flg_lang_change, SelectedFancyFont;
    public static String selectLangName = "English";
    public static ArrayList<String> langueges = new ArrayList<>();
    public static ArrayList<String> SuggestionWords = new ArrayList<>();
    public static ArrayList<String> backupWord = new ArrayList<>();
    /**
     * -1 means no height is chosen; keyboardSize then falls back to a fraction of the screen.
     */
    public static int DynamicKeyboardHeight = -1, DynamicKeyboardHeightLandScape = -1;
    public static int progress, progressDefault, progressDefaultLand, suggestiontextsize, keypadtextSize;
    /**
     * swipeColorCode -1 makes ThemeKeyboardView use its built-in trail colour. The transparency
     * values are alpha levels from 0 to 255, where 255 is fully opaque.
     */
    public static int textColorCode, hintColorCode, swipeColorCode = -1, transparentKey = 255, transparentTopbg = 255;
    public static float mFxVolume;
    public static boolean SuggestionView, isSoundOn, isVibrateOn, isPreviewEnabled, isCapsOn, swipeEnable, popupAnim,
            isWordPrediction, isEmojiSuggestion, isAndroidEmoji, emojisupport, isPhotoSet, isLandScapePhotoSet,
            ispotraitbgcolorchange, islandscapebgcolorchange, isStatic, onlineThemeSelected, packageisLoad,
            dictionaryisLoad, isFromBoot, isSearchOpen, isAutoSpellEnable, isComeFromBootingActivity, fiveminNofication;
    /**
     * Null until setStaticVariables has run.
     */
    public static String storePath, backupPath, rootPath, appDataPath;
    /** Position 0 is the system key click; the others are the app's own click sounds. */
    public static int[] soundList = new int[]{0, R.raw.click_1, R.raw.click_2, R.raw.click_3};
    /** Swipe trail colour of each theme position (folder x 7 + theme), as SimpleIME.char_colorCodes. */
    public static int[] swipe_colorCodes = new int[]{-14521120, -1092784, -1294214, -5552196, -12627531,
            -14575885, -10011977, -14273992, -8825528, -16611119, -16742021, -16757440, -13154481,
            -10453621, -16728876, -12434878, -10354454, -11922292, -6381922, -2937041, -12756226,
            -12232092, -14983648, -37120, -8708190, -16725933, -16540699, -720809};
    public static final int NOTIFICATION_ID = 1, Noti_ID = 2, HourNotification = 10, MinuteNotification = 0, SecondNotification = 0;
    /**
     * The 24L makes the product long arithmetic: one day is 86,400,000 ms and seven days
     * 604,800,000 ms.
     */
    public static final long onDayMilisecond = 24L * 60 * 60 * 1000, sevendayMillisecond = 7 * onDayMilisecond;
    /**
     * File names inside getFilesDir(), written by saveImage.
     */
    public static final String PORTRAIT_IMAGE = "keyboard_image.png", LANDSCAPE_IMAGE = "keyboard_image_land.png";
    public static int portraitBgColor, landscapeBgColor;
    public static long afterthisdayShowNotificationForPotrait, iferaseNoficationThenCallMilliSecond;
    /** How often the select-all rotation moves to the next theme. */
    public static final long THEME_CHANGE_INTERVAL = AlarmManager.INTERVAL_HOUR;
    /**
     * The intent also names ThemeChangeReceiver explicitly with setClass, so the broadcast reaches
     * that receiver directly.
     */
    private static final String THEME_CHANGED_ACTION = "KEYBOARD_THEME_CHANGED";

    /** Keyboard background of each theme position 0..27: folder 0 is the static themes. */
    private static final int[] THEME_BACKGROUNDS = {R.drawable.static_1, R.drawable.static_2,
            R.drawable.static_3, R.drawable.static_4, R.drawable.static_5, R.drawable.static_6,
            R.drawable.static_7, R.drawable.galaxy_1, R.drawable.galaxy_2, R.drawable.galaxy_3,
            R.drawable.galaxy_4, R.drawable.galaxy_5, R.drawable.galaxy_6, R.drawable.galaxy_7,
            R.drawable.galaxy_8, R.drawable.galaxy_9, R.drawable.galaxy_10, R.drawable.galaxy_11,
            R.drawable.galaxy_12, R.drawable.galaxy_13, R.drawable.galaxy_14, R.drawable.galaxy_15,
            R.drawable.galaxy_16, R.drawable.galaxy_17, R.drawable.galaxy_18, R.drawable.images,
            R.drawable.images1, R.drawable.images2};

    /**
     * Every field is overwritten from its key, and a missing key yields the default given here, so
     * calling this again reloads the current settings.
     */
    public static void setStaticVariables(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE);
        SuggestionView = prefs.getBoolean("suggestionEnable", true);
        isSoundOn = prefs.getBoolean("soundEnable", false);
        progress = prefs.getInt("progress", 50);
        mFxVolume = prefs.getFloat("soundLevel", 0.5f);
        isVibrateOn = prefs.getBoolean("vibEnable", false);
        isPreviewEnabled = prefs.getBoolean("prevEnable", true);
        isCapsOn = prefs.getBoolean("capsEnable", true);
        DynamicKeyboardHeight = prefs.getInt("keyboardHeight", -1);
        DynamicKeyboardHeightLandScape = prefs.getInt("keyboardHeightLand", -1);
        progressDefault = prefs.getInt("progressDefault", 1);
        progressDefaultLand = prefs.getInt("progressDefaultLand", 2);
        suggestiontextsize = prefs.getInt("suggetiontextsize", 15);
        keypadtextSize = prefs.getInt("keypadtextSize", 0);
        textColorCode = prefs.getInt("textColorCode", Color.WHITE);
        hintColorCode = prefs.getInt("hintColorCode", Color.WHITE);
        swipeColorCode = prefs.getInt("swipeColorCode", -1);
        swipeEnable = prefs.getBoolean("swipeEnable", false);
        popupAnim = prefs.getBoolean("popupAnim", false);
        isWordPrediction = prefs.getBoolean("isWordPrediction", true);
        isEmojiSuggestion = prefs.getBoolean("isEmojiSuggestion", false);
        isAndroidEmoji = prefs.getBoolean("isAndroidEmoji", false);
        emojisupport = prefs.getBoolean("emojisupport", false);
        isAutoSpellEnable = prefs.getBoolean("isAutoSpellEnable", false);
        transparentKey = prefs.getInt("KeyTrans", 255);
        transparentTopbg = prefs.getInt("transparentTopbg", 255);
        isPhotoSet = prefs.getBoolean("isPhotoSet", false);
        isLandScapePhotoSet = prefs.getBoolean("isLandScapePhotoSet", false);
        ispotraitbgcolorchange = prefs.getBoolean("ispotraitbgcolorchange", false);
        islandscapebgcolorchange = prefs.getBoolean("islandscapebgcolorchange", false);
        portraitBgColor = prefs.getInt("portraitBgColor", Color.BLACK);
        landscapeBgColor = prefs.getInt("landscapeBgColor", Color.BLACK);
        afterthisdayShowNotificationForPotrait = prefs.getLong("photoSetTime", 0);
        CurrentLang = prefs.getInt("CurrLang", 0);
        selectedLang = prefs.getInt("SelectLang", 0);
        selectLangName = prefs.getString("SelectLangName", "English");
        flg_lang_change = prefs.getInt("flg_lang_change", 0);
        selectedSountID = prefs.getInt("selectedSountID", 0);
        isStatic = prefs.getBoolean("staticTheme", true);
        onlineThemeSelected = prefs.getBoolean("onlineThemeSelected", false);
        selectedThemeNo = prefs.getInt("theme_no", 0);
        packageisLoad = prefs.getBoolean("pkgload", false);
        fiveminNofication = prefs.getBoolean("fiveMinNoti", false);
        iferaseNoficationThenCallMilliSecond = prefs.getLong("tomorrowMili", 0);
        SelectedFancyFont = prefs.getInt("SelectedFancyFont", 0);
        // A missing stored list leaves langueges as it is; addEnglishLayouts is called after the
        // stored languages are read.
        readList(prefs.getString("SelectedLanguages", null), langueges);
        LangActivity.addEnglishLayouts(context);
        readList(prefs.getString("FancyFontList", null), FancyFont.FancyFontList);
        // The stored font list replaces stringarr only when it deserializes to a non-null object;
        // an IOException leaves stringarr unchanged.
        try {
            Object fonts = ObjectSerializer.deserialize(prefs.getString("FancyList", null));
            if (fonts != null) {
                FancyFont.stringarr.clear();
                FancyFont.stringarr.addAll((ArrayList<String[]>) fonts);
            }
        } catch (IOException e) {
        }

        // The same folder StartActivity chooses: external app files when there are any.
        File dataDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        if (dataDir == null)
            dataDir = context.getFilesDir();
        // A stored storePath wins; otherwise the default is the gifdata folder under dataDir.
        // backupPath keeps a trailing slash for appending file names.
        storePath = prefs.getString("storePath", dataDir.getAbsolutePath() + "/gifdata");
        appDataPath = storePath;
        backupPath = storePath + "/Dictionary/";
        // Always internal storage, whatever storePath holds.
        rootPath = context.getFilesDir().getAbsolutePath();
    }

    /** Replaces the list's entries with the strings of a stored JSON array, when one is stored. */
    private static void readList(String json, ArrayList<String> list) {
        // With no stored JSON the list keeps its entries. A malformed string throws in the
        // JSONArray constructor before clear runs, so it also leaves the list untouched.
        if (json == null)
            return;
        try {
            JSONArray array = new JSONArray(json);
            list.clear();
            for (int i = 0; i < array.length(); i++)
                list.add(array.getString(i));
        } catch (JSONException e) {
        }
    }

    /**
     * Truncates toward zero: 5 dp at density 1.5 gives 7.5, returned as 7.
     */
    public static int pxFromDp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Same result as pxFromDp.
     */
    public static int DpToPx(Context context, float dp) {
        return pxFromDp(context, dp);
    }

    /**
     * Keeps the fraction: 5 dp at density 1.5 gives 7.5.
     */
    public static float dp2px(Resources resources, float dp) {
        return dp * resources.getDisplayMetrics().density;
    }

    /** Writes the background of theme position 0..27 as both keyboard images. */
    public static void setPhoto(Context context, int position) {
        // Each orientation decodes the theme resource again and crops it to its own size.
        setPhotoPortraitOnly(context, position);
        setPhotoLandscapeOnly(context, position);
    }

    /** Portrait image: the portrait imageSize; landscape image: the landscape one. */
    public static void setPhotoPortraitOnly(Context context, int position) {
        writeImage(context, position, PORTRAIT_IMAGE, false);
    }

    public static void setPhotoLandscapeOnly(Context context, int position) {
        writeImage(context, position, LANDSCAPE_IMAGE, true);
    }

    /**
     * The keyboard's {width, height} in pixels. Portrait: the screen's short side by
     * DynamicKeyboardHeight, or a third of the long side while no height is chosen; landscape: the
     * long side by DynamicKeyboardHeightLandScape, or half the short side (KeypadSettingActivity's
     * defaults).
     */
    public static int[] keyboardSize(Context context, boolean landscape) {
        // Short and long sides are taken apart from the current orientation, so the result does
        // not depend on how the device is held. On a 1080x2340 screen with no heights chosen,
        // portrait is {1080, 780} and landscape {2340, 540}.
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(m.widthPixels, m.heightPixels), longSide = Math.max(m.widthPixels, m.heightPixels);
        if (landscape)
            return new int[]{longSide, DynamicKeyboardHeightLandScape != -1 ? DynamicKeyboardHeightLandScape : shortSide / 2};
        return new int[]{shortSide, DynamicKeyboardHeight != -1 ? DynamicKeyboardHeight : longSide / 3};
    }

    /** The keyboard image's {width, height}: the keys and the top bar, which it is drawn behind. */
    public static int[] imageSize(Context context, boolean landscape) {
        int[] size = keyboardSize(context, landscape);
        // Adds the top bar height to the keyboard height.
        size[1] += context.getResources().getDimensionPixelSize(R.dimen.kb_topbar);
        return size;
    }

    /** Scales the picture to cover the keyboard image of that orientation and crops its middle. */
    public static Bitmap keyboardImage(Context context, Bitmap src, boolean landscape) {
        int[] size = imageSize(context, landscape);
        // The larger ratio makes the picture cover both sides. For a 1080x900 target and a 500x500
        // source the ratios are 2.16 and 1.8, so 2.16 wins: the source scales to 1080x1080 and the
        // crop starts 90 px down.
        float scale = Math.max((float) size[0] / src.getWidth(), (float) size[1] / src.getHeight());
        // Math.max keeps rounding from leaving the scaled size below the target, so the crop below
        // stays inside the bitmap.
        int sw = Math.max(size[0], Math.round(src.getWidth() * scale));
        int sh = Math.max(size[1], Math.round(src.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(src, sw, sh, true);
        return Bitmap.createBitmap(scaled, (sw - size[0]) / 2, (sh - size[1]) / 2, size[0], size[1]);
    }

    private static void writeImage(Context context, int position, String name, boolean landscape) {
        // position indexes THEME_BACKGROUNDS, so it must be 0 to 27 or the lookup throws.
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), THEME_BACKGROUNDS[position]);
        saveImage(context, keyboardImage(context, source, landscape), name);
    }

    /** Writes the bitmap as the keyboard image of that name in the files dir; false when it fails. */
    public static boolean saveImage(Context context, Bitmap bitmap, String name) {
        FileOutputStream out = null;
        try {
            // An existing file of the same name is replaced.
            out = new FileOutputStream(new File(context.getFilesDir(), name));
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }

    /** The select-all rotation: ThemeChangeReceiver moves to the next theme at every interval. */
    public static void startAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. The first change comes one interval from now, then repeats
        // every interval.
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + THEME_CHANGE_INTERVAL,
                THEME_CHANGE_INTERVAL, themeChangeIntent(context));
    }

    public static void stopAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager matches the PendingIntent by intent equality, which ignores extras, so this
        // cancels the alarm even when isOnline has changed since startAlarm.
        am.cancel(themeChangeIntent(context));
    }

    private static PendingIntent themeChangeIntent(Context context) {
        Intent intent = new Intent(THEME_CHANGED_ACTION).setClass(context, ThemeChangeReceiver.class);
        intent.putExtra("fromAlarm", true);
        intent.putExtra("isOnline", onlineThemeSelected);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent with the
        // current onlineThemeSelected. Newer Android versions require a mutability flag, which
        // FLAG_IMMUTABLE supplies.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Refreshes the running keyboard's language list after Utils.langueges changed. */
    public static void setLangAdapter(Context context) {
        // Does nothing while the keyboard service is not running.
        if (SimpleIME.ims != null)
            ((SimpleIME) SimpleIME.ims).refreshLangList();
    }

    /** The package of the app last in the foreground, or null without usage access. */
    public static String getCurrentProcess(Context context) {
        // The USAGE_STATS_SERVICE constant exists from API 22.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
            return null;
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Only the last minute is queried; without usage access the list comes back empty, so the
        // result is null.
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 1000, now);
        UsageStats last = null;
        // Keeps the entry with the latest lastTimeUsed.
        if (stats != null)
            for (UsageStats s : stats)
                if (last == null || s.getLastTimeUsed() > last.getLastTimeUsed())
                    last = s;
        return last == null ? null : last.getPackageName();
    }
}
