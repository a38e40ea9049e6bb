/*
 * Robolectric tests check that the settings Utils holds in static fields survive a round trip
 * through the THEME_PREFS shared preferences, and that the keypad settings screen, the colour
 * pickers, the photo writers, the theme rotation alarm and the language list change those
 * settings. The tests share Utils' static fields and the preferences, so freshState gives each
 * test a known start: it clears the language list and the boot flag, then reloads every field with
 * setStaticVariables. Most tests change state through the app's own screens or receivers, then
 * read the result from Utils, from the preferences, or from the image files.
 */
package fancy.keyboard.app.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import fancy.keyboard.app.myphotokeyboard.adapter.ColorGridAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /** Utils fields that live only as long as the process: no preference holds them. */
    private static final List<String> SESSION = Arrays.asList("w", "h", "isUpHoneycomb", "dictionaryisLoad",
            "isFromBoot", "isSearchOpen", "isComeFromBootingActivity");
    private Application ctx;
    private SharedPreferences prefs;

    @Before
    public void freshState() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences(Utils.THEME_PREFS, 0);
        // The list is cleared before setStaticVariables, so the list read back holds only what the
        // preferences name; languageTickIsStoredAndReadBack clears it again before its own reload
        // for the same reason.
        Utils.langueges.clear();
        Utils.isFromBoot = false;
        Utils.setStaticVariables(ctx);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners
     * exist before the test clicks them.
     */
    private Activity keypadSettings() {
        return Robolectric.buildActivity(KeypadSettingActivity.class,
                new Intent(ctx, KeypadSettingActivity.class).putExtra("backflg", false)).setup().get();
    }

    /**
     * Runs the work posted to the main looper, such as dialog button handlers, so their effects
     * are in place before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keypadSettingsComeBackThroughSetStaticVariables() throws Exception {
        // Stored and read back into Utils before the screen is built, so the screen starts from
        // that value.
        prefs.edit().putBoolean("emojisupport", true).commit();
        Utils.setStaticVariables(ctx);
        Activity a = keypadSettings();
        // every control away from its first-start value
        for (int id : new int[]{R.id.btn_emojiprediction, R.id.wordpredictionsdata, R.id.checkBox1, R.id.checkBox2,
                R.id.checkBox3, R.id.checkBox4, R.id.btn_popAnim, R.id.chkSwipe, R.id.btnlarge})
            a.findViewById(id).performClick();
        // setProgress from code does not call onStopTrackingTouch, so the test calls the bar's
        // listener itself, as the end of a drag would.
        for (int[] bar : new int[][]{{R.id.seekBar1, 80}, {R.id.seekBarHeight, 3}, {R.id.seekBarLandHeight, 4},
                {R.id.seekBarTextSize, 2}}) {
            SeekBar s = a.findViewById(bar[0]);
            s.setProgress(bar[1]);
            shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
        }
        // Opens a dialog, and the click on its textView1 is the choice made in it.
        a.findViewById(R.id.EmojiButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView1).performClick();
        a.findViewById(R.id.swipeColorBtn).performClick();
        // The swipe colour dialog's content view holds a GridView as its first child, and tapping
        // position 5 picks a swatch.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((GridView) content.getChildAt(0)).performItemClick(null, 5, 5);
        idle();
        // A sample check that the clicks reached Utils before the round trip below.
        assertTrue(Utils.isAndroidEmoji && Utils.swipeEnable && Utils.DynamicKeyboardHeight > 0);

        // a new process: every setting field scrambled, then read back from the preferences
        Map<Field, Object> written = new HashMap<>();
        // getFields gives only public fields; final fields, the SESSION fields and any field not
        // primitive or String are skipped.
        for (Field f : Utils.class.getFields()) {
            Class<?> t = f.getType();
            if (Modifier.isFinal(f.getModifiers()) || SESSION.contains(f.getName())
                    || !(t.isPrimitive() || t == String.class))
                continue;
            // The current value is what setStaticVariables must restore, because the clicks above
            // saved every setting.
            Object v = f.get(null);
            written.put(f, v);
            // Each value is changed so a reload must overwrite it: booleans are negated, an int of
            // 3 becomes 12348, floats and longs gain 1, and Strings become "?".
            f.set(null, t == boolean.class ? !(Boolean) v : t == int.class ? (Object) ((Integer) v + 12345)
                    : t == float.class ? (Object) ((Float) v + 1) : t == long.class ? (Object) ((Long) v + 1) : "?");
        }
        // A second load, as a new process would run; a field this load leaves alone keeps its
        // scrambled value.
        Utils.setStaticVariables(ctx);
        // The field name is the failure message, so a mismatch names the setting that was not read
        // back.
        for (Map.Entry<Field, Object> e : written.entrySet())
            assertEquals(e.getKey().getName(), e.getValue(), e.getKey().get(null));
    }

    @Test
    public void swipeColourSwatchesKeepTheirOwnColours() {
        ColorGridAdapter adapter = new ColorGridAdapter(ctx, new int[]{Color.RED, Color.BLUE});
        // The red swatch is built first and checked after the blue one. If both swatches shared
        // one GradientDrawable, building the blue one would recolour the red one too.
        ViewGroup red = (ViewGroup) adapter.getView(0, null, null);
        adapter.getView(1, null, null);
        assertEquals(Color.RED, ((GradientDrawable) red.getChildAt(0).getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void colourPickerSetsKeyTextColourOnOkOnly() {
        Activity a = keypadSettings();
        a.findViewById(R.id.textColorBtn).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The colour picker tags each swatch with its colour, so the red swatch is found by its
        // tag; it is the first hue of the full-colour row (hue 0, full saturation and value).
        d.getWindow().getDecorView().findViewWithTag(Color.RED).performClick();
        // OK both sets the colour in Utils and stores it in the preferences, together with the
        // isColorCodeChange flag.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, Utils.textColorCode);
        assertEquals(Color.RED, prefs.getInt("textColorCode", 0));
        assertTrue(prefs.getBoolean("isColorCodeChange", false));

        // The picker reports each tap through onColorSelected before any button is pressed, so
        // this half checks that cancel discards the blue tap.
        int hint = Utils.hintColorCode;
        a.findViewById(R.id.ChngePreviewColorBtn).performClick();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getWindow().getDecorView().findViewWithTag(Color.BLUE).performClick();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(hint, Utils.hintColorCode);
        // The preference is never written, not even with the old value.
        assertFalse(prefs.contains("hintColorCode"));
    }

    @Test
    public void setPhotoWritesKeyboardAndTopBarSizedImagesAndOnlyFormsLeaveTheOtherAlone() {
        File portrait = new File(ctx.getFilesDir(), Utils.PORTRAIT_IMAGE);
        File land = new File(ctx.getFilesDir(), Utils.LANDSCAPE_IMAGE);
        DisplayMetrics m = ctx.getResources().getDisplayMetrics();
        // Portrait images span the short side of the screen and landscape images the long side,
        // whatever the display's orientation.
        int shortSide = Math.min(m.widthPixels, m.heightPixels), longSide = Math.max(m.widthPixels, m.heightPixels);
        // A fixed keyboard height gives fixed expected sizes: with a 320 by 470 screen and a 40
        // pixel top bar, the portrait image is 320 by 340 and the landscape image 470 by 275.
        Utils.DynamicKeyboardHeight = 300;
        int bar = ctx.getResources().getDimensionPixelSize(R.dimen.kb_topbar);

        Utils.setPhotoPortraitOnly(ctx, 8);
        // Each only-method writes its own orientation and leaves the other file untouched.
        assertFalse(land.exists());
        Bitmap p = BitmapFactory.decodeFile(portrait.getPath());
        assertEquals(shortSide, p.getWidth());
        assertEquals(300 + bar, p.getHeight());

        // The portrait file is removed so the landscape-only call can be checked for not writing
        // it.
        assertTrue(portrait.delete());
        Utils.setPhotoLandscapeOnly(ctx, 27);
        assertFalse(portrait.exists());
        Bitmap l = BitmapFactory.decodeFile(land.getPath());
        assertEquals(longSide, l.getWidth());
        // The landscape height comes from half the short side, not from DynamicKeyboardHeight.
        assertEquals(shortSide / 2 + bar, l.getHeight());
    }

    @Test
    public void rotationAlarmMovesToNextThemeWrapsAndKeepsCurrentWhileFromBoot() throws Exception {
        // The folder's asset count minus one is its last theme index, so the next tick has to
        // wrap.
        int last = ctx.getAssets().list("1galaxy").length - 1;
        prefs.edit().putString("folderName", "1galaxy").putInt("folderPosition", 1).putInt("theme_no", last)
                .putBoolean("staticTheme", false).putBoolean("isPhotoSet", true).putBoolean("isAllRepeat", false)
                .commit();
        Utils.setStaticVariables(ctx);
        File portrait = new File(ctx.getFilesDir(), Utils.PORTRAIT_IMAGE);
        File land = new File(ctx.getFilesDir(), Utils.LANDSCAPE_IMAGE);
        // The alarm repeats every THEME_CHANGE_INTERVAL, and its pending intent names
        // ThemeChangeReceiver.
        Utils.startAlarm(ctx);
        ShadowAlarmManager am = shadowOf(ctx.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = am.peekNextScheduledAlarm();
        assertEquals(Utils.THEME_CHANGE_INTERVAL, alarm.interval);
        // the alarm's broadcast, handed to its receiver (the test set-up registers no manifest receiver)
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ThemeChangeReceiver.class.getName(), fired.getComponent().getClassName());
        // The receiver is called directly with the alarm's intent, one call per tick.
        ThemeChangeReceiver receiver = new ThemeChangeReceiver();

        // past the folder's last theme: its first, colours of folder 1 (offset 7); the user's photo stays
        receiver.onReceive(ctx, fired);
        assertEquals(0, prefs.getInt("theme_no", -1));
        // tmpPos is seven times the folder position plus the theme number: folder 1, theme 0 gives
        // 7.
        assertEquals(7, prefs.getInt("tmpPos", -1));
        assertEquals(Utils.swipe_colorCodes[7], prefs.getInt("swipeColorCode", 0));
        assertEquals(SimpleIME.char_colorCodes[7], prefs.getInt("hintColorCode", 1));
        assertTrue(land.exists());
        assertFalse(portrait.exists());
        assertTrue(prefs.getBoolean("isPhotoSet", false));

        // isAllRepeat: the theme replaces the photo
        prefs.edit().putBoolean("isAllRepeat", true).commit();
        receiver.onReceive(ctx, fired);
        // With isAllRepeat on, the next tick moves on to theme 1, and the colour index becomes 7 +
        // 1 = 8.
        assertEquals(1, prefs.getInt("theme_no", -1));
        assertEquals(Utils.swipe_colorCodes[8], Utils.swipeColorCode);
        assertTrue(portrait.exists());
        assertFalse(prefs.getBoolean("isPhotoSet", true));

        // A tick while isFromBoot is set keeps the current theme and clears the flag, so only the
        // next tick changes the theme.
        Utils.isFromBoot = true;
        receiver.onReceive(ctx, fired);
        assertEquals(1, prefs.getInt("theme_no", -1));
        assertFalse(Utils.isFromBoot);

        Utils.stopAlarm(ctx);
        // Stopping cancels the repeating alarm, so none is left scheduled.
        assertNull(am.peekNextScheduledAlarm());
    }

    @Test
    public void languageTickIsStoredAndReadBack() {
        Activity a = Robolectric.buildActivity(LangActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listlang);
        // Row 11 of the language list is French, so tapping it ticks that language.
        View row = list.getAdapter().getView(11, null, list);
        assertEquals("French", ((TextView) row.findViewById(R.id.textlang)).getText().toString());
        row.performClick();

        // The list and every selection field are emptied, so the values below can only come from
        // the preferences.
        Utils.langueges.clear();
        Utils.selectLangName = null;
        Utils.CurrentLang = Utils.selectedLang = -1;
        Utils.setStaticVariables(ctx);
        // Each entry is a name and its row number joined by a dot. The three English layouts are
        // in the list without being tapped.
        assertEquals(Arrays.asList("English.0", "English(AZERTY).1", "English(QWERTZ).2", "French.11"), Utils.langueges);
        assertEquals("French", Utils.selectLangName);
        assertEquals(11, Utils.CurrentLang);
        // CurrentLang is French's row in the full list (11), while selectedLang is its place in
        // the ticked list (index 3).
        assertEquals(3, Utils.selectedLang);
    }
}
