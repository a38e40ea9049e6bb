/*
 * Binds StaticThemeModel items to theme thumbnails and marks the selected theme with a check icon
 * and a dark mask. Selection lives in selectedTheme and isSelectedAll, and setSelectedItem and
 * setAllSelected change them and call notifyDataSetChanged so every visible row is rebound.
 * getView loads the item image with Picasso and, for static themes, a background image as well. It
 * touches the marks only while Utils.onlineThemeSelected is false.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fancy.keyboard.app.myphotokeyboard.adapter.StaticThemeModel;

import java.io.File;
import java.util.ArrayList;

public class SubThemeAdapter extends BaseAdapter {

    private ArrayList<StaticThemeModel> data;
    /**
     * Static, so each new adapter's constructor replaces the inflater that all instances use.
     */
    private static LayoutInflater inflater = null;
    private Context activity;
    String selectedTheme;
    PackageManager pmanager;
    boolean isStatic, isSelectedAll;
    int heightInDp, w, h;

    public SubThemeAdapter(Context context, ArrayList<StaticThemeModel> array,
                           String selectedTheme, boolean isSelectedAll, boolean isStatic) {
        this.activity = context;
        this.isStatic = isStatic;
        // getDimension returns the dimension in pixels, truncated here by the int cast.
        heightInDp = (int) activity.getResources().getDimension(R.dimen.subtheme_height);
        this.data = array;
        this.selectedTheme = selectedTheme;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pmanager = context.getPackageManager();
        this.isSelectedAll = isSelectedAll;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final StaticThemeModel itemName = (StaticThemeModel) getItem(position);
        ViewHolder holder = null;
        // Only new rows get a new holder; the tag is set at the end of getView on both paths, so
        // recycled rows return the same holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sub_theme_raw_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            holder.ivBg = (ImageView) convertView.findViewById(R.id.imageViewBack);
            holder.vMask = convertView.findViewById(R.id.rl_black_mask);
        } else
            holder = (ViewHolder) convertView.getTag();

        // While an online theme is selected, the check icon and mask keep whatever visibility the
        // inflated or recycled row already has.
        if (!Utils.onlineThemeSelected) {
            if (!isSelectedAll) {
                // An item is marked when its itemPath equals selectedTheme exactly; a null
                // selectedTheme marks no row.
                if (itemName.itemPath.equals(selectedTheme)) {
                    ImageView ivcheck = (ImageView) convertView
                            .findViewById(R.id.iv_checkbox);
                    ivcheck.setVisibility(View.VISIBLE);

                    holder.vMask.setVisibility(View.VISIBLE);
                } else {
                    ImageView ivcheck = (ImageView) convertView
                            .findViewById(R.id.iv_checkbox);
                    ivcheck.setVisibility(View.GONE);

                    holder.vMask.setVisibility(View.GONE);
                }
            } else {
                // With everything selected, each row shows the check and mask regardless of
                // selectedTheme.
                ImageView ivcheck = (ImageView) convertView
                        .findViewById(R.id.iv_checkbox);
                ivcheck.setVisibility(View.VISIBLE);

                holder.vMask.setVisibility(View.VISIBLE);
            }
        }

        // fit() makes Picasso wait until the ImageView is measured and then scale the image to its
        // size.
        Picasso.with(activity).load(itemName.getItemPath()).fit().into(holder.image);

        if (isStatic) {
            // Utils.isPhotoSet decides whether the background path is loaded as a local File or
            // passed to Picasso as a path string.
            if (Utils.isPhotoSet) {
                Picasso.with(activity).load(new File(itemName.getBgPath())).fit().into(holder.ivBg);
            } else {
                Picasso.with(activity).load(itemName.getBgPath()).fit().into(holder.ivBg);
            }
        }

        convertView.setTag(holder);

        return convertView;
    }

    public void setSelectedItem(String filepath) {
        selectedTheme = filepath;
        // Clearing isSelectedAll makes only the row matching filepath show as selected.
        isSelectedAll = false;
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean select) {
        isSelectedAll = select;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        ImageView image, ivcheckbox, ivBg;
        View vMask;
    }
}
