/*
 * Fetches theme lists through URLsearch on a background thread and hands them to an onDataLoad
 * listener on the UI thread. Which fields are set picks the mode. Category plus album gives a
 * String array, with a prefix rewrite for the fancy-font album. Category alone gives a String
 * array. Neither gives a list of OnlineThemeModel for the activity. doInBackground returns true
 * only in the model-list mode, and onPostExecute uses that to choose the onlistLoaded overload.
 * When offline, the listener receives only isInternetAvailable(false).
 */
package fancy.keyboard.app.myphotokeyboard.online;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import fancy.keyboard.app.myphotokeyboard.DataAcessUtils;

import java.util.ArrayList;

public class PrefetchData extends AsyncTask<Void, Void, Boolean> {
	
	Activity activity;	
	String[]imageUrls;
	ArrayList<OnlineThemeModel> imageUrlsOnline;
	boolean available;
	onDataLoad loadInterface;
	String folderName;
	String subFolderName;


	public PrefetchData(Activity activity) {
		this.activity = activity;
		// Connectivity is checked once, at construction, not when the task actually runs.
		available = isNetworkAvailable();
		// Takes the listener from the static OnlineFragment.of, so that fragment must exist before
		// this task is built.
		loadInterface = OnlineFragment.of;
	}
	
	public PrefetchData(Activity activity,String categoryName,String albumName) {
		this.activity = activity;
		available=isNetworkAvailable();
		// The cast throws ClassCastException unless the activity implements onDataLoad.
		loadInterface = (onDataLoad)activity;
		folderName = categoryName;
		subFolderName = albumName;
		
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
		// Gives the pool thread a Looper if it lacks one; the null check matters because
		// Looper.prepare throws when called twice on one thread.
		if(Looper.myLooper()==null)
			Looper.prepare();
		
		if(available==false)
		{}
		else
		{
			if(folderName!=null && subFolderName!=null)
			{
				URLsearch ourlsearch=new URLsearch();				
				imageUrls=ourlsearch.get_url_as_asked(folderName, subFolderName);
			
		
					try{
						// For the fancy-font album, entry i becomes fancyfontarrsss[i] plus the
						// entry without its extension, e.g. "icon.png" becomes that prefix
						// followed by "icon". The loop runs over the prefix array's length, so a
						// shorter or null imageUrls throws here.
						if(DataAcessUtils.FancyFontFolder.equals(subFolderName))
						{
								for(int i=0;i<DataAcessUtils.fancyfontarrsss.length;i++)
								{
									
									// An entry with no dot gives lastIndexOf -1, which makes
									// substring throw.
									imageUrls[i]=DataAcessUtils.fancyfontarrsss[i]+imageUrls[i].substring(0, imageUrls[i].lastIndexOf("."));
								
									
								}
						}
					}
					catch(Exception e)
					{
						// A null array makes onPostExecute deliver nothing, so any failure in the
						// rewrite drops the whole list.
						imageUrls=null;
					}
				
				

			}
			else if(folderName!=null)
			{
				URLsearch ourlsearch=new URLsearch();
				imageUrls=ourlsearch.get_url_as_asked(folderName);
			}		
			else
			{
				URLsearch ourlsearch = new URLsearch();
				imageUrlsOnline = ourlsearch.get_url_as_asked(activity);
				// The only true return, which tells onPostExecute to send the model list rather
				// than the string array.
				return true;
			}
		}
		
		
		
		
		
		return false;
	}

	
	@Override
	protected void onPostExecute(Boolean isOnline) {
		super.onPostExecute(isOnline);
		
		if(available){
		if(!isOnline){
		if(imageUrls!=null)
		{
		try{
	    // Any exception thrown by the listener while handling the array is caught and dropped.
	    loadInterface.onlistLoaded(imageUrls);
		}
		catch(Exception e)
		{
			
		}
		}
		}
			else
				loadInterface.onlistLoaded(imageUrlsOnline);
		
		}
		
		else
		{
			// Reached only when offline, so the listener always receives false here.
			loadInterface.isInternetAvailable(available);
		}
		
		}
		
	



	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkAvailable() {
	
	ConnectivityManager cm =
      (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

     NetworkInfo ni = cm.getActiveNetworkInfo();
     if (ni != null && ni.isConnected()) {
         return true;
     }
   

return false;

}
}
