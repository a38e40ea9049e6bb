/*
 * Runs as the input method: the system calls onCreate once, onCreateInputView whenever it needs
 * the view and onStartInputView for each field, and presses arrive through the KeyboardView
 * listener methods. Key codes end in onKey, which commits letters in the selected fancy font while
 * word keeps the plain letters; word drives the suggestion strip and endWord learns it when the
 * word ends. Panels take the keys' place and are toggled by their top-bar buttons. Settings
 * screens change Utils' static values and reach the running keyboard through the static ims to
 * refresh it.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.content.ClipDescription;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import fancy.keyboard.app.myphotokeyboard.adapter.EmojiHeartAdapter;
import fancy.keyboard.app.myphotokeyboard.adapter.FancyFontAdapter;
import fancy.keyboard.app.myphotokeyboard.adapter.KeypadAdapter;
import fancy.keyboard.app.myphotokeyboard.asynctasks.AppendDictionary;
import fancy.keyboard.app.myphotokeyboard.asynctasks.DictionaryLoad;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The keyboard: a MyKeyBoard of the current language in a ThemeKeyboardView, under a top bar that
 * shows either the suggestions for the word being typed or the buttons. The buttons open the
 * language, fancy font, art and emoji panels in place of the keys, or start the app's screens.
 */
public class SimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener,
        View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only by the same instance, so an older service's
     * teardown never clears a newer one; callers must check it for null.
     */
    public static InputMethodService ims;
    /** Key text colour of each theme position 0..27 (four folders of seven themes). */
    public static int[] char_colorCodes = {
            0xffffffff, 0xff000000, 0xffffffff, 0xfffff59d, 0xffffffff, 0xff212121, 0xffffffff,
            0xffffffff, 0xffb3e5fc, 0xffffffff, 0xfff8bbd0, 0xffffffff, 0xffc8e6c9, 0xffffffff,
            0xffffeb3b, 0xffffffff, 0xff80deea, 0xffffffff, 0xffffcc80, 0xffffffff, 0xffe1bee7,
            0xffffffff, 0xff000000, 0xffffffff, 0xff1a237e, 0xffffffff, 0xff3e2723, 0xffffffff};

    /** Code of the key that switches to the next of the user's languages. */
    static final int KEYCODE_LANGUAGE = -101;
    /**
     * Must match the FileProvider authority declared for the app, or getUriForFile in commitImage
     * throws.
     */
    private static final String AUTHORITY = "fancy.keyboard.app.myphotokeyboard.fileprovider";
    /** Art drawables art_1 .. art_ART_COUNT shipped with the app. */
    private static final int ART_COUNT = 6;
    /** shiftState: off, on for one letter, then 2 for caps lock. */
    private static final int SHIFT_OFF = 0, SHIFT_ONCE = 1;
    /** One layout per language, in the order of LangActivity.addLanguages(). */
    private static final int[] LAYOUTS = {R.xml.kb_english, R.xml.kb_english_azerty,
            R.xml.kb_english_qwertz, R.xml.kb_arabic, R.xml.kb_bulgarian, R.xml.kb_catalan,
            R.xml.kb_croatian, R.xml.kb_czech, R.xml.kb_danish, R.xml.kb_dutch, R.xml.kb_dutch_belgie,
            R.xml.kb_french, R.xml.kb_finnish, R.xml.kb_georgian, R.xml.kb_german, R.xml.kb_greek,
            R.xml.kb_hebrew, R.xml.kb_hindi, R.xml.kb_hungarian, R.xml.kb_indonesian,
            R.xml.kb_italian, R.xml.kb_japanese, R.xml.kb_korean, R.xml.kb_korean_hangug,
            R.xml.kb_lithuanian, R.xml.kb_malay, R.xml.kb_norwegian, R.xml.kb_persian,
            R.xml.kb_polish, R.xml.kb_portuguese, R.xml.kb_romanian, R.xml.kb_russian,
            R.xml.kb_serbian, R.xml.kb_spanish, R.xml.kb_slovak, R.xml.kb_swedish, R.xml.kb_tagalog,
            R.xml.kb_thai, R.xml.kb_turkish, R.xml.kb_turkish_f, R.xml.kb_ukrainian, R.xml.kb_urdu,
            R.xml.kb_vietnamese, R.xml.kb_cangjie, R.xml.kb_zhuyin, R.xml.kb_quick,
            R.xml.kb_belarusian, R.xml.kb_estonian, R.xml.kb_icelandic, R.xml.kb_kirghiz,
            R.xml.kb_latvian, R.xml.kb_macedonian};

    /**
     * Views of the inflated input view; they are null until onCreateInputView runs, which is why
     * showKeys and refreshTheme check first.
     */
    View inputView, topBar, topButtons;
    LinearLayout suggestionStrip;
    ThemeKeyboardView kbView;
    ListView langList;
    GridView panelGrid;
    MyKeyBoard keyboard;
    /**
     * True while the symbol layout replaces the language layout; MODE_CHANGE flips it and
     * SetSelectKeyBoard resets it.
     */
    boolean symbols;
    /**
     * shiftState cycles 0, 1, 2; openPanel is the id of the top-bar button whose panel shows, or 0
     * for none.
     */
    int shiftState, openPanel;
    /** The word being typed, in plain letters. */
    final StringBuilder word = new StringBuilder();
    /** The emoji of assets/emoji.txt ("name emoji" a line) and their names. */
    final ArrayList<String> emojiNames = new ArrayList<>(), emojis = new ArrayList<>();
    /**
     * Art entries as "name:offline" for shipped drawables or "file:online" for downloaded files,
     * rebuilt on each tap of the art button.
     */
    final ArrayList<String> artList = new ArrayList<>();
    SoundPool soundPool;
    /**
     * soundId is the pool handle of the loaded click; loadedSound is the sound index it came from,
     * so the same sound is not loaded twice.
     */
    int soundId, loadedSound;
    /**
     * The key preview popup, created on the first press and reused after that.
     */
    PopupWindow preview;
    TextView previewText;

    @Override
    public void onCreate() {
        super.onCreate();
        ims = this;
        Utils.setStaticVariables(this);
        // Up to two click sounds can play at once on the system stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(getAssets().open("emoji.txt"), "UTF-8"));
            // Each line splits at its first space, so the name and emoji lists stay index-aligned;
            // a read error leaves both as far as they got, possibly empty.
            for (String line; (line = in.readLine()) != null; ) {
                emojiNames.add(line.substring(0, line.indexOf(' ')));
                emojis.add(line.substring(line.indexOf(' ') + 1));
            }
            in.close();
        } catch (IOException e) {
        }
    }

    @Override
    public void onDestroy() {
        soundPool.release();
        if (ims == this)
            ims = null;
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        // The system may call this again to rebuild the view, so every view field is reassigned
        // from the new layout.
        inputView = getLayoutInflater().inflate(R.layout.keyboard_input, null);
        topBar = inputView.findViewById(R.id.kbTopBar);
        topButtons = inputView.findViewById(R.id.kbTopButtons);
        suggestionStrip = (LinearLayout) inputView.findViewById(R.id.kbSuggestions);
        kbView = (ThemeKeyboardView) inputView.findViewById(R.id.kbKeys);
        kbView.setOnKeyboardActionListener(this);
        // The key preview is this class's own popup (see onPress), so it can take the theme.
        kbView.setPreviewEnabled(false);
        langList = (ListView) inputView.findViewById(R.id.kbLangList);
        panelGrid = (GridView) inputView.findViewById(R.id.kbPanelGrid);
        panelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the emoji, GIF and sticker items reach here; font and art items handle their own taps.
                if (parent.getAdapter() instanceof FileAdapter) {
                    ((FileAdapter) parent.getAdapter()).click(position);
                    return;
                }
                // Any other item of the grid is an emoji whose position indexes emojis directly;
                // the word in progress is ended first, so it is learnt before the emoji goes in.
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    endWord();
                    ic.commitText(emojis.get(position), 1);
                }
            }
        });
        ViewGroup buttons = (ViewGroup) topButtons;
        for (int i = 0; i < buttons.getChildCount(); i++)
            buttons.getChildAt(i).setOnClickListener(this);
        // Fills the language list, builds the keys and applies the theme once all view fields
        // above are set.
        refreshLangList();
        SetSelectKeyBoard();
        refreshTheme();
        return inputView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // Each field starts with no word in progress and shift off.
        word.setLength(0);
        shiftState = SHIFT_OFF;
        // Index 0 and any out-of-range index mean onPress plays the system click, so nothing
        // loads; switching from sound 3 to 5 loads 5, while starting again with 5 loads nothing.
        if (Utils.selectedSountID > 0 && Utils.selectedSountID < Utils.soundList.length
                && loadedSound != Utils.selectedSountID) {
            soundId = soundPool.load(this, Utils.soundList[Utils.selectedSountID], 1);
            loadedSound = Utils.selectedSountID;
        }
        // The settings may have changed while the keyboard was hidden.
        SetSelectKeyBoard();
        refreshTheme();
        // Hides the strip, since word was just cleared.
        showSuggestions();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // A preview still showing would outlive the keyboard window.
        if (preview != null)
            preview.dismiss();
        super.onFinishInputView(finishingInput);
    }

    /** Builds the keyboard of Utils.CurrentLang at the height of the settings and shows it. */
    public void SetSelectKeyBoard() {
        symbols = false;
        showKeys();
    }

    void showKeys() {
        if (kbView == null)
            return;
        closePanel();
        // Index 1 of keyboardSize is the height; a new MyKeyBoard is built on each call, so a
        // changed height or orientation takes effect.
        int height = Utils.keyboardSize(this,
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)[1];
        // Utils.CurrentLang indexes LAYOUTS, so it must stay below its length.
        keyboard = symbols ? new MyKeyBoard(this, R.xml.kb_symbols, height, 1)
                : new MyKeyBoard(this, LAYOUTS[Utils.CurrentLang], height, 0);
        kbView.setKeyboard(keyboard);
        // A newly set keyboard starts unshifted, so the shift is reapplied from shiftState and the
        // caps setting.
        updateShift();
    }

    /** Rebuilds the language panel's list from Utils.langueges (Utils.setLangAdapter calls it). */
    public void refreshLangList() {
        // Before the input view exists there is no list; onCreateInputView fills it then.
        if (langList != null)
            langList.setAdapter(new KeypadAdapter(this, Utils.langueges));
    }

    /** Redraws the keyboard with the current theme settings (theme rotation, new background). */
    public void refreshTheme() {
        if (inputView == null)
            return;
        // The orientation picks which image file, colour and flag apply.
        boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        File image = new File(getFilesDir(), land ? Utils.LANDSCAPE_IMAGE : Utils.PORTRAIT_IMAGE);
        // A chosen colour wins over an image file, and the built-in background is used only when
        // neither applies.
        if (land ? Utils.islandscapebgcolorchange : Utils.ispotraitbgcolorchange)
            inputView.setBackgroundDrawable(new ColorDrawable(land ? Utils.landscapeBgColor : Utils.portraitBgColor));
        else if (image.exists()) {
            // The image has the size of the keys and the top bar (Utils.imageSize): it is drawn behind both.
            inputView.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(image.getPath())));
        } else
            inputView.setBackgroundResource(R.color.kb_background);
        // mutate gives this view its own drawable state, so the alpha does not reach other users
        // of the same resource.
        topBar.getBackground().mutate().setAlpha(Utils.transparentTopbg);
        ViewGroup buttons = (ViewGroup) topButtons;
        for (int i = 0; i < buttons.getChildCount(); i++)
            ((TextView) buttons.getChildAt(i)).setTextColor(Utils.textColorCode);
        // invalidateAllKeys makes the key view redraw every key with the new settings.
        kbView.invalidateAllKeys();
    }

    @Override
    public void onPress(int primaryCode) {
        // A selected sound in range plays from the pool; otherwise the system key click plays at
        // the same volume.
        if (Utils.isSoundOn) {
            if (Utils.selectedSountID > 0 && Utils.selectedSountID < Utils.soundList.length)
                soundPool.play(soundId, Utils.mFxVolume, Utils.mFxVolume, 1, 0, 1f);
            else
                ((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, Utils.mFxVolume);
        }
        if (Utils.isVibrateOn)
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(40);
        // Special keys have negative codes (delete, shift, mode change, done and the language
        // key), so only character keys get a preview; the window token check keeps the popup from
        // showing before the keyboard window is attached.
        if (Utils.isPreviewEnabled && primaryCode > 0 && kbView.getWindowToken() != null)
            showPreview(primaryCode);
    }

    private void showPreview(int code) {
        // The first key with that code and a label is previewed; keys without a label are skipped.
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes[0] != code || key.label == null)
                continue;
            if (preview == null) {
                previewText = new TextView(this);
                previewText.setGravity(Gravity.CENTER);
                previewText.setTextSize(28);
                previewText.setBackgroundResource(R.drawable.popup);
                preview = new PopupWindow(previewText);
                preview.setTouchable(false);
                preview.setClippingEnabled(false);
            }
            // The label is upper-cased while shift shows, matching what onKey will commit.
            previewText.setText(kbView.isShifted() ? key.label.toString().toUpperCase() : key.label);
            previewText.setTextColor(Utils.hintColorCode);
            preview.setWidth(key.width);
            preview.setHeight(key.height);
            int[] at = new int[2];
            kbView.getLocationInWindow(at);
            // Dismissing first lets the one popup move to the new key.
            preview.dismiss();
            // Placed one key height above the key: a key at x 40, y 100, 60 high, on a key view at
            // window position 0, 800 shows at 40, 840.
            preview.showAtLocation(kbView, Gravity.NO_GRAVITY, at[0] + key.x, at[1] + key.y - key.height);
            if (Utils.popupAnim)
                previewText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.buttonanimation));
            return;
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        if (preview != null)
            preview.dismiss();
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null)
            return;
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // A selection is replaced by nothing, deleting it as a whole; word is left as it
                // is in that case.
                CharSequence selected = ic.getSelectedText(0);
                if (!TextUtils.isEmpty(selected)) {
                    ic.commitText("", 1);
                } else {
                    // A fancy letter can be a surrogate pair: delete both halves.
                    CharSequence before = ic.getTextBeforeCursor(2, 0);
                    boolean pair = before != null && before.length() == 2
                            && Character.isSurrogatePair(before.charAt(0), before.charAt(1));
                    ic.deleteSurroundingText(pair ? 2 : 1, 0);
                    // word holds one plain char per letter, so one char comes off it even when two
                    // were deleted from the field.
                    if (word.length() > 0)
                        word.setLength(word.length() - 1);
                }
                showSuggestions();
                break;
            case Keyboard.KEYCODE_SHIFT:
                // Off, one letter, caps lock, off again.
                shiftState = (shiftState + 1) % 3;
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                symbols = !symbols;
                // showKeys builds the other layout and closes any open panel.
                showKeys();
                break;
            case KEYCODE_LANGUAGE:
                nextLanguage();
                break;
            case Keyboard.KEYCODE_DONE:
                endWord();
                EditorInfo info = getCurrentInputEditorInfo();
                // The editor's own action is performed unless it asked for no enter action or
                // declares none; otherwise a newline is typed.
                int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
                if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                        && action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED)
                    ic.performEditorAction(action);
                else
                    ic.commitText("\n", 1);
                break;
            default:
                // Letters and combining marks belong to the word and take the fancy font; anything
                // else, such as a space or a digit, ends the word and is typed plain.
                char c = (char) primaryCode;
                int type = Character.getType(c);
                if (Character.isLetter(c) || type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK) {
                    // The view's shifted state comes from updateShift, so sentence-start caps
                    // apply here too.
                    if (kbView.isShifted())
                        c = Character.toUpperCase(c);
                    ic.commitText(styled(String.valueOf(c)), 1);
                    word.append(c);
                    // Shift-once drops back after one letter, while caps lock, state 2, stays.
                    if (shiftState == SHIFT_ONCE)
                        shiftState = SHIFT_OFF;
                    showSuggestions();
                } else {
                    endWord();
                    ic.commitText(String.valueOf(c), 1);
                }
        }
        // Every key path ends here, so the shown shift follows the new state and cursor position.
        updateShift();
    }

    /** Shift shows while it is on, or with Utils.isCapsOn where a sentence starts. */
    void updateShift() {
        boolean caps = shiftState != SHIFT_OFF;
        InputConnection ic = getCurrentInputConnection();
        // The cursor's caps mode is asked only when shift is off and the setting is on; where it
        // reports a sentence start, the next letter is shifted.
        if (!caps && Utils.isCapsOn && ic != null)
            caps = ic.getCursorCapsMode(TextUtils.CAP_MODE_SENTENCES) != 0;
        kbView.setShifted(caps);
    }

    /** The text in the selected fancy font (position 0 is the plain font). */
    static String styled(String text) {
        // 0 is the plain font, and a negative value is treated the same.
        if (Utils.SelectedFancyFont <= 0)
            return text;
        StringBuilder out = new StringBuilder();
        // Each char is mapped alone: letters become their font form, anything else passes through,
        // so one letter may become two chars.
        for (int i = 0; i < text.length(); i++)
            out.append(FancyFont.getFancyChar(Utils.SelectedFancyFont, text.charAt(i)));
        return out.toString();
    }

    /** Learns the finished word when the dictionary lacks it. */
    void endWord() {
        if (word.length() > 0)
            Suggestions.learn(word.toString());
        // word is cleared after learning, and showSuggestions then hides the strip.
        word.setLength(0);
        showSuggestions();
    }

    void nextLanguage() {
        // With fewer than two languages the key does nothing.
        if (Utils.langueges.size() < 2)
            return;
        // The old language's backup words are dropped before the new language's files load.
        Utils.backupWord.clear();
        // Steps to the next language and wraps, e.g. from the last of three back to index 0.
        Utils.selectedLang = (Utils.selectedLang + 1) % Utils.langueges.size();
        String lang = Utils.langueges.get(Utils.selectedLang);
        // Each entry ends in "." and its layout index: "French.11" gives CurrentLang 11,
        // kb_french, and the name "French"; a name with "(" is cut before it.
        Utils.CurrentLang = Integer.parseInt(lang.substring(lang.lastIndexOf(".") + 1));
        String name = lang.substring(0, lang.contains("(") ? lang.indexOf("(") : lang.indexOf("."));
        Utils.selectLangName = name;
        getSharedPreferences(Utils.THEME_PREFS, MODE_PRIVATE).edit().putInt("CurrLang", Utils.CurrentLang)
                .putInt("SelectLang", Utils.selectedLang).putString("SelectLangName", name).commit();
        // The dictionary and the learnt words of that language each load on the thread pool only
        // when their file exists.
        File dictionary = new File(Utils.rootPath + "/dictionaries/" + name + ".txt");
        if (dictionary.exists())
            new DictionaryLoad(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dictionary);
        File learnt = new File(Utils.backupPath + name + ".txt");
        if (learnt.exists())
            new AppendDictionary(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, learnt);
        // Rebuilds the keys in the new language's layout.
        SetSelectKeyBoard();
    }

    /** Fills the strip with the words (and with Utils.isEmojiSuggestion the emoji) for the word typed. */
    void showSuggestions() {
        if (suggestionStrip == null)
            return;
        suggestionStrip.removeAllViews();
        // Nothing is looked up for an empty word or with both suggestion settings off; the strip
        // then hides and the buttons show.
        if (word.length() > 0 && (Utils.SuggestionView || Utils.isWordPrediction)) {
            ArrayList<String> found = Suggestions.startingWith(word.toString(), 3);
            // An emoji is offered only when the lower-cased word equals its name exactly, so a
            // word that is only the start of a name finds no emoji.
            int emoji = emojiNames.indexOf(word.toString().toLowerCase());
            if (Utils.isEmojiSuggestion && emoji >= 0)
                found.add(emojis.get(emoji));
            for (String s : found) {
                TextView t = new TextView(this);
                t.setText(s);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setTextSize(Utils.suggestiontextsize);
                t.setTextColor(Utils.hintColorCode);
                t.setOnClickListener(this);
                // Each suggestion takes an equal share of the strip's width.
                suggestionStrip.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        boolean any = suggestionStrip.getChildCount() > 0;
        suggestionStrip.setVisibility(any ? View.VISIBLE : View.GONE);
        // The strip and the buttons share the top bar, and exactly one of them shows.
        topButtons.setVisibility(any ? View.GONE : View.VISIBLE);
    }

    /** A slide over the keys (ThemeKeyboardView): commits the dictionary word that fits it. */
    void swipeTyped(String keys, String corners) {
        // The slide took the touch away from KeyboardView, so its onRelease never comes.
        onRelease(0);
        // When no word fits or there is no field, nothing is typed.
        String found = Suggestions.forSwipe(keys, corners);
        InputConnection ic = getCurrentInputConnection();
        if (found == null || ic == null)
            return;
        endWord();
        if (kbView.isShifted())
            found = found.substring(0, 1).toUpperCase() + found.substring(1);
        ic.commitText(styled(found) + " ", 1);
        if (shiftState == SHIFT_ONCE)
            shiftState = SHIFT_OFF;
        updateShift();
    }

    @Override
    public void onClick(View v) {
        if (v.getParent() == suggestionStrip) {
            // The typed word gives way to the suggestion and a space.
            InputConnection ic = getCurrentInputConnection();
            if (ic == null)
                return;
            // The typed word is removed by its length in the field, where a fancy letter may take
            // two chars: "he" in a font of surrogate-pair letters deletes 4 chars.
            ic.deleteSurroundingText(styled(word.toString()).length(), 0);
            String found = ((TextView) v).getText().toString();
            // A capital first letter typed by the user carries over to the suggestion.
            if (word.length() > 0 && Character.isUpperCase(word.charAt(0)))
                found = found.substring(0, 1).toUpperCase() + found.substring(1);
            ic.commitText(styled(found) + " ", 1);
            word.setLength(0);
            showSuggestions();
            updateShift();
            return;
        }
        switch (v.getId()) {
            case R.id.kbLangBtn:
                // The language list keeps the adapter set by refreshLangList, so null is passed.
                showPanel(v.getId(), langList, 1, null);
                break;
            case R.id.kbFontBtn:
                showPanel(v.getId(), panelGrid, 3, new FancyFontAdapter(this, FancyFont.FancyFontList, kbView.getWidth()));
                break;
            case R.id.kbArtBtn:
                artList.clear();
                // Shipped art comes first, art_1 to art_6, then every file in artFiles, in the
                // order clickeventHeartEmoji looks them up by position.
                for (int i = 1; i <= ART_COUNT; i++)
                    artList.add("art_" + i + ":offline");
                String[] files = new File(Utils.storePath + "/artFiles").list();
                if (files != null)
                    for (String f : files)
                        artList.add(f + ":online");
                showPanel(v.getId(), panelGrid, 5, new EmojiHeartAdapter(this, artList, 0));
                break;
            case R.id.kbEmojiBtn:
                showPanel(v.getId(), panelGrid, 8, new EmojiAdapter());
                break;
            case R.id.kbSearchBtn:
                start(new Intent(this, SearchActivity.class));
                break;
            case R.id.kbSoundBtn:
                start(new Intent(this, SoundListActivity.class));
                break;
            case R.id.kbGifBtn:
                // A missing folder lists as null and gives a panel holding only the store cell.
                File[] gifs = new File(Utils.appDataPath + "/gif").listFiles();
                ArrayList<File> gifList = new ArrayList<>();
                if (gifs != null)
                    gifList.addAll(Arrays.asList(gifs));
                showPanel(v.getId(), panelGrid, 5, new FileAdapter(gifList, GifDownloadActivity.class, R.string.gif_store_title));
                break;
            case R.id.kbStickerBtn:
                ArrayList<File> stickers = new ArrayList<>();
                // Stickers are the files inside each pack folder; loose files at the top level are
                // skipped.
                File[] packs = new File(Utils.storePath + "/sticker").listFiles();
                if (packs != null)
                    for (File pack : packs)
                        if (pack.isDirectory())
                            stickers.addAll(Arrays.asList(pack.listFiles()));
                showPanel(v.getId(), panelGrid, 5, new FileAdapter(stickers, StickerDownloadActivity.class, R.string.sticker_store_title));
                break;
            case R.id.kbSettingBtn:
                start(new Intent(this, KeypadSettingActivity.class).putExtra("backflg", true));
                break;
        }
    }

    private void start(Intent intent) {
        // A service has no task of its own, so each screen must start in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** Shows the panel in place of the keys; its button pressed again brings the keys back. */
    private void showPanel(int button, View panel, int columns, ListAdapter adapter) {
        // Worked out before closePanel resets openPanel: tapping the open panel's button again
        // leaves every panel closed.
        boolean open = openPanel != button;
        closePanel();
        if (!open)
            return;
        openPanel = button;
        // Only grid panels change columns and adapter; the language list passes null.
        if (adapter != null) {
            panelGrid.setNumColumns(columns);
            panelGrid.setAdapter(adapter);
        }
        panel.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the keys' space, so the input view keeps its height
        // while a panel shows.
        kbView.setVisibility(View.INVISIBLE);
    }

    private void closePanel() {
        // showKeys calls this as well, so any new layout appears with every panel closed.
        openPanel = 0;
        langList.setVisibility(View.GONE);
        panelGrid.setVisibility(View.GONE);
        kbView.setVisibility(View.VISIBLE);
    }

    /** A tap in the fancy font panel (FancyFontAdapter). */
    public void FancyFontItemClick(int position) {
        // With only the built-in fonts the strip is position 8.
        if (position == FancyFont.FancyFontList.size() - 1) {
            // The last entry is the download strip.
            start(new Intent(this, FontSetActivity.class).putExtra("fontflg", true));
            return;
        }
        // The position is the index into FancyFont's lists that styled reads.
        Utils.SelectedFancyFont = position;
        getSharedPreferences(Utils.THEME_PREFS, MODE_PRIVATE).edit().putInt("SelectedFancyFont", position).commit();
        ((BaseAdapter) panelGrid.getAdapter()).notifyDataSetChanged();
    }

    /** A tap in the art panel (EmojiHeartAdapter): sends the image where the editor takes images. */
    public void clickeventHeartEmoji(int position) {
        String item = artList.get(position);
        // The suffix is cut at the last colon, so a name with colons keeps them; offline names are
        // drawables, online ones files in artFiles.
        String name = item.substring(0, item.lastIndexOf(":"));
        commitImage(new File(Utils.storePath + "/artFiles/" + name), item.endsWith(":offline") ? name : null);
    }

    /** Sends the file, or the shipped drawable of that name as a PNG, where the editor takes its type. */
    void commitImage(File file, String drawable) {
        String name = drawable != null ? drawable : file.getName();
        // A file's type is guessed from its name, with PNG as the fallback; a.gif, for example,
        // gives image/gif.
        String mime = drawable != null ? "image/png" : URLConnection.guessContentTypeFromName(name);
        if (mime == null)
            mime = "image/png";
        EditorInfo info = getCurrentInputEditorInfo();
        InputConnection ic = getCurrentInputConnection();
        boolean accepted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && info != null && info.contentMimeTypes != null)
            for (String type : info.contentMimeTypes)
                accepted |= ClipDescription.compareMimeTypes(mime, type);
        if (!accepted || ic == null) {
            Toast.makeText(this, R.string.kb_no_image, Toast.LENGTH_SHORT).show();
            return;
        }
        // An IO error while writing the PNG or sending the content leaves the field unchanged,
        // without a message.
        try {
            if (drawable != null) {
                // A shipped drawable: written out as a PNG the receiving app can read.
                file = new File(getFilesDir(), name + ".png");
                FileOutputStream out = new FileOutputStream(file);
                BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(name, "drawable", getPackageName()))
                        .compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
            // The read grant flag lets the receiving app open the file behind this URI.
            Uri uri = FileProvider.getUriForFile(this, AUTHORITY, file);
            ic.commitContent(new InputContentInfo(uri, new ClipDescription(name,
                    new String[]{mime})), InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null);
        } catch (IOException e) {
        }
    }

    /** The GIF and sticker panels: the picture of each stored file, then a cell that opens the store. */
    private class FileAdapter extends BaseAdapter {
        final ArrayList<File> files;
        final Class<?> store;
        final int storeName;

        FileAdapter(ArrayList<File> files, Class<?> store, int storeName) {
            this.files = files;
            this.store = store;
            this.storeName = storeName;
        }

        void click(int position) {
            // The extra cell after the files opens the store: with three files, positions 0 to 2
            // send a file and 3 opens the store.
            if (position == files.size())
                start(new Intent(SimpleIME.this, store));
            else
                commitImage(files.get(position), null);
        }

        @Override
        public int getCount() {
            return files.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The store cell has no item.
            return position < files.size() ? files.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Views are inflated fresh on each call, not recycled, and each file is decoded at
            // full size.
            if (position < files.size()) {
                View item = getLayoutInflater().inflate(R.layout.emoji_art_item, parent, false);
                ((ImageView) item.findViewById(R.id.imageView1)).setImageBitmap(BitmapFactory.decodeFile(files.get(position).getPath()));
                return item;
            }
            TextView t = new TextView(SimpleIME.this);
            t.setText(storeName);
            t.setGravity(Gravity.CENTER);
            t.setTextColor(Utils.textColorCode);
            return t;
        }
    }

    /** The emoji panel: the emoji as text with Utils.isAndroidEmoji, else the images p1, p2, ... */
    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public String getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Text emoji need both settings; otherwise position 0 shows drawable p1, position 1
            // shows p2, and so on.
            if (Utils.isAndroidEmoji && Utils.emojisupport) {
                TextView t = new TextView(SimpleIME.this);
                t.setText(emojis.get(position));
                t.setTextSize(24);
                t.setGravity(Gravity.CENTER);
                return t;
            }
            View item = getLayoutInflater().inflate(R.layout.emoji_art_item, parent, false);
            ((ImageView) item.findViewById(R.id.imageView1)).setImageResource(
                    getResources().getIdentifier("p" + (position + 1), "drawable", getPackageName()));
            return item;
        }
    }

    @Override
    public void onText(CharSequence text) {
        // Keys with output text commit it as it is, without the fancy font and without touching
        // word.
        InputConnection ic = getCurrentInputConnection();
        if (ic != null)
            ic.commitText(text, 1);
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
