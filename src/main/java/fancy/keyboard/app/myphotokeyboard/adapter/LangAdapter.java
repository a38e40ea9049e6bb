/*
 * Lists every available language with a checkbox that adds it to or removes it from the shared
 * Utils.langueges list. Each click, from the box or from the row, edits that list and refreshes
 * Utils.setLangAdapter. It then makes the last list entry the current language, deriving its code,
 * index and short name. Finally it saves the list as JSON plus those derived values to the
 * THEME_PREFS preferences in one commit. The list must never become empty, because the last entry
 * is read after every change.
 */
package fancy.keyboard.app.myphotokeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;

import fancy.keyboard.app.myphotokeyboard.R;
import fancy.keyboard.app.myphotokeyboard.Utils;

import java.util.ArrayList;

import org.json.JSONArray;

public class LangAdapter extends BaseAdapter {

	/**
	 * Plain language names; the entry kept in Utils.langueges for a row is the name, a dot and its
	 * position, e.g. "Hindi.4" for row 4.
	 */
	ArrayList<String> LangName;
	Context mContext = null;

	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	private LayoutInflater infalter;
	JsonArray jArray;

	public LangAdapter(Context context, ArrayList<String> Lang) {
		mContext = context;
		LangName = Lang;

		prefs = mContext.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();
		this.infalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		view = convertView;
		if (view == null) {
			view = infalter.inflate(R.layout.lang_item, null);
			final ViewHolder viewHolder = new ViewHolder();

			viewHolder.Mediumtext = (TextView) view.findViewById(R.id.textlang);
			viewHolder.rl = (RelativeLayout) view.findViewById(R.id.rl_lang);
			viewHolder.checkbox = (CheckBox) view
					.findViewById(R.id.langselection);

			view.setTag(viewHolder);
		}

		final ViewHolder holder = (ViewHolder) view.getTag();

		holder.Mediumtext.setText(LangName.get(position));

		// The checkbox mirrors list membership and is set both ways, since a recycled row may
		// carry an old checked state.
		if (Utils.langueges.contains(LangName.get(position) + "." + position)) {
			holder.checkbox.setChecked(true);
		} else {
			holder.checkbox.setChecked(false);

		}

		// Even rows get the settings colour and odd rows are made transparent, so recycled rows
		// never keep the wrong stripe.
		if (position % 2 == 0) {
			holder.rl.setBackgroundColor(mContext.getResources().getColor(
					R.color.setting_colors));
		} else {
			holder.rl.setBackgroundColor(Color.TRANSPARENT);
		}

		holder.checkbox.setOnClickListener(new View.OnClickListener() {

			// By the time this runs the CheckBox has already toggled itself, so isChecked reports
			// the state the user just chose.
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				Utils.backupWord.clear();
				
				Utils.flg_lang_change = 0;

				if (holder.checkbox.isChecked()) {

					Utils.langueges
							.add(LangName.get(position) + "." + position);
				} else if (!holder.checkbox.isChecked()) {
					// The last remaining language cannot be removed; the box is re-checked
					// instead, keeping the list non-empty for the indexing below.
					if (Utils.langueges.size() > 1) {
						Utils.langueges.remove(LangName.get(position) + "."
								+ position);

					} else {
						holder.checkbox.setChecked(true);
					}

				}

				Utils.setLangAdapter(mContext);

				if (Utils.langueges.size() == 1) {
					Utils.flg_lang_change = 0;
					edit.putInt("flg_lang_change", 0);
				}
				
				// The last entry becomes current: with ["English.0","Hindi.4"], cutlang is "4",
				// CurrentLang is 4, selectedLang is 1 and selectLangName is "Hindi".
				String cutlang = Utils.langueges.get(Utils.langueges.size() - 1).substring(
						Utils.langueges.get(Utils.langueges.size() - 1).lastIndexOf(".")+1,
						Utils.langueges.get(Utils.langueges.size() - 1).length());
				
				Utils.CurrentLang = Integer.parseInt(cutlang);
				
				Utils.selectedLang = Utils.langueges.size() - 1;
				
				setSelectLangName(Utils.langueges.get(Utils.langueges
						.size() - 1));
				
				Utils.flg_lang_change = 0;
				// The whole list is saved as a JSON array string under SelectedLanguages, together
				// with the derived values, in a single synchronous commit.
				JSONArray jArray = new JSONArray(Utils.langueges);
				edit.putString("SelectedLanguages",
						jArray.toString());
				edit.putInt("CurrLang",
						Integer.parseInt(cutlang));
				edit.putInt("SelectLang",
						Utils.selectedLang);
				edit.putString("SelectLangName",
						Utils.selectLangName);
				edit.putInt("flg_lang_change",
						Utils.flg_lang_change);
				edit.commit();
				

			}
		});

		// A click on the row outside the box does not toggle it, so this handler flips the
		// checkbox itself, then runs the same update and save steps as the checkbox handler.
		view.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Utils.backupWord.clear();

				Utils.flg_lang_change = 0;
				if (!holder.checkbox.isChecked()) {

					Utils.langueges
							.add(LangName.get(position) + "." + position);
					holder.checkbox.setChecked(true);

				} else if (holder.checkbox.isChecked()) {
					// The box is cleared first and re-checked only when this was the last language
					// left.
					holder.checkbox.setChecked(false);
					if (Utils.langueges.size() > 1) {
						Utils.langueges.remove(LangName.get(position) + "."
								+ position);

					} else {
						holder.checkbox.setChecked(true);
					}

				}

				Utils.setLangAdapter(mContext);

				if (Utils.langueges.size() == 1) {
					Utils.flg_lang_change = 0;
					edit.putInt("flg_lang_change", 0);
				}
				
				String cutlang = Utils.langueges.get(Utils.langueges.size() - 1).substring(
						Utils.langueges.get(Utils.langueges.size() - 1).lastIndexOf(".")+1,
						Utils.langueges.get(Utils.langueges.size() - 1).length());
				
				Utils.CurrentLang = Integer.parseInt(cutlang);
				
				Utils.selectedLang = Utils.langueges.size() - 1;
				
				setSelectLangName(Utils.langueges.get(Utils.langueges
						.size() - 1));
				
				Utils.flg_lang_change = 0;
				JSONArray jArray = new JSONArray(Utils.langueges);
				edit.putString("SelectedLanguages",
						jArray.toString());
				edit.putInt("CurrLang",
						Integer.parseInt(cutlang));
				edit.putInt("SelectLang",
						Utils.selectedLang);
				edit.putString("SelectLangName",
						Utils.selectLangName);
				edit.putInt("flg_lang_change",
						Utils.flg_lang_change);
				edit.commit();
			}
		});
		return view;
	}

	/**
	 * Cuts at the first "(" or otherwise at the first dot, so "Hindi.4" gives "Hindi"; entries
	 * built by this adapter always contain a dot.
	 */
	private void setSelectLangName(String name) {
		if (name.contains("(")) {
			name = name.substring(0, name.indexOf("(", 0));
		} else {
			name = name.substring(0, name.indexOf(".", 0));
		}
		Utils.selectLangName = name;
	}

	/**
	 * Cached in the row tag so recycled rows skip repeated findViewById lookups.
	 */
	static class ViewHolder {
		protected TextView Mediumtext;
		protected CheckBox checkbox;
		RelativeLayout rl;
	}

}
