package fancy.keyboard.app.myphotokeyboard.asynctasks;

import android.content.Context;

import fancy.keyboard.app.myphotokeyboard.Utils;

import java.util.ArrayList;

/**
 * Reads the user's learnt words of a language (its backup file) like DictionaryLoad, and adds them
 * to Utils.SuggestionWords and Utils.backupWord without duplicates.
 */
public class AppendDictionary extends DictionaryLoad {

    public AppendDictionary(Context context) {
        super(context);
    }

    @Override
    protected void onPostExecute(ArrayList<String> words) {
        if (words == null)
            return;
        synchronized (Utils.SuggestionWords) {
            synchronized (Utils.backupWord) {
                for (String word : words) {
                    if (!Utils.SuggestionWords.contains(word))
                        Utils.SuggestionWords.add(word);
                    if (!Utils.backupWord.contains(word))
                        Utils.backupWord.add(word);
                }
            }
        }
    }
}
