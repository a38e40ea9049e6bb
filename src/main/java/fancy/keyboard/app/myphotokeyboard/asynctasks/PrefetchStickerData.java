/*
 * Fetches the entries of a named sticker pack in the background and hands them to a listener on
 * the main thread, or reports a connection error. Connectivity is checked once in the constructor,
 * on the creating thread. The lookup is skipped when there was no network then or when the pack
 * name is null.
 */
package fancy.keyboard.app.myphotokeyboard.asynctasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import fancy.keyboard.app.myphotokeyboard.online.URLsearch;

public class PrefetchStickerData extends AsyncTask<Void, Void, Boolean> {
    Context c;
    StickerListListener loadInterface;
    boolean available;
    String packName;
    String[] entries;

    public PrefetchStickerData(Context c, String packName, StickerListListener loadListener) {
        this.c = c;
        // c must be assigned before this call, because isNetworkAvailable reads it.
        available = isNetworkAvailable();
        loadInterface = loadListener;
        this.packName = packName;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean loaded;
        // Looper.prepare throws if the thread already has a looper, so it is called only when
        // there is none.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        if (available && packName != null) {
            entries = new URLsearch().get_url_as_asked(packName, "Sticker");
            // A null result from the lookup counts as a failure, the same as having no network.
            loaded = entries != null;
        } else
            loaded = false;
        return loaded;
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        super.onPostExecute(loaded);
        // entries was written during the background step and is read here after it ends.
        if (loaded)
            loadInterface.onlistLoaded(entries);
        else
            loadInterface.onConnectionError();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public interface StickerListListener {
        void onlistLoaded(String[] data);

        void onConnectionError();
    }
}
