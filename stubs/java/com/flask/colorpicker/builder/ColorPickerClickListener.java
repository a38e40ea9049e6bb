package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Part of a small replacement for the QuadFlask colour picker, written here: the OK button's
 * listener, given the chosen colour (allColors holds just that one). */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
