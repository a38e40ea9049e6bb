/*
 * Supplies one circular color swatch for each int in dialogColors, for use in a grid. Each call to
 * getView builds a fresh RelativeLayout holding a centered ImageView of colorSize by colorSize
 * pixels. The ImageView's background is a mutated copy of circular_shape set to that item's color,
 * and convertView is not reused.
 */
package fancy.keyboard.app.myphotokeyboard.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fancy.keyboard.app.myphotokeyboard.R;

public class ColorGridAdapter extends BaseAdapter {

    Context mContext = null;
    int[] dialogColors;
    int colorSize;

    public ColorGridAdapter(Context context, int[] dialogColors) {
        this.mContext = context;
        this.dialogColors = dialogColors;
        // getDimension gives pixels, truncated to int, and the value is used as both the width and
        // the height of each swatch.
        colorSize = (int) context.getResources().getDimension(R.dimen.color_size);
    }

    @Override
    public int getCount() {
        return dialogColors.length;
    }

    @Override
    public Object getItem(int position) {
        return dialogColors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout fl = new RelativeLayout(mContext);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.setLayoutParams(layoutParams);
        fl.setPadding(10, 10, 10, 10);

        ImageView icon = new ImageView(mContext);

        // mutate() gives this swatch its own drawable state, so setColor does not recolor other
        // swatches loaded from the same resource; the cast requires circular_shape to inflate to a
        // GradientDrawable.
        GradientDrawable d = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.circular_shape).mutate();
        d.setColor((Integer) getItem(position));

        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            icon.setBackground(d);
        } else {
            icon.setBackgroundDrawable(d);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(colorSize, colorSize);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon.setLayoutParams(lp);
        fl.addView(icon);

        return fl;

    }
}
