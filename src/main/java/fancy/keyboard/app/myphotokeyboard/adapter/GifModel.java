/*
 * Holds one online GIF entry: its path name, availability, type and in-progress flag.
 */
package fancy.keyboard.app.myphotokeyboard.adapter;

public class GifModel {
    public String path;
    public boolean isAvailable;
    public int type;
    public boolean isSelected;

    public GifModel(String path, boolean isAvailable, int type) {
        this.path = path;
        this.isAvailable = isAvailable;
        this.type = type;
    }
}
