package fancy.keyboard.app.myphotokeyboard;

import android.app.Activity;

public class GridActivity1_Start extends Activity {
}
