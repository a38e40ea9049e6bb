/*
 * Downloads a sticker category on a worker thread: first the zip, with percentages shown on
 * StickerDownloadActivity, then the picture. On the UI thread, a failed download calls the
 * listener's error method. A successful one starts an UnZipTask that extracts into the zip's
 * folder, and only then reports completion. The picture marks the category as downloaded, so when
 * the unzip fails the picture is deleted and the error is reported.
 */
package fancy.keyboard.app.myphotokeyboard.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import fancy.keyboard.app.myphotokeyboard.StickerDownloadActivity;
import fancy.keyboard.app.myphotokeyboard.UnZipTask;
import fancy.keyboard.app.myphotokeyboard.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a sticker category: its zip into storePath/sticker (then unzipped there) and its picture
 * as storePath/category/<name>.png, which marks the category as downloaded.
 */
public class DownloadingStickerTask extends AsyncTask<Void, Integer, Boolean> {
    /**
     * Each file's address is this base plus the category name and ".zip" or ".png".
     */
    public static final String URL_BASE = "http://apps.example/admin/apps/fancy.keyboard.app.myphotokeyboard/Sticker/";

    String name;
    DownloadStickerListener mListener;
    File zip, picture;

    public DownloadingStickerTask(Context context, String name, DownloadStickerListener listener) {
        this.name = name;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            zip = DownloadingTask.fileInside(new File(Utils.storePath + "/sticker"), name + ".zip");
            picture = DownloadingTask.fileInside(new File(Utils.storePath + "/category"), name + ".png");
            zip.getParentFile().mkdirs();
            picture.getParentFile().mkdirs();
            // The picture comes last: it is what marks the category as downloaded.
            return download(URL_BASE + name + ".zip", zip, true) && download(URL_BASE + name + ".png", picture, false);
        } catch (IOException e) {
            // Any network or file error counts as a failed download, the same as a response other
            // than 200.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Streams the body at address into target, overwriting it. Returns false on a status other
     * than 200 or on cancellation, and true at end of stream. I/O errors reach the caller.
     * Progress is published only when progress is set.
     */
    private boolean download(String address, File target, boolean progress) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        InputStream input = null;
        OutputStream output = null;
        try {
            // Asks for an unencoded body, so the content length counts the same bytes that read
            // returns and the percentage can reach 100.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            // This is -1 when the server sends no length, and then no progress is published.
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            output = new FileOutputStream(target, false);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                if (isCancelled())
                    return false;
                total += count;
                // total is a long, so total * 100 cannot overflow for large files. For example,
                // 2048 of 8192 bytes gives 25.
                if (progress && fileLength > 0)
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
            return true;
        } finally {
            // These closes and the disconnect run on every return, including the early false ones.
            if (output != null)
                output.close();
            if (input != null)
                input.close();
            connection.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        StickerDownloadActivity.act.showDownloadProgress(String.valueOf(values[0]));
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // False here comes from a status other than 200 or an I/O error.
        if (!ok) {
            mListener.onErrorDownloading();
            return;
        }
        // Extracts into the zip's own folder, storePath/sticker.
        new UnZipTask(zip.getPath(), zip.getParent()) {
            @Override
            protected void onPostExecute(Boolean unzipped) {
                if (unzipped) {
                    mListener.onDownloadCompleted();
                } else {
                    // Removing the picture takes away the downloaded marker, so the category can
                    // be downloaded again.
                    picture.delete();
                    mListener.onErrorDownloading();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Both callbacks are invoked on the UI thread from onPostExecute.
     */
    public interface DownloadStickerListener {
        void onErrorDownloading();

        void onDownloadCompleted();
    }
}
