package fancy.keyboard.app.myphotokeyboard.progress;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import fancy.keyboard.app.myphotokeyboard.AppStatus;
import fancy.keyboard.app.myphotokeyboard.online.URLsearch;

/**
 * Asks the content service, off the UI thread, for the GIF folders of a pack and hands their names
 * to the listener; no connection or no answer gives onConnectionError().
 */
public class PrefetchGifData extends AsyncTask<Void, Void, String[]> {
    Context c;
    String packName;
    String folder;
    GifListListener loadInterface;
    boolean available;

    public PrefetchGifData(Context context, String packName, String folder, GifListListener listener) {
        c = context;
        available = AppStatus.getInstance(context).isOnline(context);
        this.packName = packName;
        this.folder = folder;
        loadInterface = listener;
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        if (!available)
            return null;
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        String[] paths = new URLsearch().get_url_as_asked(packName, folder);
        if (paths == null || paths.length == 0)
            return null;
        // Entries are "/" + folder name; DownloadingTask wants the bare name.
        for (int i = 0; i < paths.length; i++)
            paths[i] = paths[i].substring(paths[i].lastIndexOf("/") + 1);
        return paths;
    }

    @Override
    protected void onPostExecute(String[] paths) {
        super.onPostExecute(paths);
        if (paths != null)
            loadInterface.onlistLoaded(paths);
        else
            loadInterface.onConnectionError();
    }

    public interface GifListListener {
        void onlistLoaded(String[] paths);

        void onConnectionError();
    }
}
