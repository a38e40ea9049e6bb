package fancy.keyboard.app.myphotokeyboard;

import android.app.Activity;

public class ChoosePhotoActivity extends Activity {
}
