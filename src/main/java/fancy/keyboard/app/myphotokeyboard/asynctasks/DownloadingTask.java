/*
 * Downloads a GIF and then an MP4 with the same base name from a fixed server folder into the
 * "gif" and "video" subfolders of the app data path, on a background thread. The two downloads run
 * strictly in sequence, and any failure in the first returns before the second starts. A
 * percentage is published as progress while each file downloads, restarting from zero for the
 * video. When the task is not cancelled, the combined result goes to the listener on the main
 * thread.
 */
package fancy.keyboard.app.myphotokeyboard.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import fancy.keyboard.app.myphotokeyboard.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadingTask extends AsyncTask<Void, Integer, Boolean> {

    Context mContext;
    String fileName;
    String targetParent;
    DownloadGifListener mListener;

    public DownloadingTask(Context c, String fileNme, DownloadGifListener listener) {
        // The path is read once, when the task is built, so a later change to Utils.appDataPath
        // does not affect this task.
        targetParent = Utils.appDataPath;
        mContext = c;
        fileName = fileNme;
        mListener = listener;

    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        InputStream input = null;
        OutputStream output = null;
        File gif = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://apps.example/admin/apps/com.example.keyboard/GifData/" + fileName + "/" + fileName + ".gif");

            connection = (HttpURLConnection) url.openConnection();
            // Requesting the uncompressed encoding keeps getContentLength in step with the bytes
            // actually read, so the percentages below stay accurate.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();


            // A non-200 answer returns before any file is created, so nothing is left on disk and
            // the video is never requested.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // total length of the file in bytes
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            // An unsafe name makes fileInside throw an IOException, which goes to the catch below
            // while output is still null.
            gif = fileInside(new File(targetParent + "/gif"), fileName + ".gif");
            // Passing false overwrites any earlier copy of the file instead of appending to it.
            output = new FileOutputStream(gif, false);


            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // Cancellation is checked once per 4096-byte chunk, and the finally block still
                // closes both streams.
                if (isCancelled()) {
                    input.close();
                    return false;
                }
                total += count;
                // The length is -1 when the server does not send one, and then no progress is
                // published. For example, with a length of 2,000,000 and 500,000 bytes read,
                // 500,000 * 100 / 2,000,000 gives 25; total is a long, so the multiplication
                // cannot overflow.
                if (fileLength > 0)
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);

            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            // A download cut off half-way leaves no GIF behind.
            if (output != null)
                gif.delete();
            return false;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {

                // A return inside finally replaces the try block's outcome, so a failed close
                // makes the task report false even after a full download.
                return false;
            }

            // The connection is released only after both streams are closed.
            if (connection != null)
                connection.disconnect();
        }
        // The video download repeats the GIF steps with its own variables, and only runs after the
        // GIF has been saved.
        InputStream input_mp4 = null;
        OutputStream output_mp4 = null;
        File video = null;
        HttpURLConnection connection_mp4 = null;
        try {
            URL url_mp4 = new URL("http://apps.example/admin/apps/com.example.keyboard/GifData/" + fileName + "/" + fileName + ".mp4");

            connection_mp4 = (HttpURLConnection) url_mp4.openConnection();
            connection_mp4.setRequestProperty("Accept-Encoding", "identity");
            connection_mp4.connect();


            if (connection_mp4.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // total length of the file in bytes
            int fileLength = connection_mp4.getContentLength();
            input_mp4 = connection_mp4.getInputStream();
            video = fileInside(new File(targetParent + "/video"), fileName + ".mp4");
            output_mp4 = new FileOutputStream(video, false);


            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input_mp4.read(data)) != -1) {
                if (isCancelled()) {
                    input_mp4.close();
                    return false;
                }
                total += count;
                if (fileLength > 0)
                    publishProgress((int) (total * 100 / fileLength));
                output_mp4.write(data, 0, count);

            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            // A download cut off half-way leaves no video behind.
            if (output_mp4 != null)
                video.delete();
            return false;
        } finally {
            try {
                if (output_mp4 != null)
                    output_mp4.close();
                if (input_mp4 != null)
                    input_mp4.close();
            } catch (IOException ignored) {

                return false;
            }

            if (connection_mp4 != null)
                connection_mp4.disconnect();
        }


        // This is reached only when both files were downloaded and both sets of streams closed
        // without error.
        return true;
    }


    /**
     * Canonical paths resolve ".." and links before the prefix test, and the trailing separator
     * stops a sibling folder such as "gifx" from passing. For example, with base /d/gif and name
     * "../a.gif", the target resolves to /d/a.gif, which does not start with "/d/gif/", so the
     * method throws.
     */
    static File fileInside(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // Every path through doInBackground returns a literal, so unboxing here never meets null;
        // this runs on the main thread.
        if (ok) {
            mListener.onDownloadCompleted();
        } else {
            mListener.onErrorDownloading();
        }
        super.onPostExecute(ok);
    }

    public interface DownloadGifListener {
        void onDownloadCompleted();

        void onErrorDownloading();
    }

}
