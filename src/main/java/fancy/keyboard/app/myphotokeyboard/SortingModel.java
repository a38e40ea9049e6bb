/*
 * Plain holder pairing a word with an integer position, both public and mutable.
 */
package fancy.keyboard.app.myphotokeyboard;

public class SortingModel 
{
	public String word;
	public int position;

	public SortingModel(String word, int position)
	{
		this.word=word;
		this.position=position;
	}
}
