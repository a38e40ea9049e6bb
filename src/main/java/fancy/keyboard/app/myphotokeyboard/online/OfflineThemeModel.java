/*
 * Holds a theme's package name or asset path, and whether it loads from assets.
 */
package fancy.keyboard.app.myphotokeyboard.online;

public class OfflineThemeModel {

    boolean fromAsset;
    String packName;
    public OfflineThemeModel(String packName, boolean fromAsset){
        this.packName=packName;
        this.fromAsset=fromAsset;
    }
}
