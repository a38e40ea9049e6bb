package fancy.keyboard.app.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelsTest extends KeyboardTestBase {

    GridView grid() {
        return (GridView) view.findViewById(R.id.kbPanelGrid);
    }

    View item(int position) {
        return grid().getAdapter().getView(position, null, grid());
    }

    void touchItem(View item, int action) {
        long t = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    @Test
    public void languageRowSwitchesTheLayout() {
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
        String[] circled = new String[52];
        for (int i = 0; i < 52; i++)
            circled[i] = new String(Character.toChars((i < 26 ? 0x24D0 : 0x24B6 - 26) + i));
        FancyFont.FancyFontList = new ArrayList<>(Arrays.asList("Normal", "Circled", "Download"));
        FancyFont.stringarr = new ArrayList<>(Arrays.asList(new String[0], circled, new String[0]));
        show();
        view.findViewById(R.id.kbFontBtn).performClick();
        item(1).performClick();
        assertEquals(1, ime.getSharedPreferences(Utils.THEME_PREFS, 0).getInt("SelectedFancyFont", 0));
        view.findViewById(R.id.kbFontBtn).performClick();
        type("ab");
        tap(Keyboard.KEYCODE_DELETE);
        type("c");
        assertEquals("ⓐⓒ", text());
        // The last entry is the download strip.
        view.findViewById(R.id.kbFontBtn).performClick();
        item(2).performClick();
        Intent next = shadowOf(ime).getNextStartedActivity();
        assertEquals(FontSetActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fontflg", false));
    }

    @Test
    public void artItemIsCommittedAsImageOrRefused() {
        show();
        view.findViewById(R.id.kbArtBtn).performClick();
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
        grid().performItemClick(item(0), 0, 0);
        assertEquals("\uD83D\uDE00", text());
    }

    @Test
    public void prefixShowsSuggestionsAndTapReplacesTheWord() {
        Utils.SuggestionView = Utils.isEmojiSuggestion = true;
        Utils.SuggestionWords.addAll(Arrays.asList("hello", "help", "world", "Helsinki", "smile"));
        show();
        type("he");
        TextView[] strip = strip();
        assertEquals(3, strip.length);
        assertEquals("Helsinki", strip[2].getText().toString());
        strip[1].performClick();
        assertEquals("help ", text());
        assertEquals(View.VISIBLE, view.findViewById(R.id.kbTopButtons).getVisibility());
        type("smile");
        assertEquals("\uD83D\uDE00", strip()[1].getText().toString());
    }

    TextView[] strip() {
        View strip = view.findViewById(R.id.kbSuggestions);
        TextView[] views = new TextView[((android.view.ViewGroup) strip).getChildCount()];
        for (int i = 0; i < views.length; i++)
            views[i] = (TextView) ((android.view.ViewGroup) strip).getChildAt(i);
        return views;
    }

    @Test
    public void unknownWordIsLearnt() throws Exception {
        Utils.SuggestionWords.add("hello");
        show();
        type("hello zork. ");
        File backup = new File(Utils.backupPath + "English.txt");
        assertEquals(Arrays.asList("zork"), Files.readAllLines(backup.toPath(), StandardCharsets.UTF_8));
        assertTrue(Utils.SuggestionWords.contains("zork") && Utils.backupWord.contains("zork"));
    }

    @Test
    public void swipeCommitsTheDictionaryWord() {
        Utils.SuggestionWords.addAll(Arrays.asList("he", "hello", "hollow", "help"));
        Utils.swipeEnable = true;
        show();
        touch(MotionEvent.ACTION_DOWN, key('h'));
        for (char c : "gtrewsdfghjklkjiuo".toCharArray())
            touch(MotionEvent.ACTION_MOVE, key(c));
        touch(MotionEvent.ACTION_UP, key('o'));
        assertEquals("hello ", text());
        // With swipe off the same slide is one key press.
        Utils.swipeEnable = false;
        touch(MotionEvent.ACTION_DOWN, key('h'));
        touch(MotionEvent.ACTION_MOVE, key('e'));
        touch(MotionEvent.ACTION_UP, key('e'));
        assertEquals("hello e", text());
    }

    @Test
    public void topBarButtonsStartTheirScreens() {
        show();
        int[] buttons = {R.id.kbSearchBtn, R.id.kbSoundBtn, R.id.kbGifBtn, R.id.kbStickerBtn, R.id.kbSettingBtn};
        Class<?>[] screens = {SearchActivity.class, SoundListActivity.class, GifDownloadActivity.class,
                StickerDownloadActivity.class, KeypadSettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(ime).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (i < 2) // the search and sound screens open on this keyboard's layouts
                Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
        }
        view.findViewById(R.id.kbSettingBtn).performClick();
        assertTrue(shadowOf(ime).getNextStartedActivity().getBooleanExtra("backflg", false));
    }
}
