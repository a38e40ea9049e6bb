/*
 * Lets the user pick keyboard languages and applies the choice. onCreate adds the English layouts
 * to Utils.langueges if that list is empty, rebuilds the static langs list of display names and
 * hands it to LangAdapter. The confirm button turns the entry at Utils.selectedLang into a base
 * name. If that language's dictionary file and its saved word backup exist, it starts a background
 * load for each, then clears Utils.backupWord and leaves through onBackPressed. A settings button
 * opens a popup with share, rate, store and privacy actions, and back shows the interstitial when
 * one has loaded.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.splunk.mint.Mint;

import fancy.keyboard.app.myphotokeyboard.adapter.LangAdapter;
import fancy.keyboard.app.myphotokeyboard.asynctasks.AppendDictionary;
import fancy.keyboard.app.myphotokeyboard.asynctasks.DictionaryLoad;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InlinedApi")
public class LangActivity extends Activity
{
	ListView langlist;
	ImageButton openPopup;
	PopupWindow pwindow;

	String arr[] = {"Setting","Tell Your Friend","Rate Us","Follow On Facebook"};
	SharedPreferences prefs;
	/**
	 * Static, so the same list lives across instances of this screen; addLanguages refills it on
	 * every create.
	 */
	public static ArrayList<String> langs=new ArrayList<String>();


	@Override
	protected void onDestroy() {

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	private InterstitialAd iad;
	AdRequest adRequest;

	@Override
	public void onBackPressed() {
		try
		{
			// The interstitial is shown before super.onBackPressed, and the activity closes
			// whether or not an ad was ready.
			if(iad.isLoaded()){
				iad.show();
			}
		}
		catch(Exception e){
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_lang);
		Mint.initAndStartSession(this.getApplication(), getString(R.string.bugseance_id));
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		// A private preferences file named by Utils.THEME_PREFS, separate from the default
		// preferences file.
		prefs=getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
		openPopup=(ImageButton)findViewById(R.id.btnkeyboardSetting);

		openPopup.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				openPopupMenu(getApplicationContext(), openPopup);
			}
		});
		findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.button1).setOnClickListener(new OnClickListener()
		{

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				// When doRate is set, rateCount is stored as 2 with a synchronous commit before
				// the language is applied.
				if(prefs.getBoolean("doRate", false))
				{
					SharedPreferences.Editor editor= prefs.edit();
					editor.putInt("rateCount", 2);
					editor.commit();
				}
				try
				{
					// If selectedLang is outside the list, or the name has neither "(" nor ".", an
					// index exception is thrown here or below. It is not a NumberFormatException,
					// so the catch does not stop it.
					String name=Utils.langueges.get(Utils.selectedLang);
					// Entries look like "English.0" or "English(AZERTY).1"; keep only the base name
					if(name.contains("("))
						name = name.substring(0, name.indexOf("("));
					else
						name = name.substring(0, name.indexOf("."));
					// Example: "English(QWERTZ).2" gives the name "English", so all three English
					// layouts read the same English.txt dictionary.
					File f = new File(Utils.rootPath + "/dictionaries/" + name + ".txt");
					if(f.exists())
					{
						// The thread pool lets the dictionary load and the append task run side by
						// side, instead of queuing on the serial executor.
						if(Utils.isUpHoneycomb)
							new DictionaryLoad(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,f);
						else
							new DictionaryLoad(getApplicationContext()).execute(f);
					}
					// The name is appended directly to Utils.backupPath, so that path must end in
					// a separator for the file to sit inside its folder.
					File appendFile=new File(Utils.backupPath+name+".txt");
					if(appendFile.exists())
					{
					if(Utils.isUpHoneycomb)
						new AppendDictionary(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,appendFile);
					else
						new  AppendDictionary(getApplicationContext()).execute(appendFile);
					}
					// Runs right after the tasks are started, not after they finish.
					Utils.backupWord.clear();
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				// Leaving through onBackPressed also gives the interstitial its chance to show.
				onBackPressed();
			}

		});
		// Runs before the list is built, so Utils.langueges holds at least the English entries.
		addEnglishLayouts(LangActivity.this);
		langlist=(ListView)findViewById(R.id.listlang);

		// langs holds display names without the numbered suffix that the entries in
		// Utils.langueges carry.
		addLanguages();
		LangAdapter adapter=new LangAdapter(this, langs);
		langlist.setAdapter(adapter);
	}

	// Shows the popup with share, rate, store and privacy links
	@SuppressLint("NewApi")
	public void openPopupMenu(final Context context,ImageButton btn)
	{

		pwindow = new PopupWindow(this);
		// The empty drawable background, together with setOutsideTouchable below, lets a touch
		// outside the popup dismiss it.
		pwindow.setBackgroundDrawable(new BitmapDrawable());


		View contentView = getLayoutInflater().inflate(R.layout.pop_window, null);

		pwindow.setContentView(contentView);

		LinearLayout lltellurfrd = (LinearLayout) contentView.findViewById(R.id.lltellurfrd);
		LinearLayout llrateus = (LinearLayout) contentView.findViewById(R.id.llrateus);
		LinearLayout  	ll_followonfb = (LinearLayout) contentView.findViewById(R.id.ll_followonfb);
		LinearLayout ll_privacy=(LinearLayout) contentView.findViewById(R.id.ll_privacy);

        ll_privacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String url="http://privacy.example/policy.html";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // resolveActivity returns null when no app can open the link, and then nothing
                    // is started.
                    if (intent.resolveActivity(getPackageManager()) != null)
                        startActivity(intent);
                }catch (ActivityNotFoundException e){
                    Toast.makeText(getApplicationContext()," unable to find market app", Toast.LENGTH_LONG).show();
                }
                pwindow.dismiss();
            }
        });

		lltellurfrd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				try {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
					String sAux = getResources().getString(R.string.share_message);
					// The shared text is the share_message string followed directly by this app's
					// package name.
					sAux = sAux + getPackageName();
					i.putExtra(Intent.EXTRA_TEXT, sAux);
					startActivity(Intent.createChooser(i, "Choose one"));
				}
				catch(Exception e) {
				}
				pwindow.dismiss();
			}
		});

		llrateus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				String url="http://play.google.com/store/apps/details?id=";
				// The market: URI asks the store app for this app's page by package name.
				Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					// Without the store app, the store's web page.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url  + context.getPackageName())));
				}
				pwindow.dismiss();

			}
		});

		ll_followonfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{

				// Opens a store developer page in whatever app handles the link, then closes the
				// popup.
				String url="https://play.google.com/store/apps/developer?id=Example+Developer";

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				pwindow.dismiss();

			}
		});

		// Focusable lets the popup take key events, so back dismisses it before it reaches the
		// activity.
		pwindow.setFocusable(true);
		pwindow.setWindowLayoutMode(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pwindow.setOutsideTouchable(true);

		// Anchored below the settings button and shifted 20 pixels down.
		pwindow.showAsDropDown(btn, 0, 20);

	}

	// These three English layouts are added only when the list is empty (also where Utils reads a
	// list that was never stored). The numbered suffix is what the confirm handler strips off to
	// get the file name.
	static void addEnglishLayouts(Context context)
	{
		if(Utils.langueges.size()<=0)
		{
			Utils.langueges.add("English.0");
			Utils.langueges.add("English(AZERTY).1");
			Utils.langueges.add("English(QWERTZ).2");
			Utils.setLangAdapter(context);
		}
	}

	public void addLanguages()
	{
		// Clearing first stops the static list from growing each time the screen is recreated.
		langs.clear();
		// The order of these calls is the row order LangAdapter receives.
		langs.add("English");
		langs.add("English(AZERTY)");
		langs.add("English(QWERTZ)");
		langs.add("Arabic");
		langs.add("Bulgarian");
		langs.add("Catalan");
		langs.add("Croatian");
		langs.add("Czech");
		langs.add("Danish");
		langs.add("Dutch");
		langs.add("Dutch(Belgi\u00eb)");
		langs.add("French");
		langs.add("Finnish");
		langs.add("Georgian");
		langs.add("German");
		langs.add("Greek");
		langs.add("Hebrew");
		langs.add("Hindi");
		langs.add("Hungarian");
		langs.add("Indonesian");
		langs.add("Italian");
		langs.add("Japanese");
		langs.add("Korean");
		langs.add("Korean(\ud55c\uad6d\uc5b4)");
		langs.add("Lithuanian");
		langs.add("Malay");
		langs.add("Norwegian");
		langs.add("Persian");
		langs.add("Polish");
		langs.add("Portuguese");
		langs.add("Romanian");
		langs.add("Russian");
		langs.add("Serbian");
		langs.add("Spanish");
		langs.add("Slovak");
		langs.add("Swedish");
		langs.add("Tagalog");
		langs.add("Thai");
		langs.add("Turkish");
		langs.add("Turkish(F key)");
		langs.add("Ukrainian");
		langs.add("Urdu");
		langs.add("Vietnamese");
		langs.add("\u5009\u9821");
		langs.add("\u6ce8\u97f3");
		langs.add("\u901f\u9821");
		langs.add("Belarusian");
		langs.add("Estonian");
		langs.add("Icelandic");
		langs.add("Kirghiz");
		langs.add("Latvian");
		langs.add("Macedonain");




	}
}
