/*
 * Holds the more-apps list as three parallel lists of store link, name and icon, read by one
 * index.
 */
package fancy.keyboard.app.myphotokeyboard;

import java.util.ArrayList;

public class AdData {
    public static ArrayList<String> data_more_app_link = new ArrayList<>();
    public static ArrayList<String> data_more_app_name = new ArrayList<>();
    public static ArrayList<String> data_more_app_icon = new ArrayList<>();
}
