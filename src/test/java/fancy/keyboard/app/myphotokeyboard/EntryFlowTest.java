/*
 * Follows the app's entry screens and boot path: the splash filling AdData from the content server
 * or, offline, opening an empty grid after its delay; the exit grid; the setup screen's steps as
 * the keyboard's enabled and default state change; and what StartBootActivity loads and schedules.
 * AdData's lists and the boot-related Utils statics are process-wide, so they are cleared before
 * and after each test. next checks which activity a screen started last and returns that intent,
 * so the following screen is built from it as the system would.
 */
package fancy.keyboard.app.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class EntryFlowTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void clearAdData() {
        // The splash appends to these static lists; clearing them keeps an earlier run's entries
        // out of the expected lists.
        AdData.data_more_app_link.clear();
        AdData.data_more_app_name.clear();
        AdData.data_more_app_icon.clear();
    }

    @After
    public void clearBootState() {
        Utils.isFromBoot = false;
        Utils.langueges.clear();
        Utils.selectedLang = 0;
        Utils.SuggestionWords.clear();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails unless the activity's most recent start went to the expected class.
        assertEquals(new ComponentName(activity, expected), intent.getComponent());
        return intent;
    }

    @Test
    public void splashFillsAdDataFromTheServerAndTheGridShowsThoseApps() throws Exception {
        ContentServer server = ContentServer.start();
        Activity splash;
        Intent intent = null;
        try {
            splash = Robolectric.setupActivity(SplashScreenActivity.class);
            // Polls up to 200 times at 50 ms, about ten seconds, draining the main looper each
            // time until the splash starts something.
            for (int i = 0; i < 200 && intent == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(splash).getNextStartedActivity();
            }
        } finally {
            // The server can stop before the assertions, since AdData is already filled by then.
            server.stop();
        }
        assertEquals(new ComponentName(splash, GridActivity1_Start.class), intent.getComponent());
        assertEquals(Arrays.asList("fancy.keyboard.app.firekeyboard", "fancy.keyboard.app.springkeyboard"), AdData.data_more_app_link);
        assertEquals(Arrays.asList("Fire Keyboard", "Spring Keyboard"), AdData.data_more_app_name);
        // Icon index 1 belongs to the second app, in the same order as the names.
        assertEquals("http://adserver.example/www/FancyKeyboard/icons/springkeyboard.png", AdData.data_more_app_icon.get(1));

        Activity grid = Robolectric.buildActivity(GridActivity1_Start.class, intent).setup().get();
        GridView gv = (GridView) grid.findViewById(R.id.gv);
        assertEquals(2, gv.getAdapter().getCount());
        assertEquals("Spring Keyboard", ((TextView) gv.getAdapter().getView(1, null, gv).findViewById(R.id.textView1)).getText().toString());
        // Tapping the second cell opens a store view whose id query is that app's package.
        gv.performItemClick(null, 1, 1);
        Intent store = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("fancy.keyboard.app.springkeyboard", store.getData().getQueryParameter("id"));
        grid.findViewById(R.id.btnStart).performClick();
        next(grid, MainActivity.class);
    }

    @Test
    public void offlineSplashOpensEmptyGridAfterItsDelayAndStartOpensSetup() {
        // No active network, so the splash does not contact the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // Nothing is started after 2900 ms, but the grid is after 100 ms more, so the splash delay
        // is 3000 ms at most and over 2900 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent = next(splash, GridActivity1_Start.class);
        assertTrue(splash.isFinishing());

        Activity grid = Robolectric.buildActivity(GridActivity1_Start.class, intent).setup().get();
        // Offline, AdData stays empty and so does the grid.
        assertEquals(0, ((GridView) grid.findViewById(R.id.gv)).getAdapter().getCount());
        grid.findViewById(R.id.btnStart).performClick();
        next(grid, MainActivity.class);
    }

    @Test
    public void exitGridShowsItsSixEntries() {
        Activity grid = Robolectric.setupActivity(GridActivity1.class);
        GridView gv = (GridView) grid.findViewById(R.id.gv);
        assertEquals(6, gv.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            View cell = gv.getAdapter().getView(i, null, gv);
            // Cells follow the static prgmNameList and prgmImages arrays, index by index.
            assertEquals(GridActivity1.prgmNameList[i], ((TextView) cell.findViewById(R.id.textView1)).getText().toString());
            assertEquals(GridActivity1.prgmImages[i],
                    shadowOf(((ImageView) cell.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void setupStepsFollowTheKeyboardState() {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        String ime = new ComponentName(app, SimpleIME.class).flattenToShortString();
        // Another keyboard is the default and this one is not enabled, so only the enable step
        // shows.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.other/.OtherIME");

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = c.get();
        assertEquals(View.VISIBLE, main.btn_enable.getVisibility());
        assertEquals(View.GONE, main.btn_switch.getVisibility());
        assertEquals(View.GONE, main.btn_finish.getVisibility());

        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), SimpleIME.class.getName(), "ime", null)));
        // Losing and regaining focus makes the screen check the keyboard state again, as on return
        // from the system settings.
        c.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(View.GONE, main.btn_enable.getVisibility());
        assertEquals(View.VISIBLE, main.btn_switch.getVisibility());
        // Enabling alone starts no other screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once this keyboard is the default, the finish step replaces the switch step.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime);
        c.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(View.GONE, main.btn_switch.getVisibility());
        assertEquals(View.VISIBLE, main.btn_finish.getVisibility());
        main.btn_finish.performClick();
        next(main, StartActivity.class);

        // A new setup screen, with the keyboard already enabled and default, goes straight to
        // StartActivity and finishes itself.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        next(again, StartActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void bootStartsStartBootWhichLoadsTheSelectedDictionaryAndSetsTheRotationAlarm() throws Exception {
        File dict = new File(app.getFilesDir(), "dictionaries/Hindi.txt");
        dict.getParentFile().mkdirs();
        // Only Hindi.txt is on disk, so loading its words shows that index 1, "Hindi(IN).5", was
        // picked from the saved languages.
        Files.write(dict.toPath(), "namaste\ndhanyavad\n".getBytes("UTF-8"));
        app.getSharedPreferences(Utils.THEME_PREFS, 0).edit()
                .putString("SelectedLanguages", "[\"English.0\",\"Hindi(IN).5\"]").putInt("SelectLang", 1).commit();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // The boot broadcast must start StartBootActivity with FLAG_ACTIVITY_NEW_TASK, since it is
        // started from outside any activity.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent boot = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(new ComponentName(app, StartBootActivity.class), boot.getComponent());
        assertTrue((boot.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Cleared so the wait below only passes on words this boot loads.
        Utils.SuggestionWords.clear();
        // StartBootActivity finishes itself already in onCreate.
        assertTrue(Robolectric.buildActivity(StartBootActivity.class, boot).create().get().isFinishing());
        DownloadsTest.waitFor(() -> Utils.SuggestionWords.contains("dhanyavad"));
        assertTrue(Utils.SuggestionWords.containsAll(Arrays.asList("namaste", "dhanyavad")));
        // Without isSelectedAll no theme rotation alarm is set.
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());

        // With isSelectedAll a second boot schedules an alarm aimed at ThemeChangeReceiver.
        app.getSharedPreferences(Utils.THEME_PREFS, 0).edit().putBoolean("isSelectedAll", true).commit();
        Robolectric.buildActivity(StartBootActivity.class, boot).create();
        PendingIntent rotation = shadowOf(am).getNextScheduledAlarm().operation;
        assertEquals(new ComponentName(app, ThemeChangeReceiver.class), shadowOf(rotation).getSavedIntent().getComponent());
    }

    @Test
    public void freshInstallListsTheEnglishLayoutsAndBootLoadsTheEnglishDictionary() throws Exception {
        // Cleared first so the keyboard sees no saved languages, as after a fresh install.
        clearBootState();
        SimpleIME ime = Robolectric.buildService(SimpleIME.class).create().get();
        View input = ime.onCreateInputView();
        input.findViewById(R.id.kbLangBtn).performClick();
        ListView list = (ListView) input.findViewById(R.id.kbLangList);
        // Three English layouts are listed; the third is "English(QWERTZ).2".
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("English(QWERTZ).2", list.getAdapter().getItem(2));

        Utils.langueges.clear();
        File dict = new File(app.getFilesDir(), "dictionaries/English.txt");
        dict.getParentFile().mkdirs();
        // The English dictionary comes from the app's assets.
        Files.copy(app.getAssets().open("english.txt"), dict.toPath());
        // With no languages selected, boot is expected to load the English dictionary.
        Robolectric.buildActivity(StartBootActivity.class).create();
        DownloadsTest.waitFor(() -> !Utils.SuggestionWords.isEmpty());
        // Up to three suggestions starting with "hel", in order: held, hello, help.
        assertEquals(Arrays.asList("held", "hello", "help"), Suggestions.startingWith("hel", 3));
    }

    @Test
    public void bootWithAPhotoSetSchedulesTheDailyNotification() {
        // tomorrowMili one day ahead; the alarm must fire exactly then and repeat every day.
        long tomorrow = System.currentTimeMillis() + Utils.onDayMilisecond;
        app.getSharedPreferences(Utils.THEME_PREFS, 0).edit().putBoolean("isPhotoSet", true)
                .putBoolean("fiveMinNoti", true).putLong("tomorrowMili", tomorrow).commit();
        Robolectric.buildActivity(StartBootActivity.class).create();
        ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(new ComponentName(app, ShowNotification.class), shadowOf(alarm.operation).getSavedIntent().getComponent());
        assertEquals(tomorrow, alarm.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
    }
}
