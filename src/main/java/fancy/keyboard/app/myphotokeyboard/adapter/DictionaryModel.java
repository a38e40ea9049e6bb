/*
 * Holds a dictionary file name and whether it is available offline, for DictionaryAdapter.
 */
package fancy.keyboard.app.myphotokeyboard.adapter;

public class DictionaryModel {

	public String fileName;
	public boolean isOffline;
	
	public DictionaryModel(String fileName, boolean isOffline){
		this.fileName = fileName;
		this.isOffline = isOffline;
	}

}
