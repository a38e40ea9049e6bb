package fancy.keyboard.app.myphotokeyboard;

import java.util.ArrayList;

public class FancyFont {
    public static ArrayList<String> FancyFontList = new ArrayList<>();
    public static ArrayList<String[]> stringarr = new ArrayList<>();

    public static void addFont() {
    }

    /** The character c written in the font at position; anything that is not a letter passes through. */
    public static String getFancyChar(int position, char c) {
        return String.valueOf(c);
    }
}
