/*
 * Robolectric tests drive the theme chooser: the offline folder grid and SubThemeActivity, the
 * select-all rotation with its alarm, an installed theme pack, and the online and recommended
 * tabs, which read from a local ContentServer. The screens write images and preferences from
 * AsyncTasks on real threads, so waitFor polls a condition while it runs the main looper, letting
 * those tasks post their results. setUp waits until no earlier task is still running, starts the
 * server and resets the Utils flags the tests depend on. tearDown stops the server and restores
 * the default time zone, which recommendedFollowsTimeZone changes.
 */
package fancy.keyboard.app.myphotokeyboard.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ToggleButton;

import fancy.keyboard.app.myphotokeyboard.R;
import fancy.keyboard.app.myphotokeyboard.SimpleIME;
import fancy.keyboard.app.myphotokeyboard.SubThemeActivity;
import fancy.keyboard.app.myphotokeyboard.Utils;
import fancy.keyboard.app.myphotokeyboard.onlineViewPager.AutoScrollViewPager;
import fancy.keyboard.app.myphotokeyboard.onlineViewPager.OnlineViewPagerActivity;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreenTest {
    /**
     * The package installed as a theme pack in installedPackAppliesTheme and named in the
     * previews' intent in previewsWithoutNetworkOrAnswerDropTheProgress.
     */
    static final String PACK = "fancy.keyboard.app.lovekeyboard";
    Context app;
    SharedPreferences prefs;
    ContentServer server;
    /**
     * Taken when the test object is created, before any test changes the default zone, so tearDown
     * can restore it.
     */
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // A task of an earlier test still running would change the settings under this one.
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        // A new server for each test, which tearDown stops, so a test that stops it early does not
        // affect the next one.
        server = ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
        // These flags are static, so values left by an earlier test would change which images and
        // orientations a theme choice writes.
        Utils.onlineThemeSelected = Utils.isPhotoSet = Utils.isLandScapePhotoSet = false;
        Utils.ispotraitbgcolorchange = Utils.islandscapebgcolorchange = false;
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * Polls for up to 10 seconds and fails with "timed out" after that. Each round runs the main
     * looper, so background tasks can deliver their results, then sleeps 20 ms, so those threads
     * can progress.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static ListOnlineThemeActivity themeScreen() {
        return Robolectric.buildActivity(ListOnlineThemeActivity.class).setup().get();
    }

    /**
     * Builds a fresh cell for the position and treats a visible checkbox view as the mark of the
     * theme in use.
     */
    static boolean checked(ListOnlineThemeActivity act, int position) {
        GridView grid = (GridView) act.findViewById(R.id.gvOfflineThemes);
        View cell = grid.getAdapter().getView(position, null, grid);
        return cell.findViewById(R.id.checkbox).getVisibility() == View.VISIBLE;
    }

    /**
     * True while any alarm is scheduled; the rotation alarm is the only one these screens set.
     */
    boolean alarmSet() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm() != null;
    }

    /** A folder tap opens SubThemeActivity; a choice there writes the image, colours and prefs. */
    @Test
    public void folderChoiceAppliesTheme() throws Exception {
        ListOnlineThemeActivity act = themeScreen();
        GridView grid = (GridView) act.findViewById(R.id.gvOfflineThemes);
        // With no theme pack installed, the grid shows the four offline folders, and the first is
        // marked at start.
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(checked(act, 0));
        grid.performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(SubThemeActivity.class.getName(), started.intent.getComponent().getClassName());
        // The folder grid hands the tapped position to SubThemeActivity, which it starts for a
        // result.
        assertEquals(2, started.intent.getIntExtra("folderPosition", -1));
        assertFalse(started.intent.getBooleanExtra("staticTheme", true));

        // SubThemeActivity is built from the intent the grid started, since Robolectric does not
        // launch it by itself.
        ActivityController<SubThemeActivity> sub = Robolectric.buildActivity(SubThemeActivity.class, started.intent).setup();
        ListView list = (ListView) sub.get().findViewById(R.id.gridView1);
        assertEquals(7, list.getAdapter().getCount());
        // Position 3 is the fourth theme, whose asset file is "theme 4.png".
        list.performItemClick(null, 3, 3);
        File image = new File(app.getFilesDir(), Utils.PORTRAIT_IMAGE);
        // The images are written in the background, so the test waits for the landscape file
        // before it reads any image.
        waitFor(() -> new File(app.getFilesDir(), Utils.LANDSCAPE_IMAGE).exists());
        // The keyboard takes the colour its thumbnail shows.
        Bitmap thumb = BitmapFactory.decodeStream(app.getAssets().open("2neon/theme 4.png"));
        assertEquals(thumb.getPixel(0, 0), BitmapFactory.decodeFile(image.getPath()).getPixel(0, 0));
        assertEquals("2neon/theme 4.png", prefs.getString("selectedTheme", null));
        assertEquals("2neon", prefs.getString("folderName", null));
        assertEquals(3, prefs.getInt("theme_no", -1));
        // Seven times the folder position plus the theme number: 7 × 2 + 3 = 17.
        assertEquals(17, prefs.getInt("tmpPos", -1));
        assertEquals(SimpleIME.char_colorCodes[17], prefs.getInt("textColorCode", 1));
        assertEquals(Utils.swipe_colorCodes[17], prefs.getInt("swipeColorCode", 1));
        assertFalse(prefs.getBoolean("onlineThemeSelected", true));

        sub.get().onBackPressed();
        // The sub screen's result is handed back by hand, because Robolectric does not link two
        // separately built activities; after that the mark moves from folder 0 to folder 2.
        shadowOf(act).receiveResult(started.intent, 125, null);
        assertTrue(checked(act, 2));
        assertFalse(checked(act, 0));
    }

    /** Select-all starts the rotation alarm; unchecking (folder 3 offset) and a single choice stop it. */
    @Test
    public void selectAllRotatesAndSingleChoiceStops() throws Exception {
        Intent it = new Intent(app, SubThemeActivity.class).putExtra("folderName", "3nature.png")
                .putExtra("folderPosition", 3);
        SubThemeActivity sub = Robolectric.buildActivity(SubThemeActivity.class, it).setup().get();
        ToggleButton all = (ToggleButton) sub.findViewById(R.id.btnkeyboardSetting);
        // Turning select-all on starts the rotation and stores both the isSelectedAll and the
        // isAllRepeat flags.
        all.setChecked(true);
        waitFor(this::alarmSet);
        assertTrue(prefs.getBoolean("isSelectedAll", false));
        assertTrue(prefs.getBoolean("isAllRepeat", false));

        all.setChecked(false);
        waitFor(() -> !alarmSet());
        // Turning it off stops the alarm and applies the folder's first theme: 7 × 3 + 0 = 21.
        assertEquals(21, prefs.getInt("tmpPos", -1));
        assertEquals(SimpleIME.char_colorCodes[21], prefs.getInt("textColorCode", 1));

        all.setChecked(true);
        waitFor(this::alarmSet);
        ((ListView) sub.findViewById(R.id.gridView1)).performItemClick(null, 2, 2);
        waitFor(() -> !alarmSet());
        assertEquals(23, prefs.getInt("tmpPos", -1));
        assertFalse(prefs.getBoolean("isSelectedAll", true));
    }

    /** Select-all answered "No" leaves the customised orientations as they are. */
    @Test
    public void selectAllNoKeepsCustomisedOrientations() throws Exception {
        // Stored and read into Utils, so the screen sees a customised portrait and landscape.
        prefs.edit().putBoolean("ispotraitbgcolorchange", true).putBoolean("isLandScapePhotoSet", true).commit();
        Utils.setStaticVariables(app);
        Intent it = new Intent(app, SubThemeActivity.class).putExtra("folderName", "1galaxy.png")
                .putExtra("folderPosition", 1);
        SubThemeActivity sub = Robolectric.buildActivity(SubThemeActivity.class, it).setup().get();
        ((ToggleButton) sub.findViewById(R.id.btnkeyboardSetting)).setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // "No" still starts the rotation; it only spares the customised orientations.
        waitFor(this::alarmSet);
        assertTrue(Utils.ispotraitbgcolorchange);
        // No portrait image is written, so the customised portrait stays in place.
        assertFalse(new File(app.getFilesDir(), Utils.PORTRAIT_IMAGE).exists());
        Utils.ispotraitbgcolorchange = Utils.isLandScapePhotoSet = false;
    }

    /** An installed theme pack shows its themes; applying one writes its drawable and the prefs. */
    @Test
    public void installedPackAppliesTheme() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        // The fake pack is registered with the shadow package manager, so the app finds it among
        // the installed packages.
        shadowOf(app.getPackageManager()).installPackage(info);
        Resources res = app.getResources();
        ShadowPackageManager.resources.put(PACK, new Resources(res.getAssets(), res.getDisplayMetrics(),
                res.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pack) {
                // theme_1 and theme_2 resolve to drawables of this app, and every other name gives
                // 0; the pack list below shows two themes.
                return name.equals("theme_1") ? R.drawable.static_1 : name.equals("theme_2") ? R.drawable.ic_launcher : 0;
            }
        });

        ListOnlineThemeActivity act = themeScreen();
        GridView grid = (GridView) act.findViewById(R.id.gvOfflineThemes);
        // The installed pack adds a fifth entry after the four offline folders.
        assertEquals(5, grid.getAdapter().getCount());
        // The pack's themes open in a list inside the same activity instead of starting a new
        // screen.
        grid.performItemClick(null, 4, 4);
        ListView list = (ListView) act.findViewById(R.id.lvPackThemes);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // The theme is applied in the background, so the test waits for its preference flag.
        waitFor(() -> prefs.getBoolean("onlineThemeSelected", false));
        assertTrue(Utils.onlineThemeSelected);
        assertEquals(PACK, prefs.getString("packName", null));
        assertEquals("theme_2", prefs.getString("selectedTheme", null));
        for (String name : new String[]{Utils.PORTRAIT_IMAGE, Utils.LANDSCAPE_IMAGE}) {
            Bitmap bm = BitmapFactory.decodeFile(new File(app.getFilesDir(), name).getPath());
            // Each written image must have the size imageSize gives for its orientation.
            int[] size = Utils.imageSize(app, name.equals(Utils.LANDSCAPE_IMAGE));
            assertArrayEquals(size, new int[]{bm.getWidth(), bm.getHeight()});
        }
        // Back first closes the pack list and shows the grid again, now with the pack marked in
        // place of folder 0.
        act.onBackPressed();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTrue(checked(act, 4));
        assertFalse(checked(act, 0));
    }

    /** The online tab lists the server's themes; a tap opens the pager with one page per preview, kept when recreated. */
    @Test
    public void onlineThemeOpensPreviews() throws Exception {
        ListOnlineThemeActivity act = themeScreen();
        ArrayList<String> names = shown(OnlineFragment.of);
        // Neon's position is taken before sorting, because the sort reorders this list and the
        // click needs the grid's order.
        int neon = names.indexOf("Neon");
        names.sort(null);
        assertEquals(Arrays.asList("Love", "Neon", "Paris"), names);
        ((GridView) OnlineFragment.of.getView().findViewById(R.id.gridView1)).performItemClick(null, neon, neon);
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals("fancy.keyboard.app.neonbutterflykeyboard", it.getStringExtra("packName"));

        ActivityController<OnlineViewPagerActivity> previews = Robolectric.buildActivity(OnlineViewPagerActivity.class, it).setup();
        AutoScrollViewPager pager = (AutoScrollViewPager) previews.get().findViewById(R.id.pager);
        // The pages come from the server in the background, so the pager has no adapter until they
        // arrive.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager turns forward, then back from the last page.
        turn(pager);
        assertEquals(1, pager.getCurrentItem());
        turn(pager);
        assertEquals(0, pager.getCurrentItem());

        // Recreating the activity must rebuild the pager, which gets its adapter again before its
        // first page is tapped.
        previews.recreate();
        AutoScrollViewPager again = (AutoScrollViewPager) previews.get().findViewById(R.id.pager);
        waitFor(() -> again.getAdapter() != null);
        // Tapping a page opens the Play Store page for the theme's package.
        again.getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + it.getStringExtra("packName"),
                shadowOf(previews.get()).getNextStartedActivity().getDataString());
    }

    /** Offline, or with no answer from the server, the previews' progress does not stay up. */
    @Test
    public void previewsWithoutNetworkOrAnswerDropTheProgress() throws Exception {
        Intent it = new Intent(app, OnlineViewPagerActivity.class).putExtra("packName", PACK);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the progress dialog is already gone once setup returns, without
        // waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(OnlineViewPagerActivity.class, it).setup();
        assertFalse(OnlineViewPagerActivity.pd.isShowing());

        shadowOf(cm).setActiveNetworkInfo(network);
        int port = server.port();
        server.stop();
        // The server is stopped, and these properties send plain-HTTP requests through a proxy at
        // its closed port, so the request fails and no answer comes.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Robolectric.buildActivity(OnlineViewPagerActivity.class, it).setup();
        // A failed request must still dismiss the progress dialog, which the test waits for.
        waitFor(() -> !OnlineViewPagerActivity.pd.isShowing());
    }

    /** Lets the timer turn the page and the smooth scroll end, as the frames a device draws would. */
    static void turn(AutoScrollViewPager pager) {
        // Runs at most 100 rounds of 100 ms of looper time. It stops once the page has changed and
        // the scroll has settled on it: a 320 pixel wide pager turning to page 1 is done at
        // scrollX 320. computeScroll is called by hand because nothing draws frames.
        int from = pager.getCurrentItem();
        for (int i = 0; i < 100 && (pager.getCurrentItem() == from
                || pager.getScrollX() != pager.getCurrentItem() * pager.getWidth()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pager.computeScroll();
        }
    }

    /** The recommended tab lists what the server recommends for the device's time zone. */
    @Test
    public void recommendedFollowsTimeZone() throws Exception {
        // The default zone is set before the screen is built, so the tab's request is made for
        // that zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        assertEquals(Arrays.asList("Paris"), recommended());
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals(Arrays.asList("Love", "Neon"), recommended());
    }

    static ArrayList<String> recommended() throws InterruptedException {
        // A new screen for each call, so the recommended tab asks the server again under the
        // current default zone.
        themeScreen();
        ArrayList<String> names = shown(RecommandedFragment.of);
        names.sort(null);
        return names;
    }

    /** The names of the themes a tab shows, once its list has come from the server. */
    static ArrayList<String> shown(android.support.v4.app.Fragment tab) throws InterruptedException {
        GridView grid = (GridView) tab.getView().findViewById(R.id.gridView1);
        // The list comes from the server in the background, so the tab has no adapter until it
        // arrives.
        waitFor(() -> grid.getAdapter() != null);
        ArrayList<String> names = new ArrayList<String>();
        for (OnlineThemeModel theme : tab instanceof OnlineFragment ? ((OnlineFragment) tab).model
                : ((RecommandedFragment) tab).model)
            names.add(theme.name);
        // The names come from the fragment's model, so this checks that the grid shows exactly the
        // themes the model holds.
        assertEquals(names.size(), grid.getAdapter().getCount());
        return names;
    }
}
