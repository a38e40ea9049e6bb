package fancy.keyboard.app.myphotokeyboard;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Timer;

public class Utils {
    public static final String THEME_PREFS = "THEME_PREFS";
    public static boolean isUpHoneycomb = android.os.Build.VERSION.SDK_INT >= 11;
    public static Timer timer = new Timer();
    public static int w, h;
    public static int CurrentLang, selectedLang, selectedSountID, selectedThemeNo, flg_lang_change, SelectedFancyFont;
    public static String selectLangName = "English";
    public static ArrayList<String> langueges = new ArrayList<>();
    public static ArrayList<String> SuggestionWords = new ArrayList<>();
    public static ArrayList<String> backupWord = new ArrayList<>();
    public static int DynamicKeyboardHeight = -1, DynamicKeyboardHeightLandScape = -1;
    public static int progress, progressDefault, progressDefaultLand, suggestiontextsize, keypadtextSize;
    public static int textColorCode, hintColorCode, swipeColorCode = -1, transparentKey = 255, transparentTopbg = 255;
    public static float mFxVolume;
    public static boolean SuggestionView, isSoundOn, isVibrateOn, isPreviewEnabled, isCapsOn, swipeEnable, popupAnim,
            isWordPrediction, isEmojiSuggestion, isAndroidEmoji, emojisupport, isPhotoSet, isLandScapePhotoSet,
            ispotraitbgcolorchange, islandscapebgcolorchange, isStatic, onlineThemeSelected, packageisLoad,
            dictionaryisLoad, isFromBoot, isSearchOpen, isAutoSpellEnable, isComeFromBootingActivity, fiveminNofication;
    public static String storePath, backupPath, rootPath, appDataPath;
    public static int[] soundList = new int[]{0};
    public static int[] swipe_colorCodes = new int[28];
    public static final int NOTIFICATION_ID = 1, Noti_ID = 2, HourNotification = 10, MinuteNotification = 0, SecondNotification = 0;
    public static final long onDayMilisecond = 24L * 60 * 60 * 1000, sevendayMillisecond = 7 * onDayMilisecond;
    public static final String PORTRAIT_IMAGE = "keyboard_image.png", LANDSCAPE_IMAGE = "keyboard_image_land.png";
    public static int portraitBgColor, landscapeBgColor;
    public static long afterthisdayShowNotificationForPotrait, iferaseNoficationThenCallMilliSecond;

    public static void setStaticVariables(Context context) {
    }

    public static int pxFromDp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static int DpToPx(Context context, float dp) {
        return pxFromDp(context, dp);
    }

    public static float dp2px(Resources resources, float dp) {
        return dp * resources.getDisplayMetrics().density;
    }

    public static void setPhoto(Context context, int position) {
    }

    public static void setPhotoPortraitOnly(Context context, int position) {
    }

    public static void setPhotoLandscapeOnly(Context context, int position) {
    }

    public static void startAlarm(Context context) {
    }

    public static void stopAlarm(Context context) {
    }

    public static void setLangAdapter(Context context) {
    }

    public static String getCurrentProcess(Context context) {
        return null;
    }
}
