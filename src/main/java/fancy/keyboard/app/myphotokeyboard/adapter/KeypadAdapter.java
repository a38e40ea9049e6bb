/*
 * Renders each language entry as a selectable row and, on a click, makes that language the current
 * keyboard language. getView strips the numeric suffix for display and highlights the row matching
 * Utils.selectedLang. A click updates the shared Utils fields and saves them to the THEME_PREFS
 * preferences. It then starts background dictionary loads, tells the running SimpleIME instance to
 * switch keyboards, and redraws the list. State is shared with the rest of the app only through
 * the static Utils fields and those preferences.
 */
package fancy.keyboard.app.myphotokeyboard.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fancy.keyboard.app.myphotokeyboard.R;
import fancy.keyboard.app.myphotokeyboard.SimpleIME;
import fancy.keyboard.app.myphotokeyboard.Utils;
import fancy.keyboard.app.myphotokeyboard.asynctasks.AppendDictionary;
import fancy.keyboard.app.myphotokeyboard.asynctasks.DictionaryLoad;

import java.io.File;
import java.util.ArrayList;

public class KeypadAdapter extends BaseAdapter {

	/**
	 * Each entry is expected to be a name, a dot and an integer code after the last dot, for
	 * example "English.2"; both display and click handling split on the last dot.
	 */
	ArrayList<String> LangName;
	Context mContext = null;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	private LayoutInflater infalter;

	public KeypadAdapter(Context context,ArrayList<String> Lang)
	{
		mContext = context;
		LangName = Lang;
		prefs = mContext.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();
		this.infalter = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return LangName.size();
	}

	@Override
	public String getItem(int position) {
		return LangName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		view = convertView;
		if (view == null)
		{
			view = infalter.inflate(R.layout.keypad_lang_item, null);
			final ViewHolder viewHolder = new ViewHolder();

			viewHolder.Mediumtext = (TextView) view.findViewById(R.id.textlang);
			
			view.setTag(viewHolder);
		}

		final ViewHolder holder = (ViewHolder) view.getTag();
		
		// Everything before the last dot is shown, so "English.2" displays as "English"; an entry
		// with no dot makes lastIndexOf return -1 and substring throw.
		String name = LangName.get(position).substring(0, LangName.get(position).lastIndexOf("."));
		holder.Mediumtext.setText(name);

		// Both branches set a background because convertView may be a recycled row that was
		// highlighted before.
		if(Utils.selectedLang == position)
		{
			view.setBackgroundResource(R.drawable.patti_bg_selected);
		}
		else
		{
			view.setBackgroundResource(R.drawable.patti_bg_unselected);
		}

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

				Utils.backupWord.clear();
							Utils.selectedLang = position;
							// The text after the last dot is parsed as the language code, so
							// "English.2" sets CurrentLang to 2; a non-numeric suffix throws
							// NumberFormatException.
							Utils.CurrentLang = Integer.parseInt(LangName.get(position).substring(LangName.get(position).lastIndexOf(".")+1, LangName.get(position).length()));
							setSelectLangName(LangName.get(position));
							edit.putInt("CurrLang", Utils.CurrentLang);
							edit.putInt("SelectLang", Utils.selectedLang);
							edit.putString("SelectLangName", Utils.selectLangName);

							// commit writes synchronously, so the saved values are in place before
							// the keyboard service is asked to switch layouts.
							edit.commit();

							((SimpleIME)SimpleIME.ims).SetSelectKeyBoard();
							// Redraws the list so the highlight moves to the newly chosen row.
							notifyDataSetChanged();

				}
	});
		return view; 
	}
	
	/**
	 * Cuts the name at the first "(" if present, otherwise at the first dot, so "Hindi(IN).5"
	 * becomes "Hindi". It stores the result in Utils.selectLangName and looks for "<name>.txt" in
	 * the dictionaries folder under Utils.rootPath and in Utils.backupPath. Each file that exists
	 * is handed to its own background task.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setSelectLangName(String name)
	{
		
		if (name.contains("(")) {
			name = name.substring(0, name.indexOf("(", 0));
		}else if(name.indexOf(".", 0) >= 0){
			name = name.substring(0, name.indexOf(".", 0));
		}
		Utils.selectLangName = name;
		File f = new File(Utils.rootPath + "/dictionaries/" + name + ".txt");
		if(f.exists())
		{
			// executeOnExecutor with THREAD_POOL_EXECUTOR lets the two dictionary tasks run
			// concurrently; plain execute is used when Utils.isUpHoneycomb is false.
			if (Utils.isUpHoneycomb) {
				new DictionaryLoad(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, f);
			} else {
				new DictionaryLoad(mContext).execute(f);
			}
		}
		
		//Load custom dictionary
		File appendFile = new File(Utils.backupPath + name + ".txt");
		if (appendFile.exists()) {
			if (Utils.isUpHoneycomb) {
				new AppendDictionary(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appendFile);
			} else {
				new AppendDictionary(mContext).execute(appendFile);
			}
		}
	}
	
	/**
	 * Kept as the row's tag so a recycled row reuses its looked-up TextView instead of calling
	 * findViewById again.
	 */
	static class ViewHolder 
	{
		protected TextView Mediumtext;
	}

}
