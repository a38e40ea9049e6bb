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
    String folderName;
    String[] imageUrls;

    public PrefetchStickerData(Context c, String category, StickerListListener loadListener) {
        this.c = c;
        available = isNetworkAvailable();
        loadInterface = loadListener;
        folderName = category;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        final Boolean[] b = new Boolean[1];
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        if (available && folderName != null) {
            imageUrls = new URLsearch().get_url_as_asked(folderName, "Sticker");
            b[0] = imageUrls != null;
        } else
            b[0] = false;
        return b[0];
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean)
            loadInterface.onlistLoaded(imageUrls);
        else
            loadInterface.onConnectionError();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public interface StickerListListener {
        void onlistLoaded(String[] data);

        void onConnectionError();
    }
}
