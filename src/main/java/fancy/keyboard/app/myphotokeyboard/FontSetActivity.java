package fancy.keyboard.app.myphotokeyboard;

import android.app.Activity;

public class FontSetActivity extends Activity {
}
