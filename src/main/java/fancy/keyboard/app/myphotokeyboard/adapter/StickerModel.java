/*
 * Plain data holder describing one sticker item: its path, availability, type, totals and
 * selection flag.
 */
package fancy.keyboard.app.myphotokeyboard.adapter;

public class StickerModel {
		
		public String path;
		
		public boolean isAvailable;
		
		public int type;
		
		public boolean isSelected;
		
		public String total;
		
		public String totalSize;
		


		/**
		 * isDown is stored as isAvailable; isSelected starts false and changes only through
		 * setSelected.
		 */
		public StickerModel(String path,boolean isDown,int type,String total,String totalSize)
		{
			this.path = path;
			this.isAvailable = isDown;
			this.type = type;
			this.total = total;
			this.totalSize = totalSize;
							
		}
		
		public void setSelected(boolean value){
			isSelected = value;
		}
		
	}
