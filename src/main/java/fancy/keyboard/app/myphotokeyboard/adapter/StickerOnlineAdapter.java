/*
 * Binds a list of StickerModel entries to rows, reusing the row views through a ViewHolder. Each
 * row loads its category picture with Picasso from DownloadingStickerTask.URL_BASE and shows the
 * name, count and size text. A download button forwards taps to StickerDownloadActivity by
 * position. While a model's isSelected is true, the row shows a progress mark in place of the
 * button.
 */
package fancy.keyboard.app.myphotokeyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fancy.keyboard.app.myphotokeyboard.R;
import fancy.keyboard.app.myphotokeyboard.StickerDownloadActivity;
import fancy.keyboard.app.myphotokeyboard.asynctasks.DownloadingStickerTask;

import java.util.ArrayList;

/**
 * A row per online sticker category: its picture, name, sticker count and size, and a download
 * button (a progress mark instead while isSelected).
 */
public class StickerOnlineAdapter extends BaseAdapter {
    Context c;
    ArrayList<StickerModel> listItems;

    public StickerOnlineAdapter(Context context, ArrayList<StickerModel> list, int type) {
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
     * position is final so the click listener created below can read it.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(c).inflate(R.layout.sticker_online_item, parent, false);
            holder = new ViewHolder();
            holder.ivImage = (ImageView) v.findViewById(R.id.ivImage);
            holder.tvName = (TextView) v.findViewById(R.id.textView1);
            holder.tvTotal = (TextView) v.findViewById(R.id.textView2);
            holder.tvSize = (TextView) v.findViewById(R.id.tvSize);
            holder.btnDownload = v.findViewById(R.id.btnDownload);
            holder.progress = v.findViewById(R.id.progress);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        StickerModel model = listItems.get(position);
        // The category picture is the path with ".png" appended to the shared base address.
        Picasso.with(c).load(DownloadingStickerTask.URL_BASE + model.path + ".png").into(holder.ivImage);
        holder.tvName.setText(model.path);
        holder.tvTotal.setText(model.total + " Stickers");
        holder.tvSize.setText(model.totalSize);
        // The progress mark and the download button are always shown one at a time, switched by
        // isSelected.
        holder.progress.setVisibility(model.isSelected ? View.VISIBLE : View.GONE);
        holder.btnDownload.setVisibility(model.isSelected ? View.GONE : View.VISIBLE);
        // A new listener is set on every bind, replacing the old one, so a recycled row reports
        // its current position rather than the one it was first built for.
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the static act field, so StickerDownloadActivity.act must be set
                // while this list is on screen.
                StickerDownloadActivity.act.onItemClick(position);
            }
        });
        return v;
    }

    private static class ViewHolder {
        ImageView ivImage;
        TextView tvName, tvTotal, tvSize;
        View btnDownload, progress;
    }
}
