/*
 * Feeds a grid with one image tile per position. Each tile is drawn from a fixed list of 18
 * drawables, and each position pairs with an entry in the static Link array of store URLs. The
 * caller's int array only sets how many tiles the grid asks for. MyFragment's click handler reads
 * Link by the same position, so the caller's array must be no longer than 18 and the three arrays
 * must stay in step.
 */
package fancy.keyboard.app.myphotokeyboard.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import fancy.keyboard.app.myphotokeyboard.R;

class CustomAdapter extends BaseAdapter {
    Context context;
    /**
     * Static and reassigned on every getView call, so it holds whichever inflater was fetched
     * last.
     */
    private static LayoutInflater inflater = null;
    int[] imageId;
    int[] names;
    /**
     * Public and static so a click handler can read the store URL for a grid position without an
     * adapter instance; index i belongs to tile i.
     */
    public static String[] Link = new String[]{
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.bahubalikeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.coloredkeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.candypinkkeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.candybluekeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.lovekeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.heartkeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.firekeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.springkeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.animekeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.ukkeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.kittykeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.papernoteskeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.ilovemyindiakeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.elegantgoldkeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.neonbutterflykeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.electriccolorkeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.uskeyboard",
            "https://play.google.com/store/apps/details?id=fancy.keyboard.app.pariskeyboard"
    };

    /**
     * Keeps the context for inflating tiles and the caller's array, which only drives getCount.
     */
    public CustomAdapter(Context gridActivity, int[] prgmImages) {
        this.context = gridActivity;
        this.imageId = prgmImages;
        // Drawn tiles come from this list, not from imageId; its order puts galaxy_8 at position 0
        // and galaxy_1 at position 7.
        names = new int[]{
                R.drawable.galaxy_8,
                R.drawable.galaxy_2,
                R.drawable.galaxy_3,
                R.drawable.galaxy_4,
                R.drawable.galaxy_5,
                R.drawable.galaxy_6,
                R.drawable.galaxy_7,
                R.drawable.galaxy_1,
                R.drawable.galaxy_9,
                R.drawable.galaxy_10,
                R.drawable.galaxy_11,
                R.drawable.galaxy_12,
                R.drawable.galaxy_13,
                R.drawable.galaxy_14,
                R.drawable.galaxy_15,
                R.drawable.galaxy_16,
                R.drawable.galaxy_17,
                R.drawable.galaxy_18,
        };
    }

    /**
     * Gives the grid's tile count; if the caller's array held more than 18 entries, getView would
     * throw ArrayIndexOutOfBoundsException at names[position].
     */
    public int getCount() {
        return imageId.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fresh tile on every call without looking at convertView; the Holder is filled but
     * never stored as a tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout root's own layout parameters are not applied against the
        // grid.
        View rowView = inflater.inflate(R.layout.grid_double, null);
        holder.img = (ImageView) rowView.findViewById(R.id.thumbImage);
        // The drawable is set as the background rather than the image source, so it stretches to
        // the view's bounds.
        holder.img.setBackgroundResource(names[position]);
        return rowView;
    }

    public class Holder {
        ImageView img;

    }
}
