package com.flask.colorpicker;

/** Part of a small replacement for the QuadFlask colour picker, written here: the wheel type the
 * builder is given (the replacement shows a swatch grid). */
public class ColorPickerView {
    public enum WHEEL_TYPE { FLOWER }
}
