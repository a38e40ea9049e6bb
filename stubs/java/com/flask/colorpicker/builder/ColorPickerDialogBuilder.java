package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) { return this; }
    public ColorPickerDialogBuilder initialColor(int color) { return this; }
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) { return this; }
    public ColorPickerDialogBuilder density(int density) { return this; }
    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener l) { return this; }
    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener l) { return this; }
    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener l) { return this; }
    public ColorPickerDialogBuilder showColorEdit(boolean show) { return this; }
    public ColorPickerDialogBuilder setColorEditTextColor(int color) { return this; }

    public AlertDialog build() {
        return builder.create();
    }
}
