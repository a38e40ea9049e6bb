/*
 * Lists the keyboard's dictionaries and downloads a chosen one as a text file. onCreate first
 * fills models with the files already saved under the dictionaries folder, then hands that same
 * list to DictionaryAdapter, so later changes only need notifyDataSetChanged. Those later changes
 * are names added by onlistLoaded and status flips made by the download task. offlineFiles is read
 * once in onCreate, and onlistLoaded compares against it to skip names already on disk. A header
 * button opens a popup of share, rate, store and privacy links, and leaving the screen shows an
 * interstitial ad when one is ready.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.splunk.mint.Mint;

import fancy.keyboard.app.myphotokeyboard.adapter.DictionaryAdapter;
import fancy.keyboard.app.myphotokeyboard.adapter.DictionaryModel;
import fancy.keyboard.app.myphotokeyboard.online.OnlineThemeModel;
import fancy.keyboard.app.myphotokeyboard.online.PrefetchData;
import fancy.keyboard.app.myphotokeyboard.online.onDataLoad;
import fancy.keyboard.app.myphotokeyboard.progress.DonutProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class DictionaryActivity extends Activity implements onDataLoad,
        AdapterView.OnItemClickListener {
    ListView lv;
    ImageButton openPopup;
    /**
     * Shared by the adapter, onlistLoaded and the download task; the shown code only appends to
     * it, so an entry keeps its position for the download task to look it up again.
     */
    ArrayList<DictionaryModel> models = new ArrayList<DictionaryModel>();
    DictionaryAdapter adapter;
    String[] arr = {"Setting", "Tell Your Friend", "Rate Us", "Follow On Facebook"};
    PopupWindow pwindow;
    AdRequest adRequest;
    /**
     * Raw names in the dictionaries folder, ".txt" included, exactly as File.list returned them in
     * onCreate.
     */
    String[] offlineFiles;
    private InterstitialAd iad;
    SharedPreferences prefs;

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag that onCreate adds.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dictionary);
        Mint.initAndStartSession(getApplication(),
                getString(R.string.bugseance_id));
        // The interstitial is requested at start-up so it has time to load before onBackPressed
        // checks isLoaded.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.full));
        adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);
        // Read in onItemClick for the doRate flag.
        prefs = getSharedPreferences(Utils.THEME_PREFS, MODE_PRIVATE);
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        openPopup = (ImageButton) findViewById(R.id.btnkeyboardSetting);
        openPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopupMenu(getApplicationContext(), openPopup);
            }
        });
        lv = (ListView) findViewById(R.id.listView1);
        lv.setOnItemClickListener(this);

        File dir = new File(Utils.rootPath + "/dictionaries");
        offlineFiles = dir.list();
        // Each saved file becomes an offline entry named without ".txt", e.g. "English.txt" gives
        // "English"; replace strips every occurrence, not only the ending.
        for (String item : offlineFiles) {
            item = item.replace(".txt", "");
            models.add(new DictionaryModel(item, true));
        }
        adapter = new DictionaryAdapter(this, models);
        lv.setAdapter(adapter);
        // Both branches start the same "Dictionary" fetch with this activity as its onDataLoad
        // listener; executeOnExecutor runs it on the thread pool rather than behind other
        // AsyncTasks on the serial executor.
        if (Utils.isUpHoneycomb) {
            new PrefetchData(this, DataAcessUtils.packName, "Dictionary")
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new PrefetchData(this, DataAcessUtils.packName, "Dictionary")
                    .execute();
        }
    }

    /**
     * Builds a new popup on each call and stores it in pwindow, which every item listener
     * dismisses after acting; context is only used for the package name in the rate links.
     */
    @SuppressLint("NewApi")
    public void openPopupMenu(final Context context, ImageButton btn) {
        pwindow = new PopupWindow(this);
        // A PopupWindow handles outside touches and Back only when it has a background, so an
        // empty drawable is set to go with setOutsideTouchable below.
        pwindow.setBackgroundDrawable(new BitmapDrawable());
        View contentView = getLayoutInflater().inflate(R.layout.pop_window,
                null);
        pwindow.setContentView(contentView);
        LinearLayout lltellurfrd = (LinearLayout) contentView
                .findViewById(R.id.lltellurfrd);
        LinearLayout llrateus = (LinearLayout) contentView
                .findViewById(R.id.llrateus);
        LinearLayout ll_followonfb = (LinearLayout) contentView
                .findViewById(R.id.ll_followonfb);
        LinearLayout ll_privacy = (LinearLayout) contentView
                .findViewById(R.id.ll_privacy);
        ll_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://policy.sample-site.example/privacy-policy.html"));
                    // Starts the browser only when some activity can handle the intent; otherwise
                    // the popup is just dismissed.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app",
                            Toast.LENGTH_LONG).show();

                }
                pwindow.dismiss();
            }
        });
        lltellurfrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, getResources()
                            .getString(R.string.app_name));
                    // The shared text is the share_message string with this app's package name
                    // appended directly after it.
                    String sAux = getResources().getString(
                            R.string.share_message)
                            + getPackageName();
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "Choose one"));
                } catch (Exception e) {
                }
                pwindow.dismiss();
            }
        });
        llrateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app's market scheme first; if no activity handles it, the
                // ActivityNotFoundException falls back to the web store page for the same package.
                final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (final ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                pwindow.dismiss();
            }
        });
        ll_followonfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/developer?id=sample+developer"));
                startActivity(intent);
                pwindow.dismiss();
            }
        });
        pwindow.setFocusable(true);
        pwindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pwindow.setOutsideTouchable(true);
        // Anchored below the settings button, 20 pixels further down.
        pwindow.showAsDropDown(btn, 0, 20);
    }

    @Override
    public void onBackPressed() {
        try {
            if (iad.isLoaded()) {
                iad.show();
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    @Override
    public void onlistLoaded(String[] paths) {
        ArrayList<String> availPaths = new ArrayList<String>(Arrays.asList(offlineFiles));
        for (String path : paths) {
            if (!availPaths.contains(path.substring(1, path.lastIndexOf(".")) + ".txt")) {
                try {
                    models.add(new DictionaryModel(path.substring(1, path.lastIndexOf(".")), false));
                } catch (Exception e) {

                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onlistLoaded(ArrayList<OnlineThemeModel> models) {

    }

    @Override
    public void isInternetAvailable(boolean isAvailble) {
        Toast.makeText(this, "Connect Internet to get more dictionaries Online", Toast.LENGTH_LONG).show();
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        // When doRate is set, any click stores rateCount as 2; commit writes the preference
        // synchronously on the UI thread.
        if(prefs.getBoolean("doRate", false)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("rateCount", 2);
            edit.commit();
        }
        final DictionaryModel model = (DictionaryModel) parent
                .getItemAtPosition(position);
        // Only online entries start a download; offline ones just get a toast.
        if (!model.isOffline) {
            // onPreExecute, onProgressUpdate and onPostExecute run on the UI thread,
            // doInBackground on a worker thread.
            AsyncTask<Integer, Integer, Boolean> mTask = new AsyncTask<Integer, Integer, Boolean>() {
                DonutProgress cp;
                Dialog d;
                // Shadows the clicked position; doInBackground fills it from params[0] and
                // onPostExecute reads it to mark the matching entry in models.
                int position = 0;

                @Override
                protected void onPreExecute() {
                    d = new Dialog(DictionaryActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    // Not cancelable, so the dialog stays up for the whole download and only
                    // onPostExecute dismisses it.
                    d.setCancelable(false);
                    View v = getLayoutInflater().inflate(R.layout.dict_loading_dialog, null);
                    cp = (DonutProgress) v.findViewById(R.id.donut_prog);
                    d.setContentView(v);

                    d.show();
                    super.onPreExecute();
                }

                @Override
                protected Boolean doInBackground(Integer... params) {
                    position = params[0];
                    URL mUrl = null;
                    InputStream inStream = null;
                    OutputStream fileOutput = null;
                    File target = null;
                    HttpURLConnection mHttpURLConnection = null;
                    byte[] buffer = new byte[4096];
                    int stato = 0;
                    long downloaded = 0;
                    try {
                        File dictDir = new File(Utils.rootPath + "/dictionaries");
                        target = new File(Utils.rootPath + "/dictionaries/" + model.fileName + ".txt");
                        // The target must resolve inside the dictionaries folder, so a fileName
                        // with path segments cannot write elsewhere; a rejection returns false
                        // before any network call.
                        if (!isInsideDirectory(dictDir, target))
                            return false;
                        mUrl = new URL("http://apps.vendor-host.example/admin/apps/com.pixel.media.myphotokeyboard/Dictionary/" + model.fileName + ".txt");
                        mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
                        // Asks for an unencoded body so getContentLength counts the same bytes the
                        // read loop counts.
                        mHttpURLConnection.setRequestProperty("Accept-Encoding", "identity");
                        mHttpURLConnection.connect();
                        if (mHttpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
                            return false;
                        // Is -1 when the server sends no length; then no progress is published and
                        // the ring stays at its start.
                        int filesize = mHttpURLConnection.getContentLength();
                        inStream = mHttpURLConnection.getInputStream();
                        // Opened with append false, so any earlier file of that name is
                        // overwritten.
                        fileOutput = new FileOutputStream(target, false);

                        while ((stato = inStream.read(buffer)) != -1) {
                            // A cancelled task returns false, and the finally block still closes
                            // the output and disconnects.
                            if (isCancelled()) {
                                Log.i("DownloadTask", "Cancelled");
                                inStream.close();
                                return false;
                            }
                            downloaded += stato;
                            if (filesize > 0) {
                                // downloaded is a long, so the product cannot overflow an int;
                                // 4096 of 8000 bytes gives 409600 / 8000 = 51 percent.
                                publishProgress((int) (100 * downloaded / filesize));
                            }
                            fileOutput.write(buffer, 0, stato);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A download cut off half-way leaves no file to be taken for a dictionary.
                        if (fileOutput != null)
                            target.delete();
                        return false;
                    } finally {
                        // A return inside finally replaces any earlier result, so a failed close
                        // turns a finished download into false.
                        try {
                            if (fileOutput != null)
                                fileOutput.close();
                            if (inStream != null)
                                inStream.close();
                            if (mHttpURLConnection != null)
                                mHttpURLConnection.disconnect();
                        } catch (IOException e) {
                            return false;
                        }
                    }
                    return true;
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    // cp is set in onPreExecute, which always runs before any progress update.
                    cp.setProgress(values[0]);
                    super.onProgressUpdate(values);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    try {
                        if (d != null && d.isShowing())
                            d.dismiss();
                    } catch (Exception e) {
                    }
                    // On false the entry stays online and can be clicked again to retry.
                    if (result) {
                        models.get(position).isOffline = true;
                        adapter.notifyDataSetChanged();
                    }
                    super.onPostExecute(result);
                }
            };

            if (Utils.isUpHoneycomb) {
                mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
            } else {
                mTask.execute(position);
            }
        } else {
            showtoast(model.fileName + " Dictionary was already downloaded");
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first;
     * "dir/../x.txt" resolves outside the folder and fails. The added separator stops a sibling
     * such as "dictionaries2" from matching the "dictionaries" prefix. Canonicalizing can throw
     * IOException, which the download task's IOException handler turns into false.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    private void showtoast(String msg) {
        // Concatenating with "" turns a null message into the text "null" instead of passing null
        // to the toast.
        Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT)
                .show();
    }
}
