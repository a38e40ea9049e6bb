/*
 * Background service that checks every two seconds whether this app's input method is both enabled
 * and the default. Once it is, the service posts a notification that opens ChoosePhotoActivity
 * with NotificationFlg set and vibrates for 400 ms. It also arms a repeating alarm that starts
 * this service again, first at Utils.onDayMilisecond from now and then every
 * AlarmManager.INTERVAL_DAY. It stores that time and a fiveMinNoti flag in the THEME_PREFS
 * preferences, refreshes Utils' static state, then stops itself and its timer.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.splunk.mint.Mint;

import java.util.Timer;
import java.util.TimerTask;

public class ShowNotification extends Service {
	private static final String TAG = "ShowNotification";
	private Timer mTimer;

	@Override
	public void onCreate() {
		super.onCreate();
		Mint.initAndStartSession(ShowNotification.this.getApplication(), getString(R.string.bugseance_id));
		mTimer = new Timer();
		// First check after 2000 ms, then every 2000 ms, each spaced from the previous run's
		// actual start.
		mTimer.schedule(timerTask, 2000, 2000);
	}

	@Override
	public void onDestroy() {
		mTimer.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Runs on the Timer's own thread, so the notification, alarm and preference work below happen
	 * off the main thread.
	 */
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			PhotoNotification();

			Log.e("Log", "Running");
		}

	};

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void PhotoNotification() {

		// Until both checks hold, each tick only logs.
		if (KeyboardIsEnabled() && KeyboardIsSet()) {

			Intent mainIntent = new Intent(ShowNotification.this, ChoosePhotoActivity.class);
			mainIntent.putExtra("NotificationFlg", true);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			// FLAG_UPDATE_CURRENT with request code 0 lets a later notification update the extras
			// of the existing PendingIntent.
			NotificationCompat.Builder b=new NotificationCompat.Builder(this).setAutoCancel(true)
			.setContentIntent(PendingIntent.getActivity(ShowNotification.this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT))
			.setContentTitle(getResources().getString(R.string.app_name))
			.setContentText(getResources().getString(R.string.photosetNotificationText))
			.setDefaults(Notification.DEFAULT_ALL)
			.setSmallIcon(R.mipmap.ic_launcher)
			.setTicker(getResources().getString(R.string.app_name))
			.setWhen(System.currentTimeMillis());
			
			Notification noti=b.build();

			// Reusing Utils.Noti_ID replaces any earlier notification with this ID instead of
			// adding another.
			notificationManager.notify(Utils.Noti_ID, noti);
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(400);
			Intent notificationIntent = new Intent(getApplicationContext(), ShowNotification.class);
			PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			
			SharedPreferences prefs = getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// Cancelling the matching PendingIntent first leaves only the alarm set next. Example:
			// at time T the alarm first fires at T + Utils.onDayMilisecond, then every
			// INTERVAL_DAY, waking the device.
			am.cancel(contentIntent);
			Utils.iferaseNoficationThenCallMilliSecond = (System.currentTimeMillis() + Utils.onDayMilisecond);
			am.setRepeating(AlarmManager.RTC_WAKEUP, Utils.iferaseNoficationThenCallMilliSecond,AlarmManager.INTERVAL_DAY, contentIntent);

			edit.putLong("tomorrowMili", (System.currentTimeMillis() + Utils.onDayMilisecond));
			edit.putBoolean("fiveMinNoti", true);
			if (Utils.isUpHoneycomb)
				edit.apply();
			edit.commit();
			Utils.setStaticVariables(getApplicationContext());
			// After stopService the timer is cancelled here so no further ticks run. onDestroy
			// cancels it again, which has no further effect.
			stopService(new Intent(getApplicationContext(), ShowNotification.class));
			mTimer.cancel();
			Log.i(TAG, "Notification created");
		}

	}
	@SuppressWarnings("unused")
	public void unsetAlarm() {
		Intent myIntent = new Intent(getApplicationContext(), ShowNotification.class);
		PendingIntent notifyIntent = PendingIntent.getService(getApplicationContext(), 0, myIntent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(notifyIntent);
		Log.v("StopAlaram", "cancelling notification");

	}
	private boolean KeyboardIsEnabled() {
		InputMethodManager im = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		String list = im.getEnabledInputMethodList().toString();
		return list.contains(getApplicationContext().getPackageName());
	}

	private boolean KeyboardIsSet() {
		String id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		ComponentName defaultInputMethod = ComponentName.unflattenFromString(id);
		ComponentName myInputMethod = new ComponentName(getApplicationContext(), SimpleIME.class);
		return myInputMethod.equals(defaultInputMethod);
	}
}
