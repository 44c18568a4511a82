/*
 * A ListView whose rows slide their R.id.rl_front view left through translationX to reveal what
 * lies beneath it. dispatchTouchEvent watches each gesture and, once horizontal movement passes
 * the touch slop and beats the vertical, takes it over: it cancels the list's own handling, drags
 * the front view within clamp's bounds, then on lift animates it open or closed. mOpened records
 * the open positions; animateTo updates it before animating, and layoutChildren uses it to reset
 * recycled row views. Each front view carries its running animator as a tag under R.id.rl_front,
 * which tells recycle to leave it alone.
 */
package com.syrarel.chankelibrary.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syrarel.chankelibrary.R;

/**
 * 侧滑列表：每行的前视图（R.id.rl_front）横向滑动，露出叠在其下的后视图（删除、清空等按钮）。
 * 滑开后前视图移动“行宽 - offsetLeft”，即露出的后视图宽度为行宽减去 offsetLeft。
 * 事件通过 {@link SwipeListViewListener} 回调；onOpened/onClosed 在动画结束时调用。
 */
public class SwipeListView extends ListView {

    public static final int SWIPE_MODE_DEFAULT = -1;
    public static final int SWIPE_MODE_LEFT = 3;

    public static final int SWIPE_ACTION_REVEAL = 0;

    private static final long ANIMATION_TIME = 250;

    private SwipeListViewListener mListener;
    // 各行的按钮都在右侧，默认只能向左滑开
    private int mSwipeMode = SWIPE_MODE_LEFT;
    /**
     * Defaults to 0, which makes the reveal width the full width of the front view.
     */
    private float mOffsetLeft;
    // 已滑开的行的 position
    private final SparseBooleanArray mOpened = new SparseBooleanArray();

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    /**
     * Adapter position under the down event; INVALID_POSITION leaves mFrontView null and the whole
     * gesture to the list.
     */
    private int mDownPosition;
    private View mFrontView;
    /**
     * mSwiping means this class owns the gesture; mScrolling means it handed the gesture to the
     * list until the next down.
     */
    private boolean mSwiping;
    private boolean mScrolling;
    /**
     * Translation of the front view when the swipe began; each drag position is mStartX plus the
     * total dx.
     */
    private float mStartX;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 用户拖动列表时关闭已滑开的行
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    closeOpenedItems();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
            }
        });
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        mListener = listener;
    }

    /**
     * @param swipeMode SWIPE_MODE_LEFT（向左滑开）或 0（不能滑动）
     */
    public void setSwipeMode(int swipeMode) {
        mSwipeMode = swipeMode;
    }

    /**
     * @param offsetLeft 行滑开后前视图仍留在屏幕上的宽度（像素）
     */
    public void setOffsetLeft(float offsetLeft) {
        mOffsetLeft = offsetLeft;
    }

    public int getOpenedCount() {
        // Counts positions, not visible rows, so an open row scrolled off screen still counts.
        return mOpened.size();
    }

    public void closeOpenedItems() {
        // Walks backwards because closeAnimate deletes from mOpened during the loop, which shifts
        // the indices of later keys.
        for (int i = mOpened.size() - 1; i >= 0; i--) {
            closeAnimate(mOpened.keyAt(i));
        }
    }

    /**
     * 以动画关闭指定行（未滑开时不做任何事）
     */
    public void closeAnimate(int position) {
        if (mOpened.indexOfKey(position) < 0) {
            return;
        }
        // A row off screen gives null, so animateTo only updates state and notifies, with no
        // animation.
        View row = getChildAt(position - getFirstVisiblePosition());
        animateTo(position, row == null ? null : row.findViewById(R.id.rl_front), false);
    }

    /**
     * 按 position 的滑开状态复位行视图（复用的行视图不带着别的行的位移）
     */
    public void recycle(View convertView, int position) {
        View front = convertView.findViewById(R.id.rl_front);
        // Skips a view whose animator is still running, so a layout pass doesn't make it jump
        // mid-animation.
        if (front != null && front.getTag(R.id.rl_front) == null) {
            front.setTranslationX(openedX(position, front));
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Runs after every layout, so each reused row view takes the translation of the position
        // it now shows.
        for (int i = 0; i < getChildCount(); i++) {
            recycle(getChildAt(i), getFirstVisiblePosition() + i);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mSwiping = false;
            mScrolling = false;
            mFrontView = null;
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
            if (mDownPosition != INVALID_POSITION) {
                mFrontView = getChildAt(mDownPosition - getFirstVisiblePosition()).findViewById(R.id.rl_front);
            }
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
            }
            // Each gesture gets a new tracker, and the previous one is recycled first.
            mVelocityTracker = VelocityTracker.obtain();
            mVelocityTracker.addMovement(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            // After the gesture has gone to the list, moves pass straight to super.
            if (mFrontView == null || mScrolling) {
                break;
            }
            mVelocityTracker.addMovement(ev);
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            if (!mSwiping) {
                // Vertical wins ties: mainly vertical movement beyond the slop hands the rest of
                // the gesture to the list.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
                    mScrolling = true;
                    break;
                }
                // Still inside the slop or not yet clearly horizontal, so the move goes to super
                // and the next one is checked again.
                if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
                    break;
                }
                float start = mFrontView.getTranslationX();
                // e.g. a closed row while swiping is off gets clamp(-30) = 0, equal to start, so
                // the drag is given up; a rightward drag on a closed row also clamps to 0.
                if (clamp(start + dx) == start) {
                    // 该方向不能滑动，交给列表处理
                    mScrolling = true;
                    break;
                }
                // Finishing any running animation first makes mStartX read its end value instead
                // of a midway one.
                endAnimation(mFrontView);
                mStartX = mFrontView.getTranslationX();
                startSwipe(ev);
            }
            // dx is measured from the down point, so the first swiping frame already moves the
            // view by the full distance travelled.
            float x = clamp(mStartX + dx);
            mFrontView.setTranslationX(x);
            if (mListener != null) {
                // Passes how far the row is open, in pixels, always non-negative.
                mListener.onMove(mDownPosition, Math.abs(x));
            }
            // Returning true keeps swipe moves away from the list.
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mSwiping) {
                mVelocityTracker.addMovement(ev);
                mVelocityTracker.computeCurrentVelocity(1000);
                float vx = mVelocityTracker.getXVelocity();
                float tx = mFrontView.getTranslationX();
                // Only an UP can fling; a CANCEL is decided by position alone.
                boolean fling = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(vx) > mMinFlingVelocity;
                // A fling decides by direction, leftward opening; otherwise more than half the
                // reveal width opens, e.g. with a reveal of 300, tx -160 opens and tx -140 closes;
                // a view at 0 never opens.
                boolean open = tx != 0 && (fling ? vx < 0 : Math.abs(tx) > revealWidth(mFrontView) / 2);
                animateTo(mDownPosition, mFrontView, open);
                mSwiping = false;
                return true;
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startSwipe(MotionEvent ev) {
        mSwiping = true;
        // Stops parents such as a ScrollView from taking the rest of the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        // 取消列表和行对这次触摸的处理（点击、长按、滚动）
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // Goes through super, so this class's own handling never sees the synthetic cancel.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        // Fires only when the touched row was closed at the start of the swipe.
        if (mListener != null && mOpened.indexOfKey(mDownPosition) < 0) {
            mListener.onStartOpen(mDownPosition, SWIPE_ACTION_REVEAL, false);
        }
    }

    /**
     * 把前视图位移限制在 [-露出宽度, 0]；不能滑动时只能关闭已滑开的行
     */
    private float clamp(float x) {
        boolean opened = mOpened.indexOfKey(mDownPosition) >= 0;
        // An open row can always be dragged back, even when swiping is off; e.g. width 400 with
        // offset 100 gives bounds -300..0.
        float min = mSwipeMode == SWIPE_MODE_LEFT || opened ? -revealWidth(mFrontView) : 0;
        return Math.max(min, Math.min(0, x));
    }

    private float revealWidth(View front) {
        return front.getWidth() - mOffsetLeft;
    }

    private float openedX(int position, View front) {
        // Target translation for a position: 0 when closed, minus the reveal width when open.
        return mOpened.indexOfKey(position) < 0 ? 0 : -revealWidth(front);
    }

    private void endAnimation(View front) {
        Animator animator = (Animator) front.getTag(R.id.rl_front);
        if (animator != null) {
            animator.end();
        }
    }

    private void animateTo(final int position, final View front, final boolean open) {
        // Read before mOpened changes, so notifyState can tell a real change from a repeat.
        final boolean wasOpen = mOpened.indexOfKey(position) >= 0;
        if (open) {
            // The state changes at once, before the animation, so clamp and getOpenedCount already
            // see the target state while it runs.
            mOpened.put(position, true);
        } else {
            mOpened.delete(position);
        }
        // With no view to animate, the callbacks fire at once.
        if (front == null) {
            notifyState(position, open, wasOpen);
            return;
        }
        // Ending an earlier animation runs its end listener, so its callbacks fire before this
        // animation starts.
        endAnimation(front);
        // openedX reads the just-updated mOpened, so the target is the position for the new state.
        ObjectAnimator animator = ObjectAnimator.ofFloat(front, View.TRANSLATION_X, openedX(position, front));
        animator.setDuration(ANIMATION_TIME);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the tag lets recycle reposition this view again.
                front.setTag(R.id.rl_front, null);
                notifyState(position, open, wasOpen);
            }
        });
        // The tag marks the view as animating for recycle and endAnimation.
        front.setTag(R.id.rl_front, animator);
        animator.start();
    }

    private void notifyState(int position, boolean open, boolean wasOpen) {
        // No callback when the state didn't change, e.g. an open row that is dragged and then
        // snaps back open.
        if (mListener == null || open == wasOpen) {
            return;
        }
        if (open) {
            mListener.onOpened(position, false);
        } else {
            mListener.onClosed(position, false);
        }
    }
}
