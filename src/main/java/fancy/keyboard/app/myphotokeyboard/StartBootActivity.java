/*
 * Headless start-up step that finishes inside onCreate without showing a layout. It loads static
 * settings through Utils, restarts the alarm when "isSelectedAll" is set, schedules the
 * notification alarm and gathers suggestion words from contact names and the user dictionary into
 * Utils.SuggestionWords. It then launches background tasks that load the chosen language's
 * dictionary file and its backup append file. The static act field exposes the running instance,
 * and initImageLoader is a static helper for configuring the image loader.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.UserDictionary;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.splunk.mint.Mint;

import fancy.keyboard.app.myphotokeyboard.asynctasks.AppendDictionary;
import fancy.keyboard.app.myphotokeyboard.asynctasks.DictionaryLoad;

import java.io.File;
import java.util.Calendar;

public class StartBootActivity extends Activity {

    public static StartBootActivity act;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset to false on every start, before the dictionary tasks below are launched.
        Utils.dictionaryisLoad = false;
        Mint.initAndStartSession(this.getApplication(), getString(R.string.bugseance_id));
        act = StartBootActivity.this;
        // Called before the preference check, NotificationSet and the dictionary code below, all
        // of which read Utils fields.
        Utils.setStaticVariables(this);
        SharedPreferences prefs = getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean("isSelectedAll", false)) {
            Utils.isFromBoot = true;
            Utils.startAlarm(StartBootActivity.this);
        }

        NotificationSet();

        // The outer catch absorbs any failure from word gathering or dictionary setup, for example
        // a selectedLang out of range, so finish() is still reached.
        try {
            getMobileData();
            try {
                // The language label is cut before the first "(" or, failing that, the first ".".
                // For example "Deutsch(DE)" gives "Deutsch" and "Deutsch.txt" gives "Deutsch". A
                // label with neither character makes substring throw, which the outer catch
                // absorbs.
                String name = Utils.langueges.get(Utils.selectedLang);
                String cutname;
                if (name.contains("(")) {
                    cutname = name.substring(0, name.indexOf("(", 0));
                } else {
                    cutname = name.substring(0, name.indexOf(".", 0));
                }
                // With cutname "Deutsch" this resolves to rootPath + "/dictionaries/Deutsch.txt".
                // A missing file just means no DictionaryLoad task is started.
                File f = new File(Utils.rootPath + "/dictionaries/" + cutname + ".txt");
                Log.d("main", "file exist? " + f.exists() + "  FilePAth: " + f.getAbsolutePath());
                if (f.exists()) {
                    // load the selected language dictionary file
                    if (Utils.isUpHoneycomb)
                        new DictionaryLoad(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, f);
                    else new DictionaryLoad(getApplicationContext()).execute(f);
                }
                // No separator is inserted here, so Utils.backupPath must already end with one for
                // the file to be found.
                File appendFile = new File(Utils.backupPath + cutname + ".txt");
                if (appendFile.exists()) {
                    if (Utils.isUpHoneycomb)
                        new AppendDictionary(getApplicationContext())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appendFile);
                    else new AppendDictionary(getApplicationContext())
                            .execute(appendFile);
                }
            } catch (NumberFormatException e) {
                Log.d("main", "Numberformat exception");
            }
        } catch (Exception e) {
        }
        // The tasks were given the application context, so they keep running after this activity
        // finishes.
        finish();
    }
    // METHOD TO COLLECT SUGGESTION WORDS FROM CONTACT NAMES AND THE USER DICTIONARY
    public void getMobileData() {
        // Contact names are split on single spaces, and each part is added only if the list does
        // not already contain it. For example "Ann Lee" adds "Ann" and "Lee". A double space
        // yields an empty part that is added like any other.
        try {
            ContentResolver cr = getContentResolver();
            Cursor cur = cr.query(
                    ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            // Any exception here, such as a denied contacts permission or a null cursor, ends
            // collection from contacts silently.
            if (cur.getCount() > 0) {     // LOOP TO GET CONTACT NAMES
                while (cur.moveToNext()) {
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (name.contains(" ")) {
                        String splitdata[] = name.split(" ");
                        for (int i = 0; i < splitdata.length; i++) {
                            if (!Utils.SuggestionWords.contains(splitdata[i]))
                                Utils.SuggestionWords.add(splitdata[i]);   //  EACH WORD OF A MULTI-WORD NAME IS ADDED SEPARATELY
                        }
                    } else if (!Utils.SuggestionWords.contains(name))
                        Utils.SuggestionWords.add(name);
                }
            }
            cur.close();
        } catch (Exception e) {
        }
        // This is a separate try, so a failure while reading contacts does not stop the user
        // dictionary from being read.
        try {
            Uri dic = android.provider.UserDictionary.Words.CONTENT_URI;   // WORDS FROM THE USER DICTIONARY
            Cursor cursor = this.getContentResolver().query(dic, null, null, null, null);
            while (cursor.moveToNext()) {
                String word = cursor.getString(cursor
                        .getColumnIndex(android.provider.UserDictionary.Words.WORD));
                if (word.contains(" ")) {
                    String splitdata[] = word.split(" ");
                    for (int i = 0; i < splitdata.length; i++) {
                        if (!Utils.SuggestionWords.contains(splitdata[i]))
                            Utils.SuggestionWords.add(splitdata[i]);
                    }
                } else if (!Utils.SuggestionWords.contains(word))
                    Utils.SuggestionWords.add(word);
            }
            cursor.close();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
    }

    /**
     * Image decoding runs at thread priority NORM_PRIORITY - 2, which is 3. Disk cache files get
     * MD5-derived names, only one size of each image is kept in memory, and LIFO order loads the
     * most recently requested images first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }
    // METHOD TO SCHEDULE THE NOTIFICATION ALARM, EITHER ON THE SHORT INTERVAL OR DAILY AFTER THE SEVEN DAY DELAY
    private void NotificationSet() {
        Log.v("SetAlaram", "Set notification");
        // No alarm is scheduled unless a portrait or landscape photo is set.
        if (Utils.isPhotoSet || Utils.isLandScapePhotoSet) {
            if (Utils.fiveminNofication) {
                Utils.isComeFromBootingActivity = false;
                Log.v("FiveMin", "Set notification");

                Intent notificationIntent = new Intent(getApplicationContext(),
                        ShowNotification.class);
                // Both branches build the same intent with request code 0, so cancel() followed by
                // setRepeating() replaces any earlier alarm for ShowNotification rather than
                // adding another one.
                PendingIntent contentIntent = PendingIntent.getService(
                        getApplicationContext(), 0, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                am.cancel(contentIntent);
                // The stored time is the first trigger, read by RTC_WAKEUP as wall-clock ms since the
                // epoch; it then repeats daily, as ShowNotification sets it.
                am.setRepeating(AlarmManager.RTC_WAKEUP, Utils.iferaseNoficationThenCallMilliSecond, AlarmManager.INTERVAL_DAY, contentIntent);

            } else {
                Log.v("SevenDay", "Set notification");
                Utils.isComeFromBootingActivity = false;
                Intent notificationIntent = new Intent(getApplicationContext(),
                        ShowNotification.class);
                PendingIntent contentIntent = PendingIntent.getService(
                        getApplicationContext(), 0, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                am.cancel(contentIntent);
                Calendar calendar = Calendar.getInstance();
                // The first trigger is the stored base time plus Utils.sevendayMillisecond, with
                // the clock moved to the configured hour, minute and second while milliseconds are
                // kept. For example, if the sum falls at 09:12:40.250 and the fields are 20, 0, 0,
                // the first trigger is 20:00:00.250 that day. If that time has already passed,
                // AlarmManager fires right away and then repeats daily.
                calendar.setTimeInMillis(Utils.afterthisdayShowNotificationForPotrait + Utils.sevendayMillisecond);
                calendar.set(Calendar.HOUR_OF_DAY, Utils.HourNotification);
                calendar.set(Calendar.MINUTE, Utils.MinuteNotification);
                calendar.set(Calendar.SECOND, Utils.SecondNotification);
                am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, contentIntent);
            }
        }
    }
}
