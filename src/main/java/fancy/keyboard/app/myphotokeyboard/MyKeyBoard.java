/*
 * Keyboard whose height comes from the caller instead of the XML layout. The four-argument
 * constructor and setkeyBoardHeight split the given height into equal rows: five rows for
 * Utils.CurrentLang 21, 37 or 44 when set is 0, and four otherwise. setKeyHeight then restacks the
 * rows with no vertical gap, and getHeight reports the given height. Before that, fitRows trims
 * width rounding so each row ends within the screen width.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import java.util.List;

public class MyKeyBoard extends Keyboard {
	int mKeyHeight,mVerticleGap,lastHeight,margin;
	int keyboardHeight;
	int set=0;
	Context c;
	public MyKeyBoard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
		mKeyHeight=getKeyHeight();
		keyboardHeight=super.getHeight();
		lastHeight=getKeyHeight()+getVerticalGap();
		setKeyHeight(mKeyHeight);
		c=context;
	}
	public MyKeyBoard(Context context, int xmlLayoutResId,int newKeyboardHeight,int set) {
		super(context, xmlLayoutResId);
		fitRows(context.getResources().getDisplayMetrics().widthPixels);
		this.set=set;
		keyboardHeight=newKeyboardHeight;
		// Integer division drops the remainder: with four rows, a height of 802 gives 200-pixel
		// rows, leaving 2 pixels below the last row.
		if(set==0)
		{
		// These languages use a five-row layout
		if(Utils.CurrentLang== 21 || Utils.CurrentLang== 37 || Utils.CurrentLang== 44)
		mKeyHeight=keyboardHeight/5;
		else
		mKeyHeight=keyboardHeight/4;
		}
		else
			mKeyHeight=keyboardHeight/4;
		mVerticleGap=0;
		lastHeight=getKeyHeight()+getVerticalGap();
		setKeyHeight(mKeyHeight);
		getNearestKeys(0, 0);
	}
	
	void setkeyBoardHeight(int newKeyboardHeight){
		keyboardHeight=newKeyboardHeight;
		if(set==0)
		{
		if(Utils.CurrentLang== 21 || Utils.CurrentLang== 37|| Utils.CurrentLang== 44)
		mKeyHeight=keyboardHeight/5;
		else
		mKeyHeight=keyboardHeight/4;
		}
		else
			mKeyHeight=keyboardHeight/4;
		mVerticleGap=0;
		lastHeight=getKeyHeight()+getVerticalGap();
		setKeyHeight(mKeyHeight);
		getNearestKeys(0, 0);
	}
	/**
	 * Percentage widths round up key by key, so a row can end past the screen: as many of its last
	 * keys as it is pixels over give up a pixel each.
	 */
	private void fitRows(int width) {
		List<Key> keys = getKeys();
		// Walks rows from the end, treating a run of adjacent keys with equal y as one row, so the
		// keys of a row must be contiguous. Example: width 1080 with the last key ending at 1082
		// gives over 2. The last two keys each lose a pixel, and the last key also moves left by
		// 1, so it ends at 1080. A row with over of 0 or less is left as it is.
		for (int end = keys.size() - 1, start; end >= 0; end = start - 1) {
			start = end;
			while (start > 0 && keys.get(start - 1).y == keys.get(end).y)
				start--;
			int over = keys.get(end).x + keys.get(end).width - width, shift = 0;
			for (int i = start; i <= end; i++) {
				keys.get(i).x -= shift;
				if (end - i < over) {
					keys.get(i).width--;
					shift++;
				}
			}
		}
	}

	@Override
	public int getHeight() {
		return keyboardHeight;
	}

	@Override
	protected void setKeyHeight(int height) 
	{
		// lastindex holds each row's original y, so only the first key of a new row advances
		// margin. Rows at 0, 120 and 240 with mKeyHeight 200 move to 0, 200 and 400. Rows must
		// come in increasing y order.
		int lastindex=0;
		margin=0;
		for (Key k:getKeys()) {
				k.height=height;
				if(k.y!=0)
				{
				// Each new row starts one key height below the previous one
				if((k.y-lastindex)>0){
					margin=margin+mKeyHeight+mVerticleGap;
					lastindex=k.y;
				}
				k.y=margin;
				}
			}
		super.setKeyHeight(height);
	}

	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		return super.createKeyFromXml(res, parent, x, y, parser);
	}

	@Override
	public int[] getNearestKeys(int x, int y) {
		// Returns the index of the first key that contains the point, or an empty array, rather
		// than a set of neighbouring keys.
		List<Key> keys = getKeys();
		int count = 0;
        final Key[] mKeys = keys.toArray(new Key[keys.size()]);
		for (Key key : mKeys) {
            if (key.isInside(x, y)) {
                 return new int[] { count };
            }
            count++;
        }
		return new int[] {};
	}

}
