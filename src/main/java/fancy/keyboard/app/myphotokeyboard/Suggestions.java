package fancy.keyboard.app.myphotokeyboard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * The keyboard's word rules over Utils.SuggestionWords: suggestions for a typed prefix, the word
 * of a swipe, and learning a new word into the backup file that AppendDictionary loads.
 */
final class Suggestions {
    private Suggestions() {
    }

    /** Up to max words that start with prefix, in any case. */
    static ArrayList<String> startingWith(String prefix, int max) {
        ArrayList<String> found = new ArrayList<>();
        // An index loop: a dictionary may still be loading into the list.
        for (int i = 0; i < Utils.SuggestionWords.size() && found.size() < max; i++) {
            String w = Utils.SuggestionWords.get(i);
            if (w.regionMatches(true, 0, prefix, 0, prefix.length()) && !found.contains(w))
                found.add(w);
        }
        return found;
    }

    /**
     * The shortest word (the first in the dictionary among equals) whose first and last letters are
     * the first and last keys of the swipe, whose other letters come in order along it, and that
     * holds in order the corners: the keys where the swipe starts, turns sharply and ends; null
     * when none fits.
     */
    static String forSwipe(String keys, String corners) {
        String best = null;
        for (int i = 0; i < Utils.SuggestionWords.size(); i++) {
            String w = Utils.SuggestionWords.get(i), l = w.toLowerCase();
            if (l.length() < 2 || l.charAt(0) != keys.charAt(0)
                    || l.charAt(l.length() - 1) != keys.charAt(keys.length() - 1))
                continue;
            int at = 0;
            // A double letter is one key of the swipe, so a letter may match where the last did.
            for (int j = 1; j < l.length() && at >= 0; j++)
                at = keys.indexOf(l.charAt(j), at);
            int c = 0;
            for (int j = 0; j < l.length() && c < corners.length(); j++)
                if (l.charAt(j) == corners.charAt(c))
                    c++;
            if (at >= 0 && c == corners.length() && (best == null || w.length() < best.length()))
                best = w;
        }
        return best;
    }

    /** Adds a word the dictionary lacks to it, to Utils.backupWord and to the backup file. */
    static void learn(String word) {
        for (int i = 0; i < Utils.SuggestionWords.size(); i++)
            if (Utils.SuggestionWords.get(i).equalsIgnoreCase(word))
                return;
        Utils.backupWord.add(word);
        Utils.SuggestionWords.add(word);
        File file = new File(Utils.backupPath + Utils.selectLangName + ".txt");
        file.getParentFile().mkdirs();
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            out.write(word + "\n");
            out.close();
        } catch (IOException e) {
        }
    }
}
