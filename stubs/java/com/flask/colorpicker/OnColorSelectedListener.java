package com.flask.colorpicker;

/** Part of a small replacement for the QuadFlask colour picker, written here: told of each colour
 * the user taps, before OK. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
