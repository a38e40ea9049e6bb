/*
 * Shows heart emoji images from strings of the form "name:offline" or "name:online". Offline names
 * are resolved to drawable resources by name and set as the background, while online names are
 * loaded from files under storePath/artFiles. A touch that ends on a row calls
 * clickeventHeartEmoji on SimpleIME.ims with that row's position, but only when type is 0.
 */
package fancy.keyboard.app.myphotokeyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fancy.keyboard.app.myphotokeyboard.R;
import fancy.keyboard.app.myphotokeyboard.SimpleIME;
import fancy.keyboard.app.myphotokeyboard.Utils;

import java.io.File;
import java.util.ArrayList;

public class EmojiHeartAdapter extends BaseAdapter {

    Context mContext = null;
    ArrayList<String> iconarr = null;
    int type = 0;
    RelativeLayout bg;
    private LayoutInflater infalter;

    public EmojiHeartAdapter(Context context, ArrayList<String> items, int type) {
        this.mContext = context;
        iconarr = items;
        this.type = type;
        infalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return iconarr.size();
    }

    @Override
    public String getItem(int position) {
        return iconarr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView icon;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        View v = view;
        if (v == null) {
            holder = new ViewHolder();
            v = infalter.inflate(R.layout.emoji_art_item, null);
            holder.icon = (ImageView) v.findViewById(R.id.imageView1);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();



        // The name is everything before the last colon, so "heart1:offline" gives "heart1"; an
        // item with neither suffix leaves the recycled row's images unchanged.
        if (iconarr.get(position).contains(":offline")) {
            // Clearing the image removes one left by an online binding on a recycled row.
            holder.icon.setImageURI(null);
            holder.icon.setBackgroundResource((getResId(iconarr.get(position).substring(0, iconarr.get(position).lastIndexOf(":")), Drawable.class)));
        } else if (iconarr.get(position).contains(":online")) {
            Uri uri = Uri.parse(new File(Utils.storePath + "/" + "artFiles" + "/" + iconarr.get(position).substring(0, iconarr.get(position).lastIndexOf(":"))).toString());
            // A transparent background replaces a drawable left by an offline binding.
            holder.icon.setBackgroundColor(Color.TRANSPARENT);
            holder.icon.setImageURI(uri);
        }
        // A new listener is set on each bind so the captured position matches the row's current
        // item; returning true consumes every touch event on the row.
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (type == 0)
                        ((SimpleIME) SimpleIME.ims).clickeventHeartEmoji(position);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                return true;
            }
        });

        return v;
    }

    public int getResId(String iconName, Class<?> drawable) {

        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // then removes the background.
        return mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName());

    }
}
