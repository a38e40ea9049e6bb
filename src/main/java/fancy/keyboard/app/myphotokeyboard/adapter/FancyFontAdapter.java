/*
 * Fills the fancy font picker, with each row showing one entry of fontNames in black at
 * Utils.suggestiontextsize. The row background marks Utils.SelectedFancyFont as selected, and
 * tapping a row passes its position to FancyFontItemClick on SimpleIME.ims. The adapter keeps no
 * selection of its own and reads the selected index from Utils on every bind.
 */
package fancy.keyboard.app.myphotokeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fancy.keyboard.app.myphotokeyboard.FancyFont;
import fancy.keyboard.app.myphotokeyboard.R;
import fancy.keyboard.app.myphotokeyboard.SimpleIME;
import fancy.keyboard.app.myphotokeyboard.Utils;

import java.util.ArrayList;

public class FancyFontAdapter extends BaseAdapter {

    Context mContext = null;
    ArrayList<String> fontNames;
    int textwid;
    /**
     * The Inflater used to create the item views
     */
    private LayoutInflater infalter;

    public FancyFontAdapter(Context context,
                            ArrayList<String> fontNames, int width) {
        this.mContext = context;
        this.fontNames = fontNames;
        // Integer division, so a width of 1000 gives 333.
        textwid = width / 3;
        infalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return fontNames.size();
    }

    @Override
    public String getItem(int position) {
        return fontNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        View v = view;
        if (v == null) {
            v = infalter.inflate(R.layout.fancyfont_item, null);
            holder = new ViewHolder();
            holder.Mediumtext = (TextView) v.findViewById(R.id.hint_item);
            holder.items_lay = (RelativeLayout) v.findViewById(R.id.items_lay);
            // Color and text size are set only when a row is inflated, and recycled rows keep
            // them.
            holder.Mediumtext.setTextColor(Color.BLACK);
            holder.Mediumtext.setTextSize(Utils.suggestiontextsize);
            v.setTag(holder);

        }
        // The tag is read on both paths, including right after it was set for a new row.
        holder = (ViewHolder) v.getTag();
        // Both branches assign a background, so a recycled row never keeps the previous row's
        // selected look.
        if (position == Utils.SelectedFancyFont)
            holder.items_lay.setBackgroundResource(R.drawable.fancy_selected);
        else
            holder.items_lay.setBackgroundResource(R.drawable.fancy_unselected);

        // The last index of FancyFont.FancyFontList gets the download strip, overriding the
        // selected state. The index is checked against that list, not fontNames.
        if (position == FancyFont.FancyFontList.size() - 1)
            holder.items_lay
                    .setBackgroundResource(R.drawable.fancydownloadpatti);

        holder.Mediumtext.setText(fontNames.get(position));

        // A new listener on each bind captures the row's current position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SimpleIME) SimpleIME.ims).FancyFontItemClick(position);

            }
        });

        // This clears the background of the row's root view only; the items_lay background set
        // above is unaffected.
        v.setBackgroundColor(Color.TRANSPARENT);

        return v;
    }

    static class ViewHolder {
        protected TextView Mediumtext;
        protected RelativeLayout items_lay;
    }

}
