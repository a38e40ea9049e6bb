/*
 * Feeds GridActivity1's grid from its two static arrays, one cell per name with the drawable at
 * the same index; since the count comes from the names alone, the image array must be at least as
 * long.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Grid adapter of GridActivity1: position i shows GridActivity1.prgmNameList[i] with the drawable
 * GridActivity1.prgmImages[i].
 */
public class CustomAdapter extends BaseAdapter {
    private GridActivity1 activity;

    public CustomAdapter(GridActivity1 activity) {
        this.activity = activity;
    }

    public int getCount() {
        return GridActivity1.prgmNameList.length;
    }

    public Object getItem(int position) {
        return GridActivity1.prgmNameList[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the grid has no view to recycle; a reused view just gets new
        // text and a new image.
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(R.layout.grid_item, parent, false);
        ((TextView) convertView.findViewById(R.id.textView1)).setText(GridActivity1.prgmNameList[position]);
        ((ImageView) convertView.findViewById(R.id.imageView1)).setImageResource(GridActivity1.prgmImages[position]);
        return convertView;
    }
}
