/*
 * Lets the user give the keyboard a background of their own and set how see-through its keys and
 * top bar are. The gallery and camera buttons start another app with one of four request codes,
 * and onActivityResult turns the code back into an orientation, writes the prepared image through
 * setPhoto and records the choice. The colour buttons write a colour instead through setColor.
 * Both paths keep Utils' static flags and the theme preferences in step, then redraw the preview
 * and ask the running keyboard, if there is one, to redraw its theme.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.File;
import java.io.InputStream;

/**
 * The keyboard background of the user's own: a photo from the gallery or the camera, or a plain
 * colour, for portrait and for landscape, and the transparency of the keys and the top bar.
 */
public class ChoosePhotoActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult reads both the source and the
     * orientation back from them, so each pair needs its own code.
     */
    static final int GALLERY_PORTRAIT = 1, GALLERY_LAND = 2, CAMERA_PORTRAIT = 3, CAMERA_LAND = 4;

    /** Read from the "NotificationFlg" extra: when true, back goes to StartActivity. */
    boolean flg = false;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_photo);
        // The same preferences file SimpleIME opens, so each value written here is the one the
        // keyboard stores; one editor is shared by every write in this screen.
        prefs = getSharedPreferences(Utils.THEME_PREFS, MODE_PRIVATE);
        edit = prefs.edit();
        flg = getIntent().getBooleanExtra("NotificationFlg", false);

        preview = (ImageView) findViewById(R.id.ivPreview);
        // All six source buttons go through onClick, which tells them apart by view id.
        int[] ids = {R.id.btnGalleryPortrait, R.id.btnCameraPortrait, R.id.btnColorPortrait,
                R.id.btnGalleryLand, R.id.btnCameraLand, R.id.btnColorLand};
        for (int id : ids)
            findViewById(id).setOnClickListener(this);

        SeekBar keyTrans = (SeekBar) findViewById(R.id.seekKeyTrans);
        // The bars start at the values the keyboard uses now, read from Utils rather than from the
        // preferences.
        keyTrans.setProgress(Utils.transparentKey);
        keyTrans.setOnSeekBarChangeListener(new TransparencyListener(true));
        SeekBar topTrans = (SeekBar) findViewById(R.id.seekTopTrans);
        topTrans.setProgress(Utils.transparentTopbg);
        topTrans.setOnSeekBarChangeListener(new TransparencyListener(false));

        // Shows the current portrait background as soon as the screen opens.
        showPreview();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGalleryPortrait:
                pickFromGallery(GALLERY_PORTRAIT);
                break;
            case R.id.btnGalleryLand:
                pickFromGallery(GALLERY_LAND);
                break;
            case R.id.btnCameraPortrait:
                takePhoto(CAMERA_PORTRAIT);
                break;
            case R.id.btnCameraLand:
                takePhoto(CAMERA_LAND);
                break;
            case R.id.btnColorPortrait:
                openDialog(false);
                break;
            case R.id.btnColorLand:
                openDialog(true);
                break;
            default:
                break;
        }
    }

    /**
     * Asks any app that can return an image for one; with none installed the start throws and a
     * toast says so.
     */
    void pickFromGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            showtoast(getString(R.string.photo_no_app));
        }
    }

    /**
     * Only the request code differs between the portrait and landscape camera buttons.
     */
    void takePhoto(int requestCode) {
        // StartActivity sets mFileTemp; opened from the notification it may not have run.
        if (StartActivity.mFileTemp == null)
            StartActivity.mFileTemp = new File(getFilesDir(), StartActivity.TEMP_PHOTO_FILE_NAME);
        try {
            // The camera app writes the photo into the file behind this content URI, and the write
            // grant lets it do so; the result comes back without the image, so onActivityResult
            // reads the same file.
            Uri out = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
                    StartActivity.mFileTemp);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            showtoast(getString(R.string.photo_no_app));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the background as it was.
        if (resultCode != RESULT_OK)
            return;
        Uri uri = null;
        // A gallery result carries the picked image's URI in the returned intent; a camera result
        // is read from the temp file the camera was told to fill.
        if (requestCode == GALLERY_PORTRAIT || requestCode == GALLERY_LAND) {
            if (data != null)
                uri = data.getData();
        } else if (StartActivity.mFileTemp != null) {
            uri = Uri.fromFile(StartActivity.mFileTemp);
        }
        // Codes 2 and 4 are the landscape ones: CAMERA_LAND gives land = true and so the landscape
        // image file.
        boolean land = requestCode == GALLERY_LAND || requestCode == CAMERA_LAND;
        // A missing URI and a failed write both end here with one toast, and no flag or preference
        // changes.
        if (uri == null || !setPhoto(uri, land)) {
            showtoast(getString(R.string.photo_failed));
            return;
        }
        // The photo flag is set and the colour flag cleared for that orientation only; the
        // keyboard draws a chosen colour ahead of any image, so leaving the colour flag on would
        // hide the new photo.
        if (land) {
            Utils.isLandScapePhotoSet = true;
            Utils.islandscapebgcolorchange = false;
            edit.putBoolean("isLandScapePhotoSet", true);
            edit.putBoolean("islandscapebgcolorchange", false);
        } else {
            Utils.isPhotoSet = true;
            Utils.ispotraitbgcolorchange = false;
            edit.putBoolean("isPhotoSet", true);
            edit.putBoolean("ispotraitbgcolorchange", false);
        }
        // The time goes into Utils and into the preferences under photoSetTime, whichever
        // orientation was set.
        Utils.afterthisdayShowNotificationForPotrait = System.currentTimeMillis();
        edit.putLong("photoSetTime", Utils.afterthisdayShowNotificationForPotrait);
        // commit writes the preferences before the preview and the keyboard are redrawn.
        edit.commit();
        showPreview();
        refreshKeyboard();
        showtoast(getString(R.string.photo_set));
    }

    /**
     * Decodes the photo, scales it to cover the keyboard of that orientation, crops the middle and
     * writes it to the keyboard image: the keys and the top bar (Utils.imageSize).
     */
    boolean setPhoto(Uri uri, boolean land) {
        // Index 0 is the width and index 1 the height of the keyboard image for that orientation.
        int[] size = Utils.imageSize(this, land);
        int width = size[0], height = size[1];
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // The first pass decodes only the bounds into outWidth and outHeight; that stream is
            // then used up, so a second one is opened for the pixel decode.
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            // Halves the decoded size while it still covers the keyboard, to spare memory.
            opts.inSampleSize = 1;
            // For a 4000 x 3000 photo and a 1080 x 800 keyboard: halving once gives 2000 x 1500,
            // which still covers it, so the factor becomes 2; halving again would give 1000 wide,
            // under 1080, so the loop stops and the bitmap decodes at 2000 x 1500.
            while (opts.outWidth / (opts.inSampleSize * 2) >= width
                    && opts.outHeight / (opts.inSampleSize * 2) >= height)
                opts.inSampleSize *= 2;
            opts.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap src = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            // A null bitmap means the data could not be decoded as an image; the caller then shows
            // the failure toast.
            if (src == null)
                return false;
            // The prepared bitmap replaces the orientation's image file, and the boolean from
            // saveImage is passed back as the result; any exception on the way counts as failure.
            return Utils.saveImage(this, Utils.keyboardImage(this, src, land),
                    land ? Utils.LANDSCAPE_IMAGE : Utils.PORTRAIT_IMAGE);
        } catch (Exception e) {
            return false;
        }
    }

    /** The same colour picker as KeypadSettingActivity.openDialog. */
    void openDialog(final boolean land) {
        // Opens the picker at the orientation's current colour; only the OK button applies a
        // colour, while live selection and cancel change nothing.
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(land ? Utils.landscapeBgColor : Utils.portraitBgColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int selectedColor, Integer[] allColors) {
                        setColor(land, selectedColor);
                    }
                })
                .setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).showColorEdit(true)
                .setColorEditTextColor(
                        getResources().getColor(android.R.color.holo_blue_bright))
                .build().show();
    }

    /**
     * Mirror of the photo path: the colour flag goes on and the photo flag off for that
     * orientation, so the keyboard shows the colour even when an image file still exists.
     */
    void setColor(boolean land, int color) {
        if (land) {
            Utils.landscapeBgColor = color;
            Utils.islandscapebgcolorchange = true;
            Utils.isLandScapePhotoSet = false;
            edit.putInt("landscapeBgColor", color);
            edit.putBoolean("islandscapebgcolorchange", true);
            edit.putBoolean("isLandScapePhotoSet", false);
        } else {
            Utils.portraitBgColor = color;
            Utils.ispotraitbgcolorchange = true;
            Utils.isPhotoSet = false;
            edit.putInt("portraitBgColor", color);
            edit.putBoolean("ispotraitbgcolorchange", true);
            edit.putBoolean("isPhotoSet", false);
        }
        edit.commit();
        showPreview();
        refreshKeyboard();
        showtoast(getString(R.string.photo_color_set));
    }

    /**
     * One listener class serves both bars; keys chooses whether the progress goes to the key or to
     * the top bar transparency.
     */
    class TransparencyListener implements SeekBar.OnSeekBarChangeListener {
        final boolean keys;

        TransparencyListener(boolean keys) {
            this.keys = keys;
        }

        /**
         * Every step of the bar is stored and committed at once, so the last value stays saved
         * even if the screen closes mid-drag.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (keys) {
                Utils.transparentKey = progress;
                edit.putInt("KeyTrans", progress);
            } else {
                Utils.transparentTopbg = progress;
                edit.putInt("transparentTopbg", progress);
            }
            edit.commit();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * The keyboard is redrawn only once the finger lifts, not on every step of the bar.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            refreshKeyboard();
        }
    }

    /**
     * Only the portrait background is previewed: the colour when its flag is on, else the saved
     * portrait image, else nothing visible.
     */
    void showPreview() {
        if (Utils.ispotraitbgcolorchange) {
            preview.setImageDrawable(new ColorDrawable(Utils.portraitBgColor));
            return;
        }
        File file = new File(getFilesDir(), Utils.PORTRAIT_IMAGE);
        if (file.exists())
            preview.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        else
            preview.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * ims is null while the keyboard service is not running; refreshTheme then reads the new Utils
     * values when the keyboard next starts input.
     */
    void refreshKeyboard() {
        if (SimpleIME.ims != null)
            ((SimpleIME) SimpleIME.ims).refreshTheme();
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification, this screen may have no activity under it, so back first
        // starts StartActivity in a fresh task and only then finishes this one.
        if (flg) {
            Intent intent = new Intent(getApplicationContext(), StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    private void showtoast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
