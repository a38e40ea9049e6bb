package fancy.keyboard.app.myphotokeyboard;

import android.inputmethodservice.InputMethodService;

public class SimpleIME extends InputMethodService {
    public static InputMethodService ims;
    public static int[] char_colorCodes = new int[28];

    public void SetSelectKeyBoard() {
    }

    public void FancyFontItemClick(int position) {
    }

    public void clickeventHeartEmoji(int position) {
    }

    /** Rebuilds the language panel's list from Utils.langueges (Utils.setLangAdapter calls it). */
    public void refreshLangList() {
    }

    /** Redraws the keyboard with the current theme settings (theme rotation, new background). */
    public void refreshTheme() {
    }
}
