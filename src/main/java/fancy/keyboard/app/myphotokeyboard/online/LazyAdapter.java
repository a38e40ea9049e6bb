/*
 * Fills a grid of theme thumbnails from OfflineThemeModel items and shows a check icon on the row
 * whose packName equals the selected theme. Rows are recycled through a ViewHolder tag. Each bind
 * loads the thumbnail with a BitmapWorkerTask given packName, or with Picasso using packName as
 * the path when the item comes from assets. setSelectedItem moves the check mark by redrawing the
 * visible rows.
 */
package fancy.keyboard.app.myphotokeyboard.online;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fancy.keyboard.app.myphotokeyboard.R;
import fancy.keyboard.app.myphotokeyboard.asynctasks.BitmapWorkerTask;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<OfflineThemeModel> data;
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    Resources res;
    String selectedTheme;
    PackageManager pmanager;
    BitmapWorkerTask mBitmapWorkerTask;

    public LazyAdapter(Activity a, ArrayList<OfflineThemeModel> items, String selectedTheme) {
        this.selectedTheme=selectedTheme;
        activity = a;
        data = items;
        pmanager=a.getPackageManager();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the new key; notifyDataSetChanged makes getView rerun so the check mark follows
     * it.
     */
    public void setSelectedItem(String item){
        this.selectedTheme=item;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        ImageView image;
        ImageView ivCheckBox;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        OfflineThemeModel itemName=data.get(position);
        // The first use of a row inflates it and caches its two views in the tag; later reuse
        // reads them back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.raw_item_themes, null);
            holder = new ViewHolder();
            holder.image=(ImageView)convertView.findViewById(R.id.btnAlbum);
            holder.ivCheckBox=(ImageView)convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        } if(itemName.packName.equals(selectedTheme)){
            // Both branches set visibility because a recycled row may still show the previous
            // item's check.
            holder.ivCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheckBox.setVisibility(View.GONE);
        }



            // A new task starts on every bind, including rebinds of the same row while scrolling.
            if (!itemName.fromAsset){
                mBitmapWorkerTask = new BitmapWorkerTask(activity, holder.image);
                mBitmapWorkerTask.execute(itemName.packName);
            }else{
                Picasso.with(activity).load(itemName.packName).noFade().into(holder.image);
            }




        return convertView;
    }


}
