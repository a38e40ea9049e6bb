package fancy.keyboard.app.myphotokeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import contentserver.ContentServer;
import fancy.keyboard.app.myphotokeyboard.online.OnlineFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a device would: the content server of stubs/ answers its
 * http traffic, the launcher activity opens and the app's own flow is followed (splash, more-apps
 * grid, setup, StartActivity and the screens it opens), then the system creates the keyboard and shows
 * it on a text field.
 * Each screen is written as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        SCREENS.mkdirs();
        ContentServer server = ContentServer.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            shot(splash, "1-splash");
            Activity grid = Robolectric.buildActivity(GridActivity1_Start.class, next(splash)).setup().get();
            idle(3000);
            shot(grid, "2-more-apps");
            grid.findViewById(R.id.btnStart).performClick();

            // Before the user's setup: another keyboard is the default, this one is not enabled.
            Context app = grid.getApplicationContext();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                    "com.android.inputmethod.latin/.LatinIME");
            ActivityController<MainActivity> setup = Robolectric.buildActivity(MainActivity.class, next(grid))
                    .setup().windowFocusChanged(true);
            shot(setup.get(), "3-setup-enable");
            // The user enables the keyboard in the system settings and comes back.
            shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .setEnabledInputMethodInfoList(Collections.singletonList(
                            new InputMethodInfo(app.getPackageName(), SimpleIME.class.getName(), "", null)));
            setup.windowFocusChanged(false).windowFocusChanged(true);
            shot(setup.get(), "4-setup-switch");
            // The user switches to it in the input method picker.
            setup.get().findViewById(R.id.btn_switch).performClick();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                    new ComponentName(app, SimpleIME.class).flattenToShortString());
            setup.windowFocusChanged(false).windowFocusChanged(true);
            shot(setup.get(), "5-setup-finish");
            setup.get().findViewById(R.id.btn_finish).performClick();
            Activity start = Robolectric.buildActivity(StartActivity.class, next(setup.get())).setup().get();
            idle(3000);
            shot(start, "6-start");
            // The screens the start screen's buttons open.
            open(start, R.id.choose_image, "6a-photo");
            Activity themes = open(start, R.id.change_style_btn, "6b-themes");
            ((GridView) themes.findViewById(R.id.gvOfflineThemes)).performItemClick(null, 1, 1);
            opened(themes, "6b1-theme-folder");
            GridView online = (GridView) OnlineFragment.of.getView().findViewById(R.id.gridView1);
            for (int i = 0; i < 100 && (online.getAdapter() == null || online.getAdapter().isEmpty()); i++)
                idle(100);
            online.performItemClick(null, 0, 0);
            opened(themes, "6b2-theme-previews");
            open(start, R.id.btnLang, "6c-languages");
            open(start, R.id.btnFont, "6d-fonts");
            open(start, R.id.btnDictionary, "6e-dictionaries");
            open(start, R.id.btnSetting, "6f-settings");
            // Back on the start screen opens the exit grid.
            start.onBackPressed();
            opened(start, "6g-exit");

            // The system creates the keyboard and starts input on a focused text field; the keyboard's
            // input view sits below the field, as its window would on a device.
            InputMethodService ime = Robolectric.buildService(SimpleIME.class).create().get();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            LinearLayout screen = new LinearLayout(host);
            screen.setOrientation(LinearLayout.VERTICAL);
            EditText field = new EditText(host);
            screen.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            EditorInfo info = new EditorInfo();
            ime.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
            View keys = ime.onCreateInputView();
            screen.addView(keys);
            host.setContentView(screen);
            field.requestFocus();
            ime.onStartInputView(info, false);
            idle(500);
            shot(host, "7-keyboard");
            // The GIF panel (the GIFs the first start copied) and the sticker panel, each with its store
            // in its last cell; a sticker pack downloaded there shows in the sticker panel.
            GridView panel = (GridView) keys.findViewById(R.id.kbPanelGrid);
            keys.findViewById(R.id.kbGifBtn).performClick();
            idle(300);
            shot(host, "7a-gif-panel");
            panel.performItemClick(null, panel.getCount() - 1, 0);
            opened(host, "7b-gif-store");
            keys.findViewById(R.id.kbStickerBtn).performClick();
            panel.performItemClick(null, panel.getCount() - 1, 0);
            StickerDownloadActivity stickers = (StickerDownloadActivity) opened(host, "7c-sticker-store");
            stickers.onItemClick(0);
            idle(3000);
            keys.findViewById(R.id.kbStickerBtn).performClick();
            keys.findViewById(R.id.kbStickerBtn).performClick();
            idle(300);
            shot(host, "7d-sticker-panel");
            // The screens the rest of the keyboard's top bar opens.
            open(host, keys, R.id.kbSoundBtn, "7e-sounds");
            open(host, keys, R.id.kbSearchBtn, "7f-search");
        } finally {
            server.stop();
        }
    }

    /** The activity the screen started last, as the system would start it. */
    private static Intent next(Activity activity) {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null)
                return intent;
            idle(100);
        }
        throw new AssertionError(activity + " started nothing");
    }

    /** Taps a button of the screen and shoots the screen it opens. */
    private static Activity open(Activity from, int button, String name) throws Exception {
        return open(from, from.getWindow().getDecorView(), button, name);
    }

    private static Activity open(Activity from, View root, int button, String name) throws Exception {
        root.findViewById(button).performClick();
        return opened(from, name);
    }

    /** Opens the screen the last tap started, as the system would, and shoots it. */
    private static Activity opened(Activity from, String name) throws Exception {
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        if (intent == null)
            intent = next(from);
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle(1500);
        shot(screen, name);
        return screen;
    }

    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
