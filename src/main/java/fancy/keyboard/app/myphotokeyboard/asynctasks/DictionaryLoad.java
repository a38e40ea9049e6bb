package fancy.keyboard.app.myphotokeyboard.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

public class DictionaryLoad extends AsyncTask<File, Void, Void> {
    public DictionaryLoad(Context context) {
    }

    @Override
    protected Void doInBackground(File... files) {
        return null;
    }
}
