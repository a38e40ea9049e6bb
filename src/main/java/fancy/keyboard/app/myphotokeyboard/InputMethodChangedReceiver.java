package fancy.keyboard.app.myphotokeyboard;

import android.content.Context;

import java.util.TimerTask;

public class InputMethodChangedReceiver extends TimerTask {
    public InputMethodChangedReceiver(Context context, boolean flag) {
    }

    @Override
    public void run() {
    }
}
