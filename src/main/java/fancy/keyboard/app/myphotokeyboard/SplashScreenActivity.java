/*
 * Splash screen that loads an interstitial ad and, at most once per process, the "more apps" list,
 * then moves on to GridActivity1_Start. When a network is active and AdData holds no links,
 * DownloadAdTask fetches JSON, fills the three parallel AdData lists and starts the grid screen
 * from onPostExecute. When links are already present, the grid screen starts at once. When no
 * network is active, a Handler starts it after a delay. The interstitial is shown whenever its
 * load finishes, whichever path runs.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.splunk.mint.Mint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity {

    private InterstitialAd mInterstitialAd;
    Runnable delayedStart;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_splash_screen);
        Mint.initAndStartSession(this.getApplication(), getString(R.string.bugseance_id));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener below is attached after loadAd and shows the ad as soon as it reports
        // loaded.
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }

        });

        if (isNetworkConnected()) {
            // A non-empty link list means an earlier run in this process already filled AdData, so
            // the download is skipped.
            if (AdData.data_more_app_link.size() <= 0) {
                new DownloadAdTask().execute("http://adserver.example/www%5CFancyKeyboard/index.php");
            } else {
                startActivity(new Intent(SplashScreenActivity.this, GridActivity1_Start.class));
                finish();
            }
        } else {
            // handler and delayedStart are only assigned on this offline path. On the other paths
            // handler stays null, and the catch in onBackPressed absorbs the resulting exception.
            handler = new Handler();
            delayedStart = new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashScreenActivity.this, GridActivity1_Start.class));
                    finish();
                }
            };
            // Offline, the splash stays up for 3000 ms before the grid screen opens, unless back
            // cancels the post.
            handler.postDelayed(delayedStart, 3000L);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // This only checks that some network is active. It does not check that the ad server can
        // be reached.
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public void onBackPressed() {
        try {
            // Removing the pending start keeps the grid screen from opening after the user has
            // left the splash.
            handler.removeCallbacks(delayedStart);
        } catch (Exception e) {
        }
        backPressed = true;
        super.onBackPressed();
    }

    boolean backPressed;

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    ProgressDialog progressDialog;


    private class DownloadAdTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The lists are replaced with empty ones before the download, so entries from this
            // response are the only ones appended in onPostExecute.
            AdData.data_more_app_link = new ArrayList<>();
            AdData.data_more_app_name = new ArrayList<>();
            AdData.data_more_app_icon = new ArrayList<>();

            progressDialog = new ProgressDialog(SplashScreenActivity.this);
            progressDialog.setMessage("Please wait");
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it,
            // whether the download succeeded or failed.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                Log.w("msg", url + "");
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                // The body is read line by line and joined with "\n", so the whole response
                // reaches onPostExecute as one string.
                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                    Log.d("Response: ", "> " + line);

                }

                return buffer.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This is reached only after a MalformedURLException or IOException; the finally block
            // has already disconnected and closed the reader.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                // The response is expected to be a top-level JSON array of objects. A null result
                // or text that is not an array makes this throw, and one of the two catches below
                // absorbs it, which leaves the lists empty.
                JSONArray arr = new JSONArray(result);

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    try {
                        // A failure inside one object is swallowed and the loop continues with the
                        // next object. All three fields are read before any is added, so the lists
                        // stay aligned by index.
                        String link = obj.get("pkg_name").toString();
                        String name = obj.get("app_name").toString();
                        String icon = obj.get("icon_url").toString();
                        AdData.data_more_app_link.add(link);
                        AdData.data_more_app_name.add(name);
                        AdData.data_more_app_icon.add(icon);
                    } catch (Exception e) {
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            // The grid screen starts whatever the parse outcome, so a failed download only leaves
            // the more-apps lists empty.
            startActivity(new Intent(SplashScreenActivity.this, GridActivity1_Start.class));
            finish();
        }
    }
}
