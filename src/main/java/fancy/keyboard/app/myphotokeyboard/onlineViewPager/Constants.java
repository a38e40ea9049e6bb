/*
 * Holds app-wide static state shared between screens: the banner image URL array that
 * OnlineViewPagerActivity fills from its background fetch and then reads to build pages, and a
 * package name set just before that fetch. Nested classes group a fixed flag, intent-extra keys,
 * and an app-name holder with a setter and getter.
 */
package fancy.keyboard.app.myphotokeyboard.onlineViewPager;

import android.content.Context;

public class Constants {

	public static String IMAGES[];

	public static boolean flg_bottom_img = false;
	public static String PACKAGE_NAME;
	public static Context mContext = null;
	public static int next = 0;
	public static String[] MENU_ITEMS;
	public static boolean isloadcomplete = false;
	public static String[] imageListbenner, appnamelistbanner,
			appdesclistbanner, apppackagtenamelistbenner;

	/**
	 * Private constructor, because the class holds only static members and is never instantiated.
	 */
	private Constants() {
	}

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String MENU_ITEMS = "com.nostra13.example.universalimageloader.MENU_ITEMS";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	public static class variables {
		public static String APP_NAME = "";

		public static void setappname(String _appname) {
			APP_NAME = _appname;
		}

		public static String getappname() {
			return APP_NAME;
		}
	}

}
