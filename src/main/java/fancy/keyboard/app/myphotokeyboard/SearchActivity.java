/*
 * Search screen that turns the typed text into a Google search URL and shows the results in a
 * WebView with back, forward, refresh and close controls. Utils.isSearchOpen is set in onCreate
 * and onResume and cleared on pause, close, destroy and the final back. The public statics wv1 and
 * SearchAct hold the current WebView and activity. searchMethod loads only when AppStatus reports
 * a connection. It shows a progress dialog, which the WebView client hides when a page finishes or
 * fails, and swaps the query bar for the navigation bar.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.splunk.mint.Mint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_search);
		Mint.initAndStartSession(SearchActivity.this.getApplication(), getString(R.string.bugseance_id));
		// Keeps the soft keyboard shown when this window gets focus, so the query can be typed at
		// once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		Utils.isSearchOpen = true;
		SearchAct = this;
		FindViewByIDs();
		text = (EditText) findViewById(R.id.editText1);
		Button Done = (Button) findViewById(R.id.DoneBtn);
		Done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.isSearchOpen = false;
				finish();
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

			}
		});

		wv1 = (WebView) findViewById(R.id.webView);
		// MyBrowser is replaced by the client set below; only the last client set receives
		// callbacks.
		wv1.setWebViewClient(new MyBrowser(getApplicationContext()));
		searchData = (Button) findViewById(R.id.button1);
		searchData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url;
				try {
					// Spaces become '+' and reserved characters are percent-encoded, so "red car"
					// is sent as q=red+car. The catch returns without loading anything.
					url = ("http://www.google.co.in/search?hl=en&ie=ISO-8859-1&q=" + URLEncoder.encode(text.getText().toString(), "ISO-8859-1"));
				} catch (UnsupportedEncodingException e) {
					return;
				}
				searchMethod(url);

			}
		});
		wv1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				hideDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				hideDialog();
			}

		});
		// Built once and reused for every load. It is cancelable, so back dismisses it without
		// stopping the page.
		pd = new ProgressDialog(SearchActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		pd.setMessage("Please Wait...");
		pd.setCancelable(true);
	}

	private void FindViewByIDs() {
		previous = (ImageButton) findViewById(R.id.btnprevious);
		next = (ImageButton) findViewById(R.id.btnnext);
		refresh = (ImageButton) findViewById(R.id.btnrefresh);
		close = (ImageButton) findViewById(R.id.btnclose);
		searchLay = (RelativeLayout) findViewById(R.id.searchLay);
		navigationLay = (LinearLayout) findViewById(R.id.navigationLay);

		searchLay.setVisibility(View.VISIBLE);
		navigationLay.setVisibility(View.GONE);

		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// At the start of the history this returns to the query bar: it clears the cache,
				// including disk files, and the history, and hides the WebView.
				if (wv1.canGoBack()) {
					wv1.goBack();
				} else {
					searchLay.setVisibility(View.VISIBLE);
					navigationLay.setVisibility(View.GONE);
					wv1.clearCache(true);
					wv1.clearHistory();
					wv1.setVisibility(View.GONE);

				}

			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wv1.canGoForward())
					wv1.goForward();
			}
		});

		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Reloads through searchMethod so the connection check and the dialog apply
					// again. Before any page has loaded, getUrl gives null and the exception is
					// swallowed.
					String url = wv1.getUrl().toString();
					searchMethod(url);
				} catch (Exception e) {

				}

			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.isSearchOpen = false;
				finish();
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});

	}

	public void showDialogs() {

		try {
			pd.show();
		} catch (Exception e) {
		}
	}

	public void hideDialog() {

		try {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void searchMethod(String url) {

		// When offline, nothing loads and the bars stay as they are.
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			wv1.setVisibility(View.VISIBLE);
			showDialogs();
			wv1.getSettings().setLoadsImagesAutomatically(true);
			wv1.getSettings().setJavaScriptEnabled(true);
			wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			wv1.loadUrl(url);
			searchLay.setVisibility(View.GONE);
			navigationLay.setVisibility(View.VISIBLE);
		}

		else {
			Toast.makeText(getApplicationContext(), "Please Connect to Internet!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		hideDialog();
		Utils.isSearchOpen = false;
		super.onDestroy();
	}

	@Override
	protected void onStop() {

		// Each stop runs the back logic. With history left it only steps back a page; otherwise it
		// clears the flag, hides the keyboard and finishes.
		onBackPressed();
		super.onStop();

	}

	@Override
	public void onBackPressed() 
	{

		// Back steps through page history first and closes the screen only when none is left.
		if (wv1.canGoBack()) 
		{
			wv1.goBack();
		} 
		else
		{
			Utils.isSearchOpen = false;
			SearchAct = null;
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
			finish();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		Log.d("FINISH", "FOCUS = " + hasFocus);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onPause() {
		Utils.isSearchOpen = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.isSearchOpen = true;
	}

	/**
	 * wv1 and SearchAct are static and outlive the instance; SearchAct is reset to null only on
	 * the final back.
	 */
	ImageButton previous, next, refresh, close;
	public static WebView wv1;
	Button searchData;
	EditText text;
	public static Activity SearchAct = null;
	LinearLayout navigationLay;
	RelativeLayout searchLay;
	ProgressDialog pd;
}
