/*
 * Drives SimpleIME's panels through the view that KeyboardTestBase.show() builds: the language
 * list, the fancy-font, art, emoji, GIF and sticker grids, the suggestion strip, swipe typing, the
 * search screen and the top-bar buttons. The grid panels share the kbPanelGrid view, and its cells
 * are built through the adapter's getView so they can be tested without a layout pass. Static
 * Utils settings written before show() are the ones the keyboard reads when input starts; the base
 * class resets them before each test. The file panels copy files from DownloadsTest.DATA into the
 * store folders between two openings of a panel, so the second opening must list them.
 */
package fancy.keyboard.app.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelsTest extends KeyboardTestBase {

    /**
     * Looked up again on every call because each show() builds a new view.
     */
    GridView grid() {
        return (GridView) view.findViewById(R.id.kbPanelGrid);
    }

    View item(int position) {
        return grid().getAdapter().getView(position, null, grid());
    }

    /**
     * Sends a single event at (1, 1) within the item, with the same down and event time. Art cells
     * act on these touch events rather than on clicks.
     */
    void touchItem(View item, int action) {
        long t = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    @Test
    public void languageRowSwitchesTheLayout() {
        // Language entries are "name.index". Appended after English.0, Greek becomes row 1 of the
        // list, and picking that row must set CurrentLang to 15, store "Greek" under
        // SelectLangName and bring back the keys with the Greek final sigma.
        Utils.langueges.add("Greek.15");
        show();
        view.findViewById(R.id.kbLangBtn).performClick();
        ListView list = (ListView) view.findViewById(R.id.kbLangList);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(15, Utils.CurrentLang);
        assertEquals("Greek", ime.getSharedPreferences(Utils.THEME_PREFS, 0).getString("SelectLangName", null));
        assertEquals(View.VISIBLE, keys.getVisibility());
        assertTrue(hasKey('ς'));
    }

    @Test
    public void fancyFontChangesTypedLetters() {
        // Fills 52 single-char strings: i from 0 to 25 takes 0x24D0 + i for a to z, and i from 26
        // to 51 takes 0x24B6 + (i - 26), so i = 26 gives 0x24B6 for A. Lowercase letters come
        // first, then uppercase.
        String[] circled = new String[52];
        for (int i = 0; i < 52; i++)
            circled[i] = new String(Character.toChars((i < 26 ? 0x24D0 : 0x24B6 - 26) + i));
        // Three fonts: plain, circled, and the download strip last, with empty arrays for both
        // ends.
        FancyFont.FancyFontList = new ArrayList<>(Arrays.asList("Normal", "Circled", "Download"));
        FancyFont.stringarr = new ArrayList<>(Arrays.asList(new String[0], circled, new String[0]));
        show();
        view.findViewById(R.id.kbFontBtn).performClick();
        // Picking cell 1 stores index 1 under SelectedFancyFont. Pressing the font button again
        // closes the panel so the taps that follow reach the keys.
        item(1).performClick();
        assertEquals(1, ime.getSharedPreferences(Utils.THEME_PREFS, 0).getInt("SelectedFancyFont", 0));
        view.findViewById(R.id.kbFontBtn).performClick();
        // Delete after "ab" must remove the whole circled b, leaving the circled a followed by the
        // circled c.
        type("ab");
        tap(Keyboard.KEYCODE_DELETE);
        type("c");
        assertEquals("ⓐⓒ", text());
        // The last entry is the download strip.
        view.findViewById(R.id.kbFontBtn).performClick();
        // The last cell starts FontSetActivity with fontflg set to true instead of choosing a
        // font.
        item(2).performClick();
        Intent next = shadowOf(ime).getNextStartedActivity();
        assertEquals(FontSetActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fontflg", false));
    }

    @Test
    public void artItemIsCommittedAsImageOrRefused() {
        show();
        view.findViewById(R.id.kbArtBtn).performClick();
        // The field has no content listener yet, so it accepts no images and the touch-up on the
        // first art cell shows the kb_no_image toast.
        touchItem(item(0), MotionEvent.ACTION_DOWN);
        touchItem(item(0), MotionEvent.ACTION_UP);
        assertEquals(ime.getString(R.string.kb_no_image), ShadowToast.getTextOfLatestToast());

        final Uri[] received = new Uri[1];
        field.setOnReceiveContentListener(new String[]{"image/*"}, (v, payload) -> {
            received[0] = payload.getClip().getItemAt(0).getUri();
            return null;
        });
        show();
        view.findViewById(R.id.kbArtBtn).performClick();
        touchItem(item(0), MotionEvent.ACTION_UP);
        assertNotNull(received[0]);
        assertEquals("fancy.keyboard.app.myphotokeyboard.fileprovider", received[0].getAuthority());
        assertTrue(new File(ime.getFilesDir(), "art_1.png").length() > 0);
    }

    @Test
    public void emojiTapCommitsTheEmoji() {
        show();
        view.findViewById(R.id.kbEmojiBtn).performClick();
        assertTrue(item(0).findViewById(R.id.imageView1) != null);
        // A click on the first emoji cell commits its text to the field.
        grid().performItemClick(item(0), 0, 0);
        assertEquals("\uD83D\uDE00", text());
    }

    @Test
    public void prefixShowsSuggestionsAndTapReplacesTheWord() {
        // Of the five words, the prefix "he" matches hello, help and Helsinki regardless of case,
        // in list order, so the strip has three entries with Helsinki third. Tapping the second
        // entry replaces "he" with "help" and a space.
        Utils.SuggestionView = Utils.isEmojiSuggestion = true;
        Utils.SuggestionWords.addAll(Arrays.asList("hello", "help", "world", "Helsinki", "smile"));
        show();
        type("he");
        TextView[] strip = strip();
        assertEquals(3, strip.length);
        assertEquals("Helsinki", strip[2].getText().toString());
        strip[1].performClick();
        assertEquals("help ", text());
        // A capital typed at the start of the word stays on the suggestion.
        tap(Keyboard.KEYCODE_SHIFT);
        type("he");
        strip()[1].performClick();
        assertEquals("help Help ", text());
        assertEquals(View.VISIBLE, view.findViewById(R.id.kbTopButtons).getVisibility());
        // Typing a word that has an emoji puts that emoji in the strip's second slot.
        type("smile");
        assertEquals("\uD83D\uDE00", strip()[1].getText().toString());
    }

    /**
     * Returns the strip's children in order and expects each one to be a TextView.
     */
    TextView[] strip() {
        View strip = view.findViewById(R.id.kbSuggestions);
        TextView[] views = new TextView[((android.view.ViewGroup) strip).getChildCount()];
        for (int i = 0; i < views.length; i++)
            views[i] = (TextView) ((android.view.ViewGroup) strip).getChildAt(i);
        return views;
    }

    @Test
    public void unknownWordIsLearnt() throws Exception {
        // Only "hello" is known, so "zork" is learnt once the ". " ends it. It must become the
        // only line of English.txt under backupPath, named after selectLangName, and must be added
        // to both SuggestionWords and backupWord.
        Utils.SuggestionWords.add("hello");
        show();
        type("hello zork. ");
        File backup = new File(Utils.backupPath + "English.txt");
        assertEquals(Arrays.asList("zork"), Files.readAllLines(backup.toPath(), StandardCharsets.UTF_8));
        assertTrue(Utils.SuggestionWords.contains("zork") && Utils.backupWord.contains("zork"));
    }

    /** A slide in straight lines through the centres of the keys of the letters. */
    void swipe(String letters) {
        // All events share one timestamp. For each pair of letters, 10 moves step from the centre
        // of one key to the centre of the next; the width and height terms shift the end point to
        // the target's centre. For example, from x = 0, width 100 to x = 200, width 100, the x
        // goes from 50 to 250 in steps of 20.
        long t = SystemClock.uptimeMillis();
        Keyboard.Key from = key(letters.charAt(0));
        touch(MotionEvent.ACTION_DOWN, from);
        for (char c : letters.substring(1).toCharArray()) {
            Keyboard.Key to = key(c);
            for (int i = 1; i <= 10; i++)
                keys.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                        from.x + from.width / 2f + (to.x - from.x + (to.width - from.width) / 2f) * i / 10,
                        from.y + from.height / 2f + (to.y - from.y + (to.height - from.height) / 2f) * i / 10, 0));
            from = to;
        }
        touch(MotionEvent.ACTION_UP, from);
    }

    @Test
    public void swipeCommitsTheDictionaryWord() throws Exception {
        // Loads the bundled English word list so a swipe path can be matched against it. Swipe and
        // key preview are both switched on.
        BufferedReader in = new BufferedReader(new InputStreamReader(ime.getAssets().open("english.txt"), "UTF-8"));
        for (String line; (line = in.readLine()) != null; )
            Utils.SuggestionWords.add(line);
        Utils.swipeEnable = Utils.isPreviewEnabled = true;
        show();
        for (String word : new String[]{"the", "world", "hello", "keyboard", "simple"}) {
            field.setText("");
            // A slide cannot cross the same key twice, so "ll" is swiped as one l and the
            // dictionary must restore the word. The preview must exist and be hidden once the word
            // is committed.
            swipe(word.replace("ll", "l"));
            assertEquals(word + " ", text());
            assertTrue(ime.preview != null && !ime.preview.isShowing());
        }
        // With swipe off the same slide is one key press.
        Utils.swipeEnable = false;
        // With swipe off, a press on h that moves to e and lifts there types only the e after
        // "simple ".
        touch(MotionEvent.ACTION_DOWN, key('h'));
        touch(MotionEvent.ACTION_MOVE, key('e'));
        touch(MotionEvent.ACTION_UP, key('e'));
        assertEquals("simple e", text());
    }

    /** A stored file shows in the panel of the button and a tap sends it with its type; the last cell opens the store. */
    void filePanel(int button, int before, String source, File stored, String type, Class<?> store) throws Exception {
        // The counts include one extra cell for the store: before + 1 at first, then before + 2
        // after the copied file appears. The second click closes the panel so that the third click
        // opens it again with the new file. The first cell is sent, and its clip must carry the
        // given type; the last cell must start the store activity.
        final ClipDescription[] received = new ClipDescription[1];
        field.setOnReceiveContentListener(new String[]{"image/*"}, (v, payload) -> {
            received[0] = payload.getClip().getDescription();
            return null;
        });
        show();
        view.findViewById(button).performClick();
        assertEquals(before + 1, grid().getAdapter().getCount());
        view.findViewById(button).performClick();
        stored.getParentFile().mkdirs();
        Files.copy(new File(DownloadsTest.DATA + source).toPath(), stored.toPath());
        view.findViewById(button).performClick();
        assertEquals(View.VISIBLE, grid().getVisibility());
        assertEquals(before + 2, grid().getAdapter().getCount());
        grid().performItemClick(item(0), 0, 0);
        assertEquals(type, received[0].getMimeType(0));
        grid().performItemClick(item(before + 1), before + 1, before + 1);
        assertEquals(store.getName(), shadowOf(ime).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gifPanelSendsTheFirstStartsAndADownloadedGif() throws Exception {
        // The first start copies the app's own GIFs; the keyboard starts after it.
        Settings.Secure.putString(ime.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(ime, SimpleIME.class).flattenToShortString());
        Robolectric.buildActivity(StartActivity.class).setup();
        DownloadsTest.waitFor(() -> new File(Utils.storePath + "/gif/gif0.gif").exists());
        createService();
        filePanel(R.id.kbGifBtn, 1, "com.example.keyboard/GifData/dance/dance.gif", new File(Utils.appDataPath + "/gif/dance.gif"), "image/gif", GifDownloadActivity.class);
    }

    @Test
    public void stickerPanelSendsAStickerOfADownloadedPack() throws Exception {
        // The sticker panel starts empty, with only its store cell, until the copied pack file
        // appears.
        filePanel(R.id.kbStickerBtn, 0, "fancy.keyboard.app.myphotokeyboard/Sticker/animals.png", new File(Utils.storePath + "/sticker/animals/cat.png"), "image/png", StickerDownloadActivity.class);
    }

    @Test
    public void searchSendsTheWholeQuery() {
        // The space, '&' and '#' must all be form-encoded into q, giving Rock+%26+roll+%231, so no
        // part of the query is cut off or read as a separate parameter.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.editText1)).setText("Rock & roll #1");
        search.findViewById(R.id.button1).performClick();
        assertEquals("http://www.google.co.in/search?hl=en&ie=ISO-8859-1&q=Rock+%26+roll+%231",
                shadowOf((WebView) search.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void topBarButtonsStartTheirScreens() {
        show();
        // The buttons and screens are parallel arrays. Each start carries FLAG_ACTIVITY_NEW_TASK
        // because it is launched from the service.
        int[] buttons = {R.id.kbSearchBtn, R.id.kbSoundBtn, R.id.kbSettingBtn};
        Class<?>[] screens = {SearchActivity.class, SoundListActivity.class, KeypadSettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(ime).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (i < 2) // the search and sound screens open on this keyboard's layouts
                Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
        }
        // A second press on the settings button is checked for the backflg extra set to true.
        view.findViewById(R.id.kbSettingBtn).performClick();
        assertTrue(shadowOf(ime).getNextStartedActivity().getBooleanExtra("backflg", false));
    }
}
