/*
 * Displays one theme preview image and opens the theme's store page when tapped. The activity
 * creates each instance and calls setListData, which stores the URL, page index and package name
 * in fields and in the arguments bundle; onCreate reads them back from the arguments.
 * onActivityCreated loads the URL with Picasso into the ImageView inflated in onCreateView, shows
 * the shadow frame on success, and closes the activity's shared progress dialog when the fragment
 * with index 1 finishes loading.
 */
package fancy.keyboard.app.myphotokeyboard.onlineViewPager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fancy.keyboard.app.myphotokeyboard.R;

/**
 * <p>
 * Fragment showing one preview image of a theme.
 * </p>
 * 
 */
public final class TestFragment extends Fragment {
    public TestFragment() {
	}

	private ImageView imgv;
	String gridItems;
	String packName;
	FrameLayout shadowlayout;
	/**
	 * Page index from setListData; only index 1 triggers dismissing the progress dialog.
	 */
	int count=0;
	 /**
	  * Must be called before the fragment is shown. The values also go into the arguments bundle,
	  * from which onCreate restores them when the system recreates the fragment.
	  */
	 public void setListData(String gridItems, int k, String packName) {
		 this.packName=packName;
		 count=k;
		 this.gridItems=gridItems;
		 Bundle args=new Bundle();
		 args.putString("gridItems", gridItems);
		 args.putInt("count", k);
		 args.putString("packName", packName);
		 setArguments(args);
	 }

	/**
	 * Ignores content and sets no arguments, so the returned fragment has no URL or package name
	 * until setListData is called.
	 */
	public static TestFragment newInstance(String content) {
		TestFragment fragment = new TestFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are absent only when setListData was never called, in which case the fields
		// keep their defaults.
		if (getArguments() != null) {
			gridItems=getArguments().getString("gridItems");
			count=getArguments().getInt("count");
			packName=getArguments().getString("packName");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fegment_lay, container, false);
		imgv = (ImageView) view.findViewById(R.id.imageView1);
		shadowlayout=(FrameLayout) view.findViewById(R.id.shadowLayout);
		// A tap anywhere on the page opens the store listing for packName.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
 			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packName)));	
				
				
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	    // Runs after onCreateView, so imgv and shadowlayout are already assigned when the load
	    // starts.
	    Picasso.with(
				OnlineViewPagerActivity.mContext).load(
						gridItems).into(imgv,new Callback() {
						
				@Override
						public void onSuccess() {
							// The shadow frame appears only behind an image that loaded; onError
							// hides it.
							shadowlayout.setVisibility(View.VISIBLE);
						/**
						 * dismiss the progress dialog once the image at index 1 has loaded
						 */
							if (count==1) {
								OnlineViewPagerActivity.dissMissProgressDialog();	
							} 

						}
						
						@Override
						public void onError() {	
							Log.d("main", "fail to load Images"+gridItems);
							shadowlayout.setVisibility(View.GONE);
						}
				});
	
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
