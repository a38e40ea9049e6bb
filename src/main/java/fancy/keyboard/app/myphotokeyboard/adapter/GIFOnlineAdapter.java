package fancy.keyboard.app.myphotokeyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class GIFOnlineAdapter extends BaseAdapter {
    public GIFOnlineAdapter(Context context, ArrayList<GifModel> list, int type) {
    }

    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
