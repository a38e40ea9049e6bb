package fancy.keyboard.app.myphotokeyboard.onlineViewPager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns its pages on a timer once startAutoScroll is called: forward while the
 * direction is 1, back while it is 0.
 */
public class AutoScrollViewPager extends ViewPager {
    /** Time each page stays before the next one, in milliseconds. */
    public static final long SCROLL_INTERVAL = 3000;

    private int direction = 1;
    private boolean autoScroll;
    private final Handler handler = new Handler();
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int next = getCurrentItem() + (direction == 1 ? 1 : -1);
                if (next >= 0 && next < getAdapter().getCount())
                    setCurrentItem(next, true);
            }
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, SCROLL_INTERVAL);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll)
            startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
