package fancy.keyboard.app.myphotokeyboard;

import java.util.ArrayList;

/**
 * The keyboard's fancy fonts. FancyFontList holds the names the fancy font panel shows (the last
 * one is the download strip); stringarr holds, at the same position, the font's character map:
 * the forms of a..z, then those of A..Z (empty for the plain font and the strip).
 */
public class FancyFont {
    public static ArrayList<String> FancyFontList = new ArrayList<>();
    public static ArrayList<String[]> stringarr = new ArrayList<>();

    /** The built-in fonts of the first start: the plain font, Unicode letter forms, the strip. */
    public static void addFont() {
        FancyFontList.clear();
        stringarr.clear();
        FancyFontList.add("Normal");
        stringarr.add(new String[0]);
        // First code point of a..z and of A..Z; then the letters Unicode keeps elsewhere.
        add("Bold", 0x1D41A, 0x1D400, "");
        add("Italic", 0x1D44E, 0x1D434, "h\u210E");
        add("Script", 0x1D4B6, 0x1D49C, "e\u212Fg\u210Ao\u2134B\u212CE\u2130F\u2131H\u210BI\u2110L\u2112M\u2133R\u211B");
        add("Double", 0x1D552, 0x1D538, "C\u2102H\u210DN\u2115P\u2119Q\u211AR\u211DZ\u2124");
        add("Mono", 0x1D68A, 0x1D670, "");
        add("Circled", 0x24D0, 0x24B6, "");
        add("Wide", 0xFF41, 0xFF21, "");
        FancyFontList.add("Download more fonts");
        stringarr.add(new String[0]);
    }

    private static void add(String name, int lower, int upper, String moved) {
        String[] map = new String[52];
        for (int i = 0; i < 26; i++) {
            map[i] = new String(Character.toChars(lower + i));
            map[26 + i] = new String(Character.toChars(upper + i));
        }
        for (int i = 0; i < moved.length(); i += 2)
            map[index(moved.charAt(i))] = moved.substring(i + 1, i + 2);
        stringarr.add(map);
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray())
            sb.append(map[index(c)]);
        FancyFontList.add(sb.toString());
    }

    private static int index(char c) {
        if (c >= 'a' && c <= 'z')
            return c - 'a';
        if (c >= 'A' && c <= 'Z')
            return 26 + c - 'A';
        return -1;
    }

    /** The character c written in the font at position; anything that is not a letter passes through. */
    public static String getFancyChar(int position, char c) {
        int i = index(c);
        if (i < 0 || position < 0 || position >= stringarr.size() || i >= stringarr.get(position).length)
            return String.valueOf(c);
        return stringarr.get(position)[i];
    }
}
