package fancy.keyboard.app.myphotokeyboard.progress;

import android.content.Context;
import android.os.AsyncTask;

public class PrefetchGifData extends AsyncTask<Void, Void, String[]> {
    public PrefetchGifData(Context context, String packName, String folder, GifListListener listener) {
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        return null;
    }

    public interface GifListListener {
        void onlistLoaded(String[] paths);

        void onConnectionError();
    }
}
