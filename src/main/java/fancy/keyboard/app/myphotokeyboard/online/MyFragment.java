/*
 * Inflates a grid of 18 keyboard tiles backed by CustomAdapter and opens the store entry for a
 * tile when it is tapped. The fragment's own drawable array only sizes the grid. The images shown
 * and the target URLs both come from CustomAdapter's lists, looked up by the same position.
 */
package fancy.keyboard.app.myphotokeyboard.online;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.splunk.mint.Mint;

import fancy.keyboard.app.myphotokeyboard.R;
import fancy.keyboard.app.myphotokeyboard.adapter.StaticThemeModel;

import java.io.IOException;
import java.util.ArrayList;

public class MyFragment extends Fragment {
    View v;
    private String folderName;
    private Context context;
    private SharedPreferences.Editor edit;
    private int[] themesBg;
    SharedPreferences prefs;
    ArrayList<StaticThemeModel> gridArray = new ArrayList<>();
    private CustomAdapter adapter;
    private boolean isSelectedAll;
    GridView gridView;
    int[] model1;
    private int[] names;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.myfrag, container,
                false);
        // Starts a Mint session with the id kept in string resources each time the view is
        // created.
        Mint.initAndStartSession(v.getContext(), v.getContext().getString(R.string.bugseance_id));
        gridView = (GridView) v.findViewById(R.id.gv);
        isSelectedAll = true;
        // Repeats static_1 to static_7; only its length of 18 matters to CustomAdapter.
        names = new int[]{
                R.drawable.static_1,
                R.drawable.static_2,
                R.drawable.static_3,
                R.drawable.static_4,
                R.drawable.static_5,
                R.drawable.static_6,
                R.drawable.static_7,
                R.drawable.static_1,
                R.drawable.static_2,
                R.drawable.static_3,
                R.drawable.static_4,
                R.drawable.static_5,
                R.drawable.static_6,
                R.drawable.static_7,
                R.drawable.static_1,
                R.drawable.static_2,
                R.drawable.static_3,
                R.drawable.static_4,
        };
        // Without an attached activity, neither the adapter nor the click handler is set, so the
        // grid stays empty.
        if(getActivity()!=null){
            adapter = new CustomAdapter(getActivity(), names);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        // Takes the id query parameter from the https URL at this position and
                        // builds a market: details URI for the same package.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + Uri.parse(CustomAdapter.Link[position]).getQueryParameter("id")))
                        );
                    } catch (ActivityNotFoundException e) {
                        // If no activity handles market: URIs, the plain https URL is opened
                        // instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CustomAdapter.Link[position])));
                    }
                }
            });


        }




        return v;
    }

    /**
     * Returns the file names AssetManager lists under folderName, using the context field.
     */
    private String[] getImage(String folderName) throws IOException {
        AssetManager assetManager = context.getAssets();
        return assetManager.list(folderName);
    }
}
