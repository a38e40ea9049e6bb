/*
 * Binds a list of GifModel entries to grid cells, reusing each cell's views through a ViewHolder.
 * Each cell loads its GIF picture from the server with Picasso. The cell shows a progress mark or
 * a status icon according to the model's flags.
 */
package fancy.keyboard.app.myphotokeyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fancy.keyboard.app.myphotokeyboard.R;

import java.util.ArrayList;

/**
 * A grid cell per online GIF: the server's picture, a progress mark while it downloads
 * (isSelected), and the available or download icon (isAvailable).
 */
public class GIFOnlineAdapter extends BaseAdapter {
    /**
     * Each GIF sits in a folder named after its path and shares that name: for path "cat" the
     * address is this base plus "cat/cat.gif".
     */
    static final String URL_BASE = "http://apps.example/admin/apps/com.example.keyboard/GifData/";

    Context c;
    ArrayList<GifModel> listItems;

    public GIFOnlineAdapter(Context context, ArrayList<GifModel> list, int type) {
        c = context;
        listItems = list;
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int position) {
        return listItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView already carries its ViewHolder as its tag, so only a new cell is
     * inflated.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(c).inflate(R.layout.gif_online_item, parent, false);
            holder = new ViewHolder();
            holder.ivImage = (ImageView) v.findViewById(R.id.ivImage);
            holder.ivSelected = (ImageView) v.findViewById(R.id.ivSelected);
            holder.progress = v.findViewById(R.id.progress);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        GifModel model = listItems.get(position);
        // Picasso cancels any earlier request aimed at the same ImageView, so a recycled cell does
        // not show the previous item's picture.
        Picasso.with(c).load(URL_BASE + model.path + "/" + model.path + ".gif").into(holder.ivImage);
        holder.progress.setVisibility(model.isSelected ? View.VISIBLE : View.GONE);
        holder.ivSelected.setImageResource(model.isAvailable ? R.drawable.ic_available : R.drawable.ic_download);
        return v;
    }

    private static class ViewHolder {
        ImageView ivImage, ivSelected;
        View progress;
    }
}
