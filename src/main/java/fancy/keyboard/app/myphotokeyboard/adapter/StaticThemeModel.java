/*
 * Holds an item path and a background path, read through two getters.
 */
package fancy.keyboard.app.myphotokeyboard.adapter;

public class StaticThemeModel {
    public String itemPath;
    public String bgPath;

    public String getItemPath() {
        return itemPath;
    }

    public String getBgPath() {
        return bgPath;
    }
}
