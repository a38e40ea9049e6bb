/*
 * Reads a word file into a list on a worker thread, then on the UI thread makes that list the
 * suggestion dictionary and adds back the learnt words it lacks. AppendDictionary reuses the same
 * read and only changes the merge. A failed read yields null, so the dictionary already in use
 * stays and the loaded flag is not set.
 */
package fancy.keyboard.app.myphotokeyboard.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import fancy.keyboard.app.myphotokeyboard.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads a dictionary file, one word a line, off the UI thread; the words become
 * Utils.SuggestionWords. The learnt words already in Utils.backupWord are kept, since
 * AppendDictionary may finish first.
 */
public class DictionaryLoad extends AsyncTask<File, Void, ArrayList<String>> {

    public DictionaryLoad(Context context) {
    }

    @Override
    protected ArrayList<String> doInBackground(File... files) {
        ArrayList<String> words = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(files[0]), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0)
                    words.add(line);
            }
            reader.close();
        } catch (IOException e) {
            // Any read error gives null rather than a partial list.
            return null;
        }
        return words;
    }

    @Override
    protected void onPostExecute(ArrayList<String> words) {
        if (words == null)
            return;
        // Locks SuggestionWords before backupWord, the same order AppendDictionary takes, so the
        // two merges cannot lock each other out.
        synchronized (Utils.SuggestionWords) {
            Utils.SuggestionWords.clear();
            Utils.SuggestionWords.addAll(words);
            synchronized (Utils.backupWord) {
                // For example, if the file holds "hello" and backupWord holds "hello" and "foo",
                // only "foo" is appended.
                for (String word : Utils.backupWord) {
                    if (!Utils.SuggestionWords.contains(word))
                        Utils.SuggestionWords.add(word);
                }
            }
        }
        // This is reached only after a successful read.
        Utils.dictionaryisLoad = true;
    }
}
