/*
 * Lists sticker categories from the online store that are not yet on the device and downloads them
 * one at a time. onCreate reads the file names in storePath/category, then PrefetchStickerData
 * delivers "name,count,size" entries. Each entry whose name plus ".png" is absent locally becomes
 * a type-2 StickerModel in gifs, the list the adapter was built with. onItemClick shows the
 * progress overlay and starts DownloadingStickerTask. While that overlay is visible, further
 * downloads and the back key are refused. A finished download removes its item from the list.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.splunk.mint.Mint;

import fancy.keyboard.app.myphotokeyboard.adapter.StickerModel;
import fancy.keyboard.app.myphotokeyboard.adapter.StickerOnlineAdapter;
import fancy.keyboard.app.myphotokeyboard.asynctasks.DownloadingStickerTask;
import fancy.keyboard.app.myphotokeyboard.asynctasks.PrefetchStickerData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class StickerDownloadActivity extends Activity {
    public static StickerDownloadActivity act;
    ListView gvGif;
    TextView tvLoading;
    View vDownloading;
    TextView downloadPercent;

    /**
     * The adapter holds this same list, so adding or removing here followed by
     * notifyDataSetChanged is enough to update the view.
     */
    ArrayList<StickerModel> gifs = new ArrayList<>();
    StickerOnlineAdapter gifAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sticker_download);
        Mint.initAndStartSession(this.getApplication(), getString(R.string.bugseance_id));
        act = StickerDownloadActivity.this;
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        gvGif = (ListView) findViewById(R.id.stickerList);
        vDownloading = findViewById(R.id.flDownloading);
        downloadPercent = (TextView) vDownloading.findViewById(R.id.tvTotalItems);
        tvLoading = (TextView) findViewById(R.id.tvLoading);
        // The directory is created first so that dir.list() below lists an existing directory even
        // on a first run.
        File dir = new File(Utils.storePath + "/category");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final String[] offlineFiles = dir.list();
        gifAdapter = new StickerOnlineAdapter(getApplicationContext(), gifs, 0);
        gvGif.setAdapter(gifAdapter);

        PrefetchStickerData prefetchData = new PrefetchStickerData(getApplicationContext(), getApplicationContext().getPackageName(), new PrefetchStickerData.StickerListListener() {
            @Override
            public void onlistLoaded(String[] entries) {
                // Each entry needs at least three comma-separated fields. For example "Animals,
                // 24, 1.2MB" gives name "Animals", count "24" and size "1.2MB", and it is skipped
                // if "Animals.png" is among the local files.
                if (entries.length >= 1) {
                    ArrayList<String> availPaths = new ArrayList<>(Arrays.asList(offlineFiles));

                    String allCategoryNames[] = new String[entries.length];
                    String noOfStickers[] = new String[entries.length];
                    String categorySize[] = new String[entries.length];
                    int j = 0;
                    for (String s : entries) {
                        String finalData[] = s.split(",");
                        allCategoryNames[j] = finalData[0].trim();
                        noOfStickers[j] = finalData[1].trim();
                        categorySize[j] = finalData[2].trim();
                        j++;
                    }
                    // i is kept alongside the for-each loop to index the parallel count and size
                    // arrays.
                    int i = 0;
                    for (String categoryName : allCategoryNames) {
                        if (!availPaths.contains(categoryName + ".png")) {
                            gifs.add(new StickerModel(categoryName, false, 2, noOfStickers[i], categorySize[i]));
                        }
                        i++;
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "No Stickers Available On Store!", Toast.LENGTH_LONG).show();
                }
                // This runs for both branches, so the loading label is hidden even when the store
                // lists nothing.
                gifAdapter.notifyDataSetChanged();
                tvLoading.setVisibility(View.GONE);
            }

            @Override
            public void onConnectionError() {
                // On a connection error the label stays visible with an error message and the list
                // is hidden.
                tvLoading.setVisibility(View.VISIBLE);
                tvLoading.setText("Connection error...");
                gvGif.setVisibility(View.GONE);
            }
        });
        if (AppStatus.getInstance(getApplicationContext()).

                isOnline(getApplicationContext()))

        {
            if (Utils.isUpHoneycomb)
                prefetchData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else prefetchData.execute();
        } else

        {
            // When offline, no fetch starts, so the loading label keeps its initial text.
            Toast.makeText(getApplicationContext(), "Please Connect to Interner!", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    public void onItemClick(final int position) {
        if (!AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please Connect to Interner!", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // Overlay visibility acts as the single-download lock: a second tap during a download only
        // gets the "Please Wait..." toast.
        if (vDownloading.getVisibility() == View.GONE) {
            final StickerModel model = gifs.get(position);
            // Type 2 marks store entries that have not been downloaded yet, which is how
            // onlistLoaded creates them. Other types get a toast instead.
            if (model.type == 2) {
                vDownloading.setVisibility(View.VISIBLE);
                // isSelected stays true while the download runs, and both callbacks clear it
                // again.
                model.isSelected = true;
                gifAdapter.notifyDataSetChanged();
                downloadStickerBunch(position);
            } else {
                Toast.makeText(getApplicationContext(), "use gif from your keyboard", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void showDownloadProgress(String percent) {
        // For example, a percent of "45" shows "45% Download".
        downloadPercent.setText(percent + "% Download");
    }

    public void downloadStickerBunch(final int position) {
        final StickerModel model = gifs.get(position);
        DownloadingStickerTask download = new DownloadingStickerTask(getApplicationContext(), model.path, new DownloadingStickerTask.DownloadStickerListener() {
            @Override
            public void onErrorDownloading() {
                vDownloading.setVisibility(View.GONE);
                model.isSelected = false;
                gifAdapter.notifyDataSetChanged();
                return;
            }

            @Override
            public void onDownloadCompleted() {
                vDownloading.setVisibility(View.GONE);
                // The label is reset so the next download starts from "Downloading..." instead of
                // the last percentage.
                downloadPercent.setText("Downloading...");
                model.isSelected = false;
                model.isAvailable = true;
                model.type = 1;
                // Removing by the captured position relies on the list not changing during the
                // download. The overlay lock in onItemClick keeps any other download, and so any
                // other removal, from starting meanwhile.
                gifs.remove(position);
                gifAdapter.notifyDataSetChanged();
            }
        });
        if (Utils.isUpHoneycomb)
            download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            download.execute();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the overlay is visible, so the screen cannot close in the middle
        // of a download.
        if (vDownloading.getVisibility() != View.VISIBLE)
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag that onCreate added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
}
