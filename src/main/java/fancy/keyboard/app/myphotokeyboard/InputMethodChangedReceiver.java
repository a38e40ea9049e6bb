package fancy.keyboard.app.myphotokeyboard;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Polled by MainActivity while the user is in the system input settings: once this keyboard is
 * among the enabled input methods, MainActivity comes back to the front (when bringBack is set)
 * and the polling stops.
 */
public class InputMethodChangedReceiver extends TimerTask {
    private final Context context;
    private final boolean bringBack;

    public InputMethodChangedReceiver(Context context, boolean bringBack) {
        this.context = context.getApplicationContext();
        this.bringBack = bringBack;
    }

    @Override
    public void run() {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!im.getEnabledInputMethodList().toString().contains(context.getPackageName()))
            return;
        cancel();
        if (bringBack) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }
}
