package fancy.keyboard.app.myphotokeyboard.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

public class AppendDictionary extends AsyncTask<File, Void, Void> {
    public AppendDictionary(Context context) {
    }

    @Override
    protected Void doInBackground(File... files) {
        return null;
    }
}
