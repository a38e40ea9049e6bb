/*
 * Holds shared static state for the banner feature: fixed configuration flags, intent extra keys,
 * the app name, parallel arrays of banner app names, descriptions, images and package names, and a
 * shared image loader with its display options. Nothing is instance state, so any write to these
 * fields is seen by every reader.
 */
package fancy.keyboard.app.myphotokeyboard.banners;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ConstantsBanner {

    public static class Config {
        public static final boolean DEVELOPER_MODE = false;
    }

    public static class Extra {
        public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
        public static final String MENU_ITEMS = "com.nostra13.example.universalimageloader.MENU_ITEMS";
    }
    public static class variables {
        public static String APP_NAME = "";
        /**
         * APP_NAME is also public, so these accessors and direct field access reach the same
         * value.
         */
        public static void setappname(String _appname) {
            APP_NAME = _appname;
        }
        public static String getappname() {
            return APP_NAME;
        }
    }
    /**
     * Sent as the PackageId of the banner SOAP request, and stays null until some code assigns it.
     */
    public static String PACKAGE_NAME;

    public static String[] IMAGES;
    public static String[] MENU_ITEMS;
    public static Context mContext;
    /**
     * Read together with the next three arrays, which share one index per app.
     */
    public static String[] appnamelistbanner;        // all app name list
    public static String[] appdesclistbanner;        // all app desc list
    public static String[] imageListbenner;      // all app image list
    public static String[]  apppackagtenamelistbenner;        // all app packagename list




    /**
     * Fetched once, when the class is loaded.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    public static DisplayImageOptions options;
    public static int next =0;
    public static boolean isloadcomplete = false;
    public static boolean flg_bottom_img = false;


    /**
     * Being private, the constructor stops instances from being made.
     */
    private ConstantsBanner() {
    }
}
