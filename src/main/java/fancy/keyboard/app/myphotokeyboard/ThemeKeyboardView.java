package fancy.keyboard.app.myphotokeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

/**
 * KeyboardView that draws the keys in the theme (key backgrounds at alpha Utils.transparentKey,
 * labels in Utils.textColorCode at the medium size plus Utils.keypadtextSize) over the background
 * of its parent, and with Utils.swipeEnable turns a slide over the letters into a swiped word.
 */
public class ThemeKeyboardView extends KeyboardView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path trail = new Path();
    /** The letters passed by the slide, without repeats in a row. */
    private final StringBuilder swipeKeys = new StringBuilder();
    private final Drawable keyBackground;
    private boolean swiping;

    public ThemeKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyBackground = context.getResources().getDrawable(R.drawable.kb_key).mutate();
        paint.setTextAlign(Paint.Align.CENTER);
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);
        trailPaint.setStrokeJoin(Paint.Join.ROUND);
        trailPaint.setStrokeWidth(Utils.dp2px(getResources(), 5));
    }

    @Override
    public void onDraw(Canvas canvas) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null)
            return;
        int gap = (int) Utils.dp2px(getResources(), 2);
        float size = getResources().getDimension(R.dimen.kb_key_text) + Utils.keypadtextSize;
        paint.setColor(Utils.textColorCode);
        keyBackground.setAlpha(Utils.transparentKey);
        for (Keyboard.Key key : keyboard.getKeys()) {
            keyBackground.setState(key.getCurrentDrawableState());
            keyBackground.setBounds(key.x + gap, key.y + gap, key.x + key.width - gap, key.y + key.height - gap);
            keyBackground.draw(canvas);
            if (key.label == null)
                continue;
            String label = key.label.toString();
            if (keyboard.isShifted() && label.length() == 1)
                label = label.toUpperCase();
            paint.setTextSize(label.length() > 1 ? size * 0.6f : size);
            canvas.drawText(label, key.x + key.width / 2f,
                    key.y + (key.height - paint.ascent() - paint.descent()) / 2f, paint);
        }
        if (swiping) {
            trailPaint.setColor(Utils.swipeColorCode != -1 ? Utils.swipeColorCode : -14521120);
            canvas.drawPath(trail, trailPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (!Utils.swipeEnable || getKeyboard() == null)
            return super.onTouchEvent(me);
        int x = (int) me.getX() - getPaddingLeft(), y = (int) me.getY() - getPaddingTop();
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                swipeKeys.setLength(0);
                trail.reset();
                trail.moveTo(x, y);
                addKey(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                trail.lineTo(x, y);
                addKey(x, y);
                if (!swiping && swipeKeys.length() > 1) {
                    // From the second letter on it is a slide: the key press under it is called off.
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(me);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    invalidate();
                    ((SimpleIME) getOnKeyboardActionListener()).swipeTyped(swipeKeys.toString());
                    return true;
                }
                break;
        }
        if (!swiping)
            return super.onTouchEvent(me);
        invalidate();
        return true;
    }

    private void addKey(int x, int y) {
        int[] nearest = getKeyboard().getNearestKeys(x, y);
        if (nearest.length == 0)
            return;
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        int code = keys.get(nearest[0]).codes[0];
        if (code > 0 && Character.isLetter(code)) {
            char c = Character.toLowerCase((char) code);
            if (swipeKeys.length() == 0 || swipeKeys.charAt(swipeKeys.length() - 1) != c)
                swipeKeys.append(c);
        }
    }
}
