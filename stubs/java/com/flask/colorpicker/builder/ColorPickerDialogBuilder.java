/* A small replacement for the QuadFlask colour picker, written here, with the builder calls the
   app makes. The dialog opens on the initial colour and shows a preview of the chosen colour, a
   grid of swatches (density hues in full, light and dark shades, and a row of greys) and, with
   showColorEdit(true), a hex field. OK gives the chosen colour to the positive listener; cancel
   calls the negative one. Each swatch carries its colour as its tag. */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int color = Color.WHITE, density = 10, editTextColor = Color.BLACK;
    private boolean showEdit;
    private OnColorSelectedListener selectedListener;
    private View preview;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * The wheel type is ignored in this stub, unlike the QuadFlask library, whose builder draws
     * its colour wheel in the chosen style.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    /** The number of hues in a row of the grid. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = Math.max(2, density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener l) {
        selectedListener = l;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener l) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                l.onClick(dialog, color, new Integer[]{color});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener l) {
        builder.setNegativeButton(text, l);
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        showEdit = show;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        editTextColor = color;
        return this;
    }

    public AlertDialog build() {
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(size / 2, size / 2, size / 2, 0);
        preview = new View(context);
        preview.setBackgroundColor(color);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
        final EditText hex = new EditText(context);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int i = 0; i < density; i++) {
                final int c = row == 3 ? Color.rgb(255 * i / (density - 1), 255 * i / (density - 1), 255 * i / (density - 1))
                        : Color.HSVToColor(new float[]{360f * i / density, row == 1 ? 0.45f : 1f, row == 2 ? 0.55f : 1f});
                View swatch = new View(context);
                swatch.setBackgroundColor(c);
                swatch.setTag(c);
                swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(c);
                        hex.setText(String.format("#%08X", c));
                        if (selectedListener != null)
                            selectedListener.onColorSelected(c);
                    }
                });
                line.addView(swatch, new LinearLayout.LayoutParams(0, size, 1));
            }
            root.addView(line);
        }
        if (showEdit) {
            hex.setSingleLine(true);
            hex.setTextColor(editTextColor);
            hex.setText(String.format("#%08X", color));
            hex.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString().trim();
                    try {
                        select(Color.parseColor(text.startsWith("#") ? text : "#" + text));
                    } catch (IllegalArgumentException e) {
                        // not a colour (yet): the last valid one stays chosen
                    }
                }
            });
            root.addView(hex);
        }
        builder.setView(root);
        return builder.create();
    }

    private void select(int c) {
        color = c;
        preview.setBackgroundColor(c);
    }
}
