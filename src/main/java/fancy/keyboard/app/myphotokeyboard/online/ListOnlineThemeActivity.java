/*
 * Builds a grid of the four asset theme folders followed by the theme packs that are installed,
 * with the current theme highlighted. Tapping a folder opens SubThemeActivity for a result.
 * Tapping a pack replaces the grid with a list of that pack's drawables, and tapping one of those
 * applies it through applyPackTheme on a worker thread. Back leaves the list for the grid before
 * it leaves the screen. The choices are stored in the THEME_PREFS preferences that
 * ThemeChangeReceiver also reads and writes. A three-tab pager shows the online, recommended and
 * more fragments.
 */
package fancy.keyboard.app.myphotokeyboard.online;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import fancy.keyboard.app.myphotokeyboard.R;
import fancy.keyboard.app.myphotokeyboard.SimpleIME;
import fancy.keyboard.app.myphotokeyboard.SubThemeActivity;
import fancy.keyboard.app.myphotokeyboard.Utils;

import java.util.ArrayList;

/**
 * The theme screen: the asset theme folders and the installed theme packs in a grid, one pack's
 * themes in a list, and the online, recommended and more tabs.
 */
public class ListOnlineThemeActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * Set in onCreate, so it refers to the latest instance created.
     */
    public static ListOnlineThemeActivity act;
    /** The asset theme folders, at their folderPosition; each has a thumbnail "name.png" beside it. */
    static final String[] FOLDERS = {"staticTheme", "1galaxy", "2neon", "3nature"};
    /**
     * Prefixed to a folder name to make its thumbnail address; onItemClick strips it off again to
     * recover the folder name.
     */
    static final String ASSET = "file:///android_asset/";
    /**
     * The pager's tab count comes from this array's length, and each position's title is taken
     * from the same position here.
     */
    static final int[] TITLES = {R.string.theme_tab_online, R.string.theme_tab_recommended, R.string.theme_tab_more};

    /**
     * For a folder entry packName holds the thumbnail address; for a pack entry it holds the
     * package name.
     */
    ArrayList<OfflineThemeModel> themes = new ArrayList<OfflineThemeModel>();
    ArrayList<String> packThemes = new ArrayList<String>();
    LazyAdapter adapter;
    OnlineSubThemeAdapter packAdapter;
    SharedPreferences prefs;
    GridView gvThemes;
    ListView lvPackThemes;
    /**
     * The pack whose themes are currently listed; applyPackTheme captures it before its task
     * starts.
     */
    String packName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        setContentView(R.layout.activity_list_online_theme);
        prefs = getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);

        // The folders go in first and in FOLDERS order, which onItemClick relies on.
        for (String folder : FOLDERS)
            themes.add(new OfflineThemeModel(ASSET + folder + ".png", true));
        for (String link : CustomAdapter.Link) {
            // The package name is the text after the first '='. For example, "id=pkg.one" gives
            // "pkg.one". A link with no '=' is used whole, because indexOf returns -1.
            String pack = link.substring(link.indexOf("=") + 1);
            try {
                // This throws when the pack is not installed, so only installed packs reach the
                // grid.
                getPackageManager().getPackageInfo(pack, 0);
                themes.add(new OfflineThemeModel(pack, false));
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        gvThemes = (GridView) findViewById(R.id.gvOfflineThemes);
        adapter = new LazyAdapter(this, themes, currentTheme());
        gvThemes.setAdapter(adapter);
        gvThemes.setOnItemClickListener(this);

        lvPackThemes = (ListView) findViewById(R.id.lvPackThemes);
        lvPackThemes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applyPackTheme(packThemes.get(position));
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.vpOnlineThemes);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0, 1 and 2 match the online, recommended and more titles in TITLES.
                if (position == 0)
                    return new OnlineFragment();
                return position == 1 ? new RecommandedFragment() : new MyFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
    }

    /** The grid entry of the current theme: the applied pack, or the folder of the asset theme. */
    String currentTheme() {
        // Returns the same string form as the grid entries: a package name for a pack, or the
        // folder's thumbnail address. The default is the first folder.
        if (prefs.getBoolean("onlineThemeSelected", false))
            return prefs.getString("packName", "");
        return ASSET + prefs.getString("folderName", FOLDERS[0]) + ".png";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OfflineThemeModel theme = themes.get(position);
        if (theme.fromAsset) {
            // The folders come first in the grid, so the position is the folder's position.
            Intent it = new Intent(this, SubThemeActivity.class);
            // Only the first folder, staticTheme, is marked static.
            it.putExtra("folderName", theme.packName.replace(ASSET, ""));
            it.putExtra("folderPosition", position);
            it.putExtra("staticTheme", position == 0);
            startActivityForResult(it, 125);
        } else {
            showPackThemes(theme.packName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code. The highlight is refreshed only when
        // SubThemeActivity finishes with result 125.
        if (resultCode == 125)
            adapter.setSelectedItem(currentTheme());
    }

    /** Lists the pack's drawables theme_1, theme_2, ... in place of the grid. */
    void showPackThemes(String pack) {
        packName = pack;
        // A fresh list, so the adapter of a previously shown pack keeps its own data.
        packThemes = new ArrayList<String>();
        try {
            Resources res = getPackageManager().getResourcesForApplication(pack);
            // Counts up from theme_1 until the first missing drawable. For example, theme_1,
            // theme_2 and theme_4 list only two themes.
            for (int i = 1; res.getIdentifier("theme_" + i, "drawable", pack) != 0; i++)
                packThemes.add("theme_" + i);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A row is highlighted only when this pack is the one applied.
        String selected = prefs.getBoolean("onlineThemeSelected", false) && pack.equals(prefs.getString("packName", ""))
                ? prefs.getString("selectedTheme", "") : "";
        packAdapter = new OnlineSubThemeAdapter(this, packThemes, selected, false, pack);
        lvPackThemes.setAdapter(packAdapter);
        gvThemes.setVisibility(View.GONE);
        lvPackThemes.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Going back from the list shows the grid again and refreshes its highlight, since a pack
        // theme may have been applied meanwhile.
        if (lvPackThemes.getVisibility() == View.VISIBLE) {
            lvPackThemes.setVisibility(View.GONE);
            gvThemes.setVisibility(View.VISIBLE);
            adapter.setSelectedItem(currentTheme());
        } else
            super.onBackPressed();
    }

    /**
     * Writes the pack's drawable as both keyboard images, then saves the choice and redraws the
     * keyboard. A single choice ends the select-all rotation.
     */
    void applyPackTheme(final String name) {
        final String pack = packName;
        // The row is highlighted at once, before the images are written.
        packAdapter.setSelectedItem(name);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Bitmap bm = OnlineSubThemeImageLoader.loadBitmap(ListOnlineThemeActivity.this, pack, name);
                Context c = ListOnlineThemeActivity.this;
                // The && chain short-circuits: landscape is written only after a loaded bitmap and
                // a written portrait. A false result skips every preference change.
                return bm != null && Utils.saveImage(c, Utils.keyboardImage(c, bm, false), Utils.PORTRAIT_IMAGE)
                        && Utils.saveImage(c, Utils.keyboardImage(c, bm, true), Utils.LANDSCAPE_IMAGE);
            }

            @Override
            protected void onPostExecute(Boolean written) {
                if (!written)
                    return;
                Utils.onlineThemeSelected = true;
                Utils.isPhotoSet = Utils.isLandScapePhotoSet = false;
                Utils.ispotraitbgcolorchange = Utils.islandscapebgcolorchange = false;
                // Clearing the photo and colour flags lets the pack images replace any custom
                // photo or colour. commit writes synchronously, so the keyboard refresh below
                // reads the new values.
                prefs.edit().putString("packName", pack).putString("selectedTheme", name)
                        .putBoolean("onlineThemeSelected", true).putBoolean("isSelectedAll", false)
                        .putBoolean("isPhotoSet", false).putBoolean("isLandScapePhotoSet", false)
                        .putBoolean("ispotraitbgcolorchange", false).putBoolean("islandscapebgcolorchange", false)
                        .commit();
                // Cancels the alarm that drives the select-all rotation.
                Utils.stopAlarm(getApplicationContext());
                // instanceof is also false for null, so the refresh runs only while the keyboard
                // service instance exists.
                if (SimpleIME.ims instanceof SimpleIME)
                    ((SimpleIME) SimpleIME.ims).refreshTheme();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
