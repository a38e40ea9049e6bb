/*
 * Checks how the photo-choosing screen turns a gallery pick, a colour choice and two seek bars
 * into saved background images and THEME_PREFS entries. setUp fixes the static keyboard heights
 * and clears the photo and colour flags in Utils before each activity starts, so every test begins
 * from known heights with no background set. pick writes a small PNG to the cache and answers the
 * screen's own gallery request with it, and size decodes the image the screen saved, so the tests
 * can compare pixel sizes, file bytes and preference values.
 */
package fancy.keyboard.app.myphotokeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChoosePhotoActivityTest {
    ChoosePhotoActivity activity;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // Fixed heights make the expected image sizes computable: the portrait image must be 300
        // plus the top bar high, the landscape one 200 plus the top bar.
        Utils.DynamicKeyboardHeight = 300;
        Utils.DynamicKeyboardHeightLandScape = 200;
        // These flags are static and outlive a single test, so they are reset before the activity
        // reads them.
        Utils.isPhotoSet = Utils.isLandScapePhotoSet = false;
        Utils.ispotraitbgcolorchange = Utils.islandscapebgcolorchange = false;
        activity = Robolectric.buildActivity(ChoosePhotoActivity.class,
                new Intent().putExtra("NotificationFlg", false)).setup().get();
        // The same preferences file the screen writes, read back by the assertions.
        prefs = activity.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
    }

    /** Picks a 40x90 photo from the gallery for one orientation (the button's own request). */
    private void pick(int button) throws Exception {
        // A 40x90 source whose size differs from the keyboard's, so the saved file's size shows
        // that the screen resized it.
        File photo = new File(activity.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The tap has to come first: it starts the ACTION_GET_CONTENT request for a result, and
        // the shadow records it for the next line to read.
        activity.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The result is delivered for the very intent the screen asked with, so its result handler
        // matches its own request; the data URI points at the cache PNG.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private int[] size(String name) {
        // Reads the pixel size of an image the screen wrote to its files directory, as {width,
        // height}.
        Bitmap b = BitmapFactory.decodeFile(new File(activity.getFilesDir(), name).getPath());
        return new int[]{b.getWidth(), b.getHeight()};
    }

    @Test
    public void galleryPhotoFillsThePortraitKeyboardAndLandscapeLeavesIt() throws Exception {
        pick(R.id.btnGalleryPortrait);
        // Expected portrait size is the full display width by keyboard height plus top bar; with a
        // 40 px bar that is width by 340.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int bar = activity.getResources().getDimensionPixelSize(R.dimen.kb_topbar);
        assertArrayEquals(new int[]{width, 300 + bar}, size(Utils.PORTRAIT_IMAGE));
        assertTrue(prefs.getBoolean("isPhotoSet", false));
        assertTrue(prefs.getLong("photoSetTime", 0) > 0);

        File portrait = new File(activity.getFilesDir(), Utils.PORTRAIT_IMAGE);
        // Snapshot of the portrait file, so the landscape pick can be shown to leave it byte for
        // byte unchanged.
        byte[] before = Files.readAllBytes(portrait.toPath());
        pick(R.id.btnGalleryLand);
        assertArrayEquals(before, Files.readAllBytes(portrait.toPath()));
        // Only the height of the landscape image is checked: 200 plus the top bar.
        assertEquals(200 + bar, size(Utils.LANDSCAPE_IMAGE)[1]);
        assertTrue(prefs.getBoolean("isLandScapePhotoSet", false));
    }

    @Test
    public void colourReplacesThePhotoOfItsOrientation() throws Exception {
        pick(R.id.btnGalleryLand);
        // The colour is put straight into the static field; confirming the dialog is expected to
        // store that value as landscapeBgColor.
        Utils.landscapeBgColor = 0xff00ff00;
        activity.findViewById(R.id.btnColorLand).performClick();
        // Idling lets the dialog show before getLatestAlertDialog is read; the second idle runs
        // whatever the positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xff00ff00, prefs.getInt("landscapeBgColor", 0));
        assertTrue(prefs.getBoolean("islandscapebgcolorchange", false));
        // A landscape colour clears the landscape photo flag and leaves the portrait colour flag
        // off.
        assertFalse(prefs.getBoolean("isLandScapePhotoSet", true));
        assertFalse(prefs.getBoolean("ispotraitbgcolorchange", false));
    }

    @Test
    public void transparencyBarsSaveTheirValues() {
        ((SeekBar) activity.findViewById(R.id.seekKeyTrans)).setProgress(100);
        ((SeekBar) activity.findViewById(R.id.seekTopTrans)).setProgress(50);
        // The 255 defaults differ from the values set, so a bar that saved nothing fails here.
        assertEquals(100, prefs.getInt("KeyTrans", 255));
        assertEquals(50, prefs.getInt("transparentTopbg", 255));
    }
}
