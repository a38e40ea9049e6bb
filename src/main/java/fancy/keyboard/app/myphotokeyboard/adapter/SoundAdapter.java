/*
 * Backs a list of sound choices whose row count equals the length of the supplied int array. Each
 * row only toggles a selection marker, shown for the position equal to Utils.selectedSountID and
 * hidden for all others.
 */
package fancy.keyboard.app.myphotokeyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fancy.keyboard.app.myphotokeyboard.R;
import fancy.keyboard.app.myphotokeyboard.Utils;

public class SoundAdapter extends BaseAdapter {
	

   /**
    * Only the array's length is read in this class, to report the number of rows.
    */
   int[] soundList;
    Context mContext = null;
    
    private LayoutInflater infalter;

    public SoundAdapter(Context context,int[] soundList)
    {
        mContext = context;
        this.soundList = soundList;
        this.infalter = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return soundList.length;
    }

    @Override
    public String getItem(int position) {
        // The same constant string is returned for every position, so callers get no per-row data
        // from getItem.
        return "none";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	 View view;
         view = convertView;
         if (view == null)
         {
        	 view = infalter.inflate(R.layout.sound_item, null);
             final ViewHolder viewHolder = new ViewHolder();
             
            
             viewHolder.ivImage = (ImageView)view.findViewById(R.id.ivImage);
             viewHolder.ivSelected = (ImageView)view.findViewById(R.id.ivSelected);
             viewHolder.rl = (FrameLayout)view.findViewById(R.id.layouts);

             view.setTag(viewHolder);
         }

         final ViewHolder Holder = (ViewHolder) view.getTag();
         
         // Visibility is set in both branches because a recycled row may still show the marker
         // from an earlier position.
         if(Utils.selectedSountID == position )
         {
        	 Holder.ivSelected.setVisibility(View.VISIBLE);
         }
         else
         {
        	 Holder.ivSelected.setVisibility(View.GONE);
         }
         return view;
    }

    /**
     * Holds the row's views in its tag so recycled rows skip repeated findViewById lookups.
     */
    static class ViewHolder 
    {
   	 	protected ImageView ivImage;
        protected ImageView ivSelected;
        FrameLayout rl;
    }

}
