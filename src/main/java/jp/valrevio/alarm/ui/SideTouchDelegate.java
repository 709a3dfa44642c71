/*
 * Sends touches that land in a strip on the left or right edge of a source view to one of two
 * target views, so a narrow edge behaves like a press on that target. ACTION_DOWN picks the side
 * and stores it in two flags. Later move, up and cancel events go to the same target. Each
 * forwarded event is moved to the target's centre while the finger stays in its strip, and to (-1,
 * -1) once it leaves, which puts it outside the target's bounds.
 */
package jp.valrevio.alarm.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

public class SideTouchDelegate extends TouchDelegate {

    private View mSource;
    private View mTargetLeft;
    private View mTargetRight;
    private int mLeftSideWidth;
    private int mRightSideWidth;

    private Rect mScrap = new Rect();
    private Rect mSourceFull = new Rect();
    private Rect mSourceLeftPartial = new Rect();
    private Rect mSourceRightPartial = new Rect();

    private boolean mDelegateLeftTargeted;
    private boolean mDelegateRightTargeted;

    /**
     * Installs the delegate on the source, replacing any delegate it already had.
     */
    public static void setupDelegate(View source, View targetLeft, View targetRight, int leftSideWidth, int rightSideWidth) {
        source.setTouchDelegate(new SideTouchDelegate(source, targetLeft, targetRight, leftSideWidth, rightSideWidth));
    }

    public SideTouchDelegate(View source, View targetLeft, View targetRight, int leftSideWidth, int rightSideWidth) {
        // The base class gets an empty rectangle and is left unused, because onTouchEvent is
        // overridden and does its own hit testing.
        super(new Rect(0, 0, 0, 0), targetLeft);
        mSource = source;
        mTargetLeft = targetLeft;
        mTargetRight = targetRight;
        mLeftSideWidth = leftSideWidth;
        mRightSideWidth = rightSideWidth;
    }

    /**
     * Rebuilds the two side strips only when the source's hit rectangle has changed, so steady
     * layouts cost one comparison per event.
     */
    private void updateSourcePartial() {
        mSource.getHitRect(mScrap);
        if (!mScrap.equals(mSourceFull)) {
            mSourceFull.set(mScrap);
            // Only the size of the hit rectangle is used; the strips are in the source's own
            // coordinates, starting at 0, matching the event coordinates this delegate receives.
            int w = mSourceFull.width();
            int h = mSourceFull.height();
            mSourceLeftPartial.left = 0;
            mSourceLeftPartial.top = 0;
            mSourceLeftPartial.right = mLeftSideWidth;
            mSourceLeftPartial.bottom = h;
            // Example: width 300 with a left width of 60 and a right width of 80 gives a left
            // strip of x in [0, 60) and a right strip of [220, 300), since Rect.contains includes
            // the left edge and excludes the right.
            mSourceRightPartial.left = w - mRightSideWidth;
            mSourceRightPartial.top = 0;
            mSourceRightPartial.right = w;
            mSourceRightPartial.bottom = h;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateSourcePartial();
        final Rect sourcePartialLeft = mSourceLeftPartial;
        final Rect sourcePartialRight = mSourceRightPartial;
        boolean handleToLeft = false;
        boolean handleToRight = false;
        // whether the touch is still inside the targeted side area
        boolean insideLeft = true;
        boolean insideRight = true;
        boolean handled = false;
        final View targetLeft = mTargetLeft;
        final View targetRight = mTargetRight;
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The left strip is tested first, so if the two strips overlap, a down in the
                // overlap goes to the left target.
                if (sourcePartialLeft.contains(x, y)) {
                    mDelegateLeftTargeted = handleToLeft = true;
                    mDelegateRightTargeted = false;
                }
                else if (sourcePartialRight.contains(x, y)) {
                    mDelegateLeftTargeted = false;
                    mDelegateRightTargeted = handleToRight = true;
                }
                else {
                    mDelegateLeftTargeted = false;
                    mDelegateRightTargeted = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE: {
                // The flags are not cleared on ACTION_UP; the next ACTION_DOWN resets them.
                handleToLeft = mDelegateLeftTargeted;
                if (handleToLeft && !sourcePartialLeft.contains(x, y)) {
                    insideLeft = false;
                }
                handleToRight = mDelegateRightTargeted;
                if (handleToRight && !sourcePartialRight.contains(x, y)) {
                    insideRight = false;
                }
                break;
            }
            // Cancel is still forwarded to the side that owned the gesture, then both flags are
            // cleared. Any action not listed here leaves both flags false and is not forwarded.
            case MotionEvent.ACTION_CANCEL: {
                handleToLeft = mDelegateLeftTargeted;
                handleToRight = mDelegateRightTargeted;
                mDelegateLeftTargeted = false;
                mDelegateRightTargeted = false;
                break;
            }
        }
        if (handleToLeft) {
            if (insideLeft) {
                // This mutates the event the caller passed in, so its coordinates are no longer
                // the source's coordinates after this call.
                event.setLocation(targetLeft.getWidth() / 2, targetLeft.getHeight() / 2);
            }
            else {
                event.setLocation(-1f, -1f);
            }
            handled = targetLeft.dispatchTouchEvent(event);
        }
        else if (handleToRight) {
            if (insideRight) {
                event.setLocation(targetRight.getWidth() / 2, targetRight.getHeight() / 2);
            }
            else {
                event.setLocation(-1f, -1f);
            }
            handled = targetRight.dispatchTouchEvent(event);
        }
        // Returns false when no side owns the gesture, letting the source handle the touch itself.
        return handled;
    }

}
