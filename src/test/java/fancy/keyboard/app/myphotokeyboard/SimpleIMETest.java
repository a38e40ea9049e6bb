/*
 * Tests SimpleIME's typing, shift and auto-capitals, language layouts, keyboard heights,
 * MyKeyBoard row placement, theme backgrounds, photo drawing, and key sound and vibration, using
 * the base class helpers. Most tests set static Utils values before show(). Others call
 * onStartInputView, SetSelectKeyBoard or refreshTheme again to apply changed settings to the
 * existing view.
 */
package fancy.keyboard.app.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.os.Vibrator;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SimpleIMETest extends KeyboardTestBase {

    @Test
    public void typingAndDeleteLandInTheField() {
        show();
        // Delete removes the o, so "hello" becomes "hell", followed by a space and w.
        type("hello");
        tap(Keyboard.KEYCODE_DELETE);
        tap(' ');
        type("w");
        assertEquals("hell w", text());
    }

    @Test
    public void shiftCapsLockAndAutoCaps() {
        // With isCapsOn, auto-capitals give H at the start and O after ". ". One shift capitalises
        // only the next letter (A, then b). Two shifts lock capitals (C and D), and a further
        // shift unlocks them, leaving e lowercase.
        Utils.isCapsOn = true;
        show();
        type("hi. ok");
        tap(Keyboard.KEYCODE_SHIFT);
        type("ab");
        tap(Keyboard.KEYCODE_SHIFT);
        tap(Keyboard.KEYCODE_SHIFT);
        type("cd");
        tap(Keyboard.KEYCODE_SHIFT);
        type("e");
        assertEquals("Hi. OkAbCDe", text());
    }

    @Test
    public void eachLanguageShowsItsOwnLetters() {
        show();
        // Each row holds a language index, a letter only that layout has, and its number of rows.
        // With 4 rows, every key must be a quarter of the board height, and the layout must have
        // no q key.
        int[][] langLetterRows = {{31, 'й', 4}, {17, 'भ', 4}, {37, 'ซ', 5}};
        for (int[] l : langLetterRows) {
            Utils.CurrentLang = l[0];
            ime.SetSelectKeyBoard();
            assertTrue(hasKey(l[1]));
            assertFalse(hasKey('q'));
            TreeSet<Integer> rows = new TreeSet<>();
            for (Keyboard.Key k : keys.getKeyboard().getKeys())
                rows.add(k.y);
            assertEquals(l[2], rows.size());
            assertEquals(keys.getKeyboard().getHeight() / l[2], key(l[1]).height);
        }
        // The language key goes to the next language of the user's list, the mode key to the symbols.
        Utils.langueges.add("Greek.15");
        Utils.CurrentLang = 0;
        ime.SetSelectKeyBoard();
        // The language key moves from index 0 to 15, the next entry in the list. The mode key
        // switches to symbols and a second press brings back the Greek letters.
        tap(SimpleIME.KEYCODE_LANGUAGE);
        assertEquals(15, Utils.CurrentLang);
        assertTrue(hasKey('ς'));
        tap(Keyboard.KEYCODE_MODE_CHANGE);
        assertTrue(hasKey('1'));
        tap(Keyboard.KEYCODE_MODE_CHANGE);
        assertTrue(hasKey('ς'));
    }

    @Test
    public void heightSettingGivesTheKeyboardHeight() {
        show();
        int screen = ime.getResources().getDisplayMetrics().heightPixels;
        // Default height is a third of the screen's pixel height. With 700 set, the measured view
        // is 700 tall and the space row ends at 700, so the rows fill the whole height. In
        // landscape the separate landscape value of 500 applies.
        assertEquals(screen / 3, keys.getKeyboard().getHeight());
        Utils.DynamicKeyboardHeight = 700;
        ime.onStartInputView(info, false);
        keys.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(700, keys.getMeasuredHeight());
        Keyboard.Key space = key(' ');
        assertEquals(700, space.y + space.height);
        RuntimeEnvironment.setQualifiers("+land");
        Utils.DynamicKeyboardHeightLandScape = 500;
        ime.onStartInputView(info, false);
        assertEquals(500, keys.getKeyboard().getHeight());
    }

    /** Rows stack from the top at each new keyboard height, and at the layout's own key height. */
    @Test
    public void keyRowsStackByTheKeyHeight() {
        // A board built at 800 and resized to 400 puts its 4 rows at 100 px each. A board built
        // without a height uses the layout's 50 dp key height, so it is 4 times that tall.
        MyKeyBoard board = new MyKeyBoard(ime, R.xml.kb_symbols, 800, 1);
        board.setkeyBoardHeight(400);
        assertEquals(Arrays.asList(0, 100, 200, 300), rowTops(board));
        int h = Utils.DpToPx(ime, 50);
        board = new MyKeyBoard(ime, R.xml.kb_symbols);
        assertEquals(Arrays.asList(0, h, 2 * h, 3 * h), rowTops(board));
        assertEquals(h, board.getKeys().get(0).height);
        assertEquals(4 * h, board.getHeight());
    }

    /**
     * Distinct key tops, sorted, one per row.
     */
    static List<Integer> rowTops(Keyboard board) {
        TreeSet<Integer> rows = new TreeSet<>();
        for (Keyboard.Key k : board.getKeys())
            rows.add(k.y);
        return new ArrayList<>(rows);
    }

    @Test
    public void themeDrawsThePhotoOrTheChosenColour() throws Exception {
        // With no photo the background is a plain colour. After a PNG is written under
        // PORTRAIT_IMAGE and refreshTheme runs, the background becomes the photo. A chosen
        // portrait colour then replaces the photo, and the top bar keeps alpha 100, within 1.
        Utils.transparentTopbg = 100;
        show();
        assertTrue(view.getBackground() instanceof ColorDrawable);
        FileOutputStream out = new FileOutputStream(new File(ime.getFilesDir(), Utils.PORTRAIT_IMAGE));
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ime.refreshTheme();
        assertTrue(view.getBackground() instanceof BitmapDrawable);
        Utils.ispotraitbgcolorchange = true;
        Utils.portraitBgColor = Color.RED;
        ime.onStartInputView(info, false);
        assertEquals(Color.RED, ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(100, view.findViewById(R.id.kbTopBar).getBackground().getAlpha(), 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void everyRowOfEveryLayoutFitsTheScreen() {
        show();
        // Covers indexes 0 to 51. At lang = 52 the index wraps to 0 and the mode key switches to
        // symbols, so the symbols layout is checked too. Every key must lie within x from 0 to
        // 360.
        for (int lang = 0; lang <= 52; lang++) {
            Utils.CurrentLang = lang % 52;
            ime.SetSelectKeyBoard();
            if (lang == 52)
                tap(Keyboard.KEYCODE_MODE_CHANGE);
            for (Keyboard.Key k : keys.getKeyboard().getKeys())
                assertTrue(lang + " " + k.label, k.x >= 0 && k.x + k.width <= 360);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoKeepsItsProportionsAndShowsThroughTheTopBar() throws Exception {
        // A 300 by 300 blue photo with a red 100 by 100 square in its middle. After keyboardImage
        // fits it to the keyboard, the red area's bounding box must still be square within 2 px,
        // so the photo is not stretched.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int x = 100; x < 200; x++)
            for (int y = 100; y < 200; y++)
                photo.setPixel(x, y, Color.RED);
        Utils.saveImage(ime, Utils.keyboardImage(ime, photo, false), Utils.PORTRAIT_IMAGE);
        Utils.transparentKey = Utils.transparentTopbg = 0;
        Bitmap drawn = drawKeyboard();
        int top = -1, bottom = 0, left = -1, right = 0;
        for (int y = 0; y < drawn.getHeight(); y++)
            for (int x = 0; x < drawn.getWidth(); x++)
                if (drawn.getPixel(x, y) == Color.RED) {
                    top = top < 0 ? y : top;
                    bottom = y;
                    left = left < 0 ? x : Math.min(left, x);
                    right = Math.max(right, x);
                }
        assertEquals(right - left, bottom - top, 2);
        // With the top bar fully transparent the photo's blue shows at (1, 1); at alpha 255 that
        // pixel is black.
        assertEquals(Color.BLUE, drawn.getPixel(1, 1));
        Utils.transparentTopbg = 255;
        assertEquals(Color.BLACK, drawKeyboard().getPixel(1, 1));
    }

    /**
     * Shows the keyboard, measures it at width 360 with free height, lays it out, and draws it
     * into a bitmap of that size.
     */
    Bitmap drawKeyboard() {
        show();
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    @Test
    public void soundAndVibrateOnlyWhenOn() {
        // Sound and vibration are off after createService, so typing plays nothing and does not
        // vibrate; once both are switched on, the selected sound plays and the device vibrates.
        Utils.selectedSountID = 1;
        show();
        Vibrator vibrator = (Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE);
        type("a");
        assertFalse(shadowOf(ime.soundPool).wasResourcePlayed(Utils.soundList[Utils.selectedSountID]));
        assertFalse(shadowOf(vibrator).isVibrating());
        Utils.isSoundOn = Utils.isVibrateOn = true;
        type("a");
        assertTrue(shadowOf(ime.soundPool).wasResourcePlayed(Utils.soundList[Utils.selectedSountID]));
        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
