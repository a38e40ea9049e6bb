package fancy.keyboard.app.myphotokeyboard.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

public class DownloadingStickerTask extends AsyncTask<Void, Integer, Boolean> {
    public DownloadingStickerTask(Context context, String name, DownloadStickerListener listener) {
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return false;
    }

    public interface DownloadStickerListener {
        void onErrorDownloading();

        void onDownloadCompleted();
    }
}
