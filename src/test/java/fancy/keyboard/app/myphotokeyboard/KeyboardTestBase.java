/*
 * Base for the keyboard tests. createService runs before each test: it empties FileProvider's
 * cached roots, builds a SimpleIME service, resets the static Utils settings the keyboard reads,
 * and makes a new EditText. A test changes settings first and then calls show(), which starts
 * input on the field and builds the view that the key helpers use. The helpers find keys by their
 * first code and press them by touching the key centres on the key view, so the keyboard's own
 * touch handling runs.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Starts SimpleIME as the system does and presses its keys through touches on the key view. */
abstract class KeyboardTestBase {
    SimpleIME ime;
    EditText field;
    EditorInfo info;
    View view;
    ThemeKeyboardView keys;

    @Before
    public void createService() throws Exception {
        // FileProvider keeps the roots of the first test's folders: each test has new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ime = Robolectric.buildService(SimpleIME.class).create().get();
        // Entries are "name.index", and English at index 0 is the only language by default.
        Utils.langueges = new ArrayList<>(Arrays.asList("English.0"));
        Utils.SuggestionWords = new ArrayList<>();
        Utils.CurrentLang = Utils.selectedLang = Utils.SelectedFancyFont = 0;
        // -1 keeps the default height, which SimpleIMETest expects to be a third of the screen.
        Utils.DynamicKeyboardHeight = -1;
        Utils.isCapsOn = Utils.isSoundOn = Utils.isVibrateOn = Utils.swipeEnable = false;
        Utils.SuggestionView = Utils.isWordPrediction = Utils.isEmojiSuggestion = false;
        // Learnt words go to a Dictionary folder under this test's own files dir.
        Utils.backupPath = ime.getFilesDir() + "/Dictionary/";
        Utils.selectLangName = "English";
        field = new EditText(ime);
    }

    /** Starts input on the field and shows the keyboard's input view. */
    void show() {
        info = new EditorInfo();
        // Input starts on the field's own connection, so committed text lands in field. The input
        // view is then created and started in the order the system uses.
        ime.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
        view = ime.onCreateInputView();
        // A window of its own, as the input method's window would hold it.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        ime.onStartInputView(info, false);
        keys = (ThemeKeyboardView) view.findViewById(R.id.kbKeys);
    }

    /**
     * Matches on the first code of each key in the current layout and fails the test if no key
     * matches. hasKey is the form that does not fail.
     */
    Keyboard.Key key(int code) {
        for (Keyboard.Key k : keys.getKeyboard().getKeys())
            if (k.codes[0] == code)
                return k;
        throw new AssertionError("no key " + code);
    }

    boolean hasKey(int code) {
        for (Keyboard.Key k : keys.getKeyboard().getKeys())
            if (k.codes[0] == code)
                return true;
        return false;
    }

    void touch(int action, Keyboard.Key k) {
        long t = SystemClock.uptimeMillis();
        // Touches the key's centre so the event falls inside the key whatever its size, and
        // recycles the event after dispatch.
        MotionEvent e = MotionEvent.obtain(t, t, action, k.x + k.width / 2f, k.y + k.height / 2f, 0);
        keys.dispatchTouchEvent(e);
        e.recycle();
    }

    void tap(int code) {
        touch(MotionEvent.ACTION_DOWN, key(code));
        touch(MotionEvent.ACTION_UP, key(code));
    }

    /**
     * Relies on each letter key's first code being the character itself.
     */
    void type(String text) {
        for (char c : text.toCharArray())
            tap(c);
    }

    String text() {
        return field.getText().toString();
    }
}
