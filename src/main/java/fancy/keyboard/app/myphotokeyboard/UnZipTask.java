package fancy.keyboard.app.myphotokeyboard;

import android.os.AsyncTask;

public class UnZipTask extends AsyncTask<String, Void, Boolean> {
    public UnZipTask(String zipFile, String destination) {
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return false;
    }
}
