package fancy.keyboard.app.myphotokeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;

/**
 * The select-all theme rotation. The alarm of Utils.startAlarm sends KEYBOARD_THEME_CHANGED, and
 * so does SubThemeActivity when select all is switched on: the keyboard moves to the next theme of
 * the selected folder, back to the first after the last. While Utils.isFromBoot is set it applies
 * the current theme instead and clears the flag. Image, colours and preferences are written as
 * SubThemeActivity writes them for a theme.
 */
public class ThemeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A process started by the alarm has only the defaults in Utils.
        if (Utils.rootPath == null)
            Utils.setStaticVariables(context);
        SharedPreferences prefs = context.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        String folderName = prefs.getString("folderName", "staticTheme");
        int folderPosition = prefs.getInt("folderPosition", 0);
        String[] names;
        try {
            names = context.getAssets().list(folderName);
        } catch (IOException e) {
            return;
        }
        if (names == null || names.length == 0)
            return;

        int position = Utils.selectedThemeNo;
        if (Utils.isFromBoot)
            Utils.isFromBoot = false;
        else
            position++;
        position %= names.length;
        // SubThemeActivity's offsets in the colour tables: 7 per folder for folders 1 to 3.
        int tmpPos = folderPosition >= 1 && folderPosition <= 3 ? position + 7 * folderPosition : position;

        Utils.selectedThemeNo = position;
        edit.putInt("theme_no", position);
        edit.putString("selectedTheme", folderName + "/" + names[position]);
        edit.putInt("tmpPos", tmpPos);
        if (SimpleIME.char_colorCodes != null && SimpleIME.char_colorCodes.length > tmpPos) {
            Utils.textColorCode = Utils.hintColorCode = SimpleIME.char_colorCodes[tmpPos];
            edit.putInt("textColorCode", SimpleIME.char_colorCodes[tmpPos]);
            edit.putInt("hintColorCode", SimpleIME.char_colorCodes[tmpPos]);
        }
        Utils.swipeColorCode = Utils.swipe_colorCodes[tmpPos];
        edit.putInt("swipeColorCode", Utils.swipeColorCode);

        // isAllRepeat: the user let the rotation replace a custom photo or colour. A static theme
        // draws its keys over the user's photo, which it keeps (as in SubThemeActivity).
        boolean replace = prefs.getBoolean("isAllRepeat", false) && !Utils.isStatic;
        if (replace || !(Utils.isPhotoSet || Utils.isLandScapePhotoSet
                || Utils.ispotraitbgcolorchange || Utils.islandscapebgcolorchange)) {
            Utils.transparentKey = 255;
            Utils.transparentTopbg = 255;
            edit.putInt("KeyTrans", 255);
            edit.putInt("transparentTopbg", 255);
            Utils.setPhoto(context, tmpPos);
            Utils.isPhotoSet = Utils.isLandScapePhotoSet = false;
            Utils.ispotraitbgcolorchange = Utils.islandscapebgcolorchange = false;
            edit.putBoolean("isPhotoSet", false);
            edit.putBoolean("isLandScapePhotoSet", false);
            edit.putBoolean("ispotraitbgcolorchange", false);
            edit.putBoolean("islandscapebgcolorchange", false);
        } else if (!Utils.isLandScapePhotoSet && !Utils.islandscapebgcolorchange) {
            Utils.setPhotoLandscapeOnly(context, tmpPos);
        } else if (!Utils.isPhotoSet && !Utils.ispotraitbgcolorchange) {
            Utils.setPhotoPortraitOnly(context, tmpPos);
        }
        edit.commit();

        if (SimpleIME.ims != null)
            ((SimpleIME) SimpleIME.ims).refreshTheme();
    }
}
