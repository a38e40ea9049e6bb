/*
 * Lists the fonts on offer online and adds a chosen one to the keyboard. PrefetchData fetches the
 * list in the background and calls onlistLoaded, which fills two parallel lists: models for the
 * adapter and fileNames for the download. A tap on a font not yet added downloads its text file on
 * a background task, parses it there with readMap and, back on the main thread, inserts the map
 * into FancyFont's static lists just before the last entry. Both lists are then saved to the theme
 * preferences.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import fancy.keyboard.app.myphotokeyboard.adapter.FancyFontModel;
import fancy.keyboard.app.myphotokeyboard.adapter.OnlineFancyFontAdapter;
import fancy.keyboard.app.myphotokeyboard.online.OnlineThemeModel;
import fancy.keyboard.app.myphotokeyboard.online.PrefetchData;
import fancy.keyboard.app.myphotokeyboard.online.onDataLoad;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The online fancy fonts. A tap on one not yet added downloads its file into fontFiles and adds
 * its character map to the keyboard's fonts, before the download strip.
 */
public class FontSetActivity extends Activity implements onDataLoad,
        AdapterView.OnItemClickListener {

    static final String FONT_URL = "http://apps.example/admin/apps/fancy.keyboard.app.fancykeyboard/FancyFont/";

    ListView lv;
    /**
     * models and fileNames grow together in onlistLoaded, so one row position indexes both.
     */
    ArrayList<FancyFontModel> models = new ArrayList<FancyFontModel>();
    /** The file name (without ".txt") of each row of models. */
    ArrayList<String> fileNames = new ArrayList<String>();
    OnlineFancyFontAdapter adapter;
    /** Read from the "fontflg" extra: when true, back starts StartActivity in a new task. */
    boolean flg = false;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_set);
        prefs = getSharedPreferences(Utils.THEME_PREFS, MODE_PRIVATE);
        flg = getIntent().getBooleanExtra("fontflg", false);
        lv = (ListView) findViewById(R.id.fontList);
        adapter = new OnlineFancyFontAdapter(this, models);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        if (Utils.isUpHoneycomb) {
            // Either way the list arrives later through onlistLoaded; until then the list shows no
            // rows.
            new PrefetchData(this, DataAcessUtils.packName, DataAcessUtils.FancyFontFolder)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new PrefetchData(this, DataAcessUtils.packName, DataAcessUtils.FancyFontFolder)
                    .execute();
        }
    }

    /** Each path is the font's sample, "/" and its file name. */
    @Override
    public void onlistLoaded(String[] paths) {
        // For a path "S/f1" the row shows sample S, a tap downloads f1.txt, and the row starts as
        // added when S is already a keyboard font name; the split is at the last slash, so a
        // sample may itself contain slashes.
        for (String path : paths) {
            int slash = path.lastIndexOf("/");
            String sample = path.substring(0, slash);
            fileNames.add(path.substring(slash + 1));
            models.add(new FancyFontModel(sample, FancyFont.FancyFontList.contains(sample)));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onlistLoaded(ArrayList<OnlineThemeModel> models) {

    }

    @Override
    public void isInternetAvailable(boolean isAvailble) {
        showtoast(getString(R.string.font_no_internet));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An added font is never fetched again; the flag comes from the list load or from an
        // earlier successful download.
        final FancyFontModel model = models.get(position);
        if (model.isOffline) {
            showtoast(getString(R.string.font_already_added));
            return;
        }
        final String name = fileNames.get(position);
        AsyncTask<Void, Void, String[]> task = new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                try {
                    // The file goes under Utils.rootPath in fontFiles, its folder created first;
                    // an existing file of that name is overwritten.
                    File target = new File(Utils.rootPath + "/fontFiles/" + name + ".txt");
                    target.getParentFile().mkdirs();
                    HttpURLConnection con = (HttpURLConnection) new URL(FONT_URL + name + ".txt").openConnection();
                    // Any status but 200 gives null, which onPostExecute reports as a failure; a
                    // network or file exception does the same.
                    if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                        return null;
                    InputStream in = con.getInputStream();
                    OutputStream out = new FileOutputStream(target);
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1)
                        out.write(buffer, 0, n);
                    out.close();
                    in.close();
                    con.disconnect();
                    // Parsing happens here, off the main thread, so onPostExecute only touches the
                    // lists and views.
                    return readMap(target);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String[] map) {
                if (map == null) {
                    showtoast(getString(R.string.font_failed));
                    return;
                }
                // The contains check keeps a name from being inserted twice, for instance when two
                // taps start two downloads of one font.
                if (!FancyFont.FancyFontList.contains(model.fileName)) {
                    // Inserting at the strip's index pushes the strip down one, so it stays last,
                    // and both lists use the same index so names and maps stay aligned; with only
                    // the built-in fonts of FancyFont.addFont the size is 9 and the new font lands
                    // at 8.
                    int strip = FancyFont.FancyFontList.size() - 1;
                    FancyFont.FancyFontList.add(strip, model.fileName);
                    FancyFont.stringarr.add(strip, map);
                    SharedPreferences.Editor edit = prefs.edit();
                    try {
                        // The maps are stored as a serialized string and the names as JSON; if
                        // serializing throws, the names are still saved.
                        edit.putString("FancyList", ObjectSerializer.serialize(FancyFont.stringarr));
                    } catch (Exception e) {
                    }
                    edit.putString("FancyFontList", new JSONArray(FancyFont.FancyFontList).toString());
                    edit.commit();
                }
                // The row is marked added even when the name was already present, so a later tap
                // reports it as added.
                model.isOffline = true;
                adapter.notifyDataSetChanged();
                showtoast(getString(R.string.font_added));
            }
        };
        if (Utils.isUpHoneycomb)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

    /** Line 1: the forms of a..z, line 2: those of A..Z, each separated by single spaces. */
    static String[] readMap(File file) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        String lower = reader.readLine();
        String upper = reader.readLine();
        reader.close();
        // A file with fewer than two lines gives null, reported as a failed download.
        if (lower == null || upper == null)
            return null;
        // Joining the two trimmed lines with one space gives one token list, a..z forms first and
        // then A..Z, the order FancyFont's maps use; 26 forms a line yield the 52 entries
        // getFancyChar expects, and with fewer the later letters pass through unchanged because
        // getFancyChar checks the length.
        return (lower.trim() + " " + upper.trim()).split(" ");
    }

    @Override
    public void onBackPressed() {
        if (flg) {
            Intent flgIntent = new Intent(getApplicationContext(), StartActivity.class);
            flgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(flgIntent);
        }
        super.onBackPressed();
    }

    private void showtoast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
