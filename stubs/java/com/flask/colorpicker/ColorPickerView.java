package com.flask.colorpicker;

/** Part of a small replacement for the QuadFlask colour picker, written here: the wheel types the
 * builder accepts (the replacement shows one swatch grid for both). */
public class ColorPickerView {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }
}
