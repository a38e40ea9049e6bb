/*
 * WebViewClient that keeps every followed link inside the same WebView by loading it there and
 * returning true.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyBrowser extends WebViewClient{
	Context c;
	public MyBrowser(Context c){
	this.c=c;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
        return true;
	}
}
