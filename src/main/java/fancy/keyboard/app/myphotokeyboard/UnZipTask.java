/*
 * Extracts a zip archive into a destination folder on a background thread and reports success as a
 * Boolean. Each entry is checked against the canonical destination path before anything is
 * written. Entries are then copied one at a time through a shared buffer.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip file under the destination folder, off the UI thread. The result is
 * false when the zip cannot be read or an entry would land outside the destination.
 */
public class UnZipTask extends AsyncTask<String, Void, Boolean> {
    String zipFile;
    String destination;

    public UnZipTask(String zipFile, String destination) {
        this.zipFile = zipFile;
        this.destination = destination;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        ZipInputStream zin = null;
        try {
            File dir = new File(destination);
            // The trailing separator makes the prefix check exact: with destination /data/app, a
            // path resolving to /data/apples/x does not start with "/data/app/" and is refused.
            String basePath = dir.getCanonicalPath() + File.separator;
            zin = new ZipInputStream(new FileInputStream(zipFile));
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // An entry such as "../x" resolves outside the folder and stops the whole
                // extraction; files already written stay on disk.
                if (!target.getCanonicalPath().startsWith(basePath))
                    return false;
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made here because a file entry may come before its folder
                // entry, or with no folder entry at all.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                int read;
                // zin.read returns -1 at the end of the current entry, so each file gets only its
                // own bytes.
                while ((read = zin.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (zin != null)
                    zin.close();
            } catch (IOException ignored) {
            }
        }
    }
}
