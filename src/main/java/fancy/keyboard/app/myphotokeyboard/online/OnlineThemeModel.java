/*
 * Holds one online theme's name, screenshot address and link as passed in.
 */
package fancy.keyboard.app.myphotokeyboard.online;

public class OnlineThemeModel  {
	String name ;
	String screenshot;
	String url;
	public OnlineThemeModel(String name,String screenshot,String url) {
		this.name=name;
		this.screenshot = screenshot;
		this.url = url;
	}

}
