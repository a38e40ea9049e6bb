/*
 * Holds a font file name and whether that font is available offline.
 */
package fancy.keyboard.app.myphotokeyboard.adapter;

public class FancyFontModel {

	public String fileName;
	public boolean isOffline;
	
	public FancyFontModel(String fileName, boolean isOffline){
		this.fileName = fileName;
		this.isOffline = isOffline;
	}

}
