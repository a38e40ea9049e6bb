package fancy.keyboard.app.myphotokeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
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
    /** The points of the slide. */
    private final ArrayList<Point> points = new ArrayList<>();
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
                points.clear();
                points.add(new Point(x, y));
                addKey(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                trail.lineTo(x, y);
                points.add(new Point(x, y));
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
                    ArrayList<Point> turns = new ArrayList<>();
                    turns.add(points.get(0));
                    bends(0, points.size() - 1, turns);
                    turns.add(points.get(points.size() - 1));
                    ((SimpleIME) getOnKeyboardActionListener()).swipeTyped(swipeKeys.toString(), corners(turns));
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
        char c = letterAt(x, y);
        if (c != 0 && (swipeKeys.length() == 0 || swipeKeys.charAt(swipeKeys.length() - 1) != c))
            swipeKeys.append(c);
    }

    /** The lower-case letter of the key at the point; 0 where there is no letter key. */
    private char letterAt(int x, int y) {
        int[] nearest = getKeyboard().getNearestKeys(x, y);
        if (nearest.length == 0)
            return 0;
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        int code = keys.get(nearest[0]).codes[0];
        return code > 0 && Character.isLetter(code) ? Character.toLowerCase((char) code) : 0;
    }

    /**
     * Adds to turns, in order, the points between from and to where the slide leaves the straight
     * line between them by over half a key (Ramer-Douglas-Peucker).
     */
    private void bends(int from, int to, List<Point> turns) {
        Point a = points.get(from), b = points.get(to);
        double most = getKeyboard().getKeys().get(0).width / 2.0, length = Math.hypot(b.x - a.x, b.y - a.y);
        int far = -1;
        for (int i = from + 1; i < to; i++) {
            Point p = points.get(i);
            // The distance to the segment a-b, so that a slide back along it counts too.
            double t = length == 0 ? 0 : Math.max(0, Math.min(1,
                    ((p.x - a.x) * (b.x - a.x) + (p.y - a.y) * (b.y - a.y)) / (length * length)));
            double d = Math.hypot(p.x - a.x - t * (b.x - a.x), p.y - a.y - t * (b.y - a.y));
            if (d > most) {
                most = d;
                far = i;
            }
        }
        if (far < 0)
            return;
        bends(from, far, turns);
        turns.add(points.get(far));
        bends(far, to, turns);
    }

    /** The letters of the slide's first and last points and of the bends where it turns by over 45 degrees. */
    private String corners(List<Point> turns) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < turns.size(); i++) {
            Point p = turns.get(i);
            if (i > 0 && i < turns.size() - 1) {
                Point a = turns.get(i - 1), b = turns.get(i + 1);
                double dot = (p.x - a.x) * (b.x - p.x) + (p.y - a.y) * (b.y - p.y);
                if (dot > Math.cos(Math.PI / 4) * Math.hypot(p.x - a.x, p.y - a.y) * Math.hypot(b.x - p.x, b.y - p.y))
                    continue;
            }
            char c = letterAt(p.x, p.y);
            if (c != 0 && (out.length() == 0 || out.charAt(out.length() - 1) != c))
                out.append(c);
        }
        return out.toString();
    }
}
