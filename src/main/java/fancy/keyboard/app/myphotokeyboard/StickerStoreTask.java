/*
 * Copies the "category" and "sticker" asset folders into same-named folders under Utils.storePath
 * on a background thread, then back on the UI thread starts one UnZipTask per name in the sticker
 * listing. The field stickername carries state between the two phases. It first holds the category
 * listing, is overwritten by the sticker listing, and that last value is what onPostExecute hands
 * to unzip. Each folder is created before its files are copied into it.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StickerStoreTask extends AsyncTask<Void, String, Void> {

    Context c;
    String[] stickername;

    public StickerStoreTask(Context c) {
        this.c = c;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {

            stickername = getImage("category");
            // The folder is created first because FileOutputStream does not create missing parent
            // directories.
            File category = new File(Utils.storePath + "/" + "category");
            if (!category.exists())
                category.mkdirs();

            copyAssetsSticker(stickername, "category", "category");

            stickername = getImage("sticker");
            File sticker = new File(Utils.storePath + "/" + "sticker");
            if (!sticker.exists())
                sticker.mkdirs();

            copyAssetsSticker(stickername, "sticker", "sticker");

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            // Destination already ends in "/", and unzip adds another, so a listed "a.zip" becomes
            // storePath/sticker//a.zip, with storePath/sticker/ as the output folder.
            unzip(stickername, Utils.storePath + "/" + "sticker" + "/");

        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onPostExecute(result);
    }

    /**
     * A failure on one file is logged and the loop goes on to the next name, so one bad asset does
     * not stop the others from being copied.
     */
    private void copyAssetsSticker(String[] stickername, String path, String assetpath) {
        AssetManager assetManager = c.getAssets();
        int i = 0;
        for (String filename : stickername) {

            try {
                InputStream in;
                OutputStream out;

                in = assetManager.open(assetpath + "/" + filename);
                out = new FileOutputStream(Utils.storePath + "/" + path + "/" + filename);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();

            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
            i++;
        }
    }

    private String[] getImage(String category) throws IOException {
        AssetManager assetManager = c.getAssets();
        return assetManager.list(category);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
     * caller closes both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * With Utils.isUpHoneycomb set, executeOnExecutor on THREAD_POOL_EXECUTOR lets the unzip tasks
     * run side by side; otherwise plain execute is used, since executeOnExecutor needs API 11.
     */
    @SuppressLint("NewApi")
    public void unzip(String[] zipNames, String Destination)
            throws IOException {

        // An empty listing starts no unzip task.
        if (zipNames.length > 0) {
            for (String zipName : zipNames) {
                if (Utils.isUpHoneycomb) {
                    new UnZipTask(Destination + "/" + zipName, Destination).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new UnZipTask(Destination + "/" + zipName, Destination).execute();
                }
            }
        }
    }

}
