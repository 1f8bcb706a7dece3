// Stand-in for the ZrcListView library (zrc.widget), not served by any registry: only the members this app calls.
package zrc.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * A ListView with a pull-to-refresh header (setHeadable) and a load-more footer (setFootable).
 * Pulling down at the top past the header's height and letting go starts a refresh; while loading
 * more is switched on (startLoadMore), the footer row showing at the end of a non-empty list starts
 * a load. Item positions follow ListView: views added with addHeaderView count, the refresh header
 * does not.
 */
public class ZrcListView extends ZrcAbsListView {

    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ZrcListView parent, View view, int position, long id);
    }

    private static final long RESULT_SHOW_TIME = 800;

    private SimpleHeader mHeader;
    private SimpleFooter mFooter;
    private boolean mFooterAdded;
    private OnStartListener mRefreshStartListener;
    private OnStartListener mLoadMoreStartListener;
    private boolean mLoadMoreOn;
    private boolean mLoadingMore;
    private boolean mRefreshing;
    /** Refreshing, showing the result, or the header is moving back: no new pull. */
    private boolean mHeaderBusy;
    private boolean mPulling;
    private float mOffset;
    private float mLastRawY;
    private float mTopRawY;
    private final int mTouchSlop;
    private ValueAnimator mOffsetAnimator;

    public ZrcListView(Context context) {
        this(context, null);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeadable(SimpleHeader header) {
        mHeader = header;
        invalidate();
    }

    public void setFootable(SimpleFooter footer) {
        if (mFooterAdded) {
            removeFooterView(mFooter);
            mFooterAdded = false;
        }
        mFooter = footer;
        if (mLoadMoreOn) {
            addLoadMoreFooter();
        }
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        mRefreshStartListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        mLoadMoreStartListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(ZrcListView.this, view, position, id);
            }
        });
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener.onItemLongClick(ZrcListView.this, view, position, id);
            }
        });
    }

    /**
     * Switches loading more on: the footer joins the end of the list.
     */
    public void startLoadMore() {
        mLoadMoreOn = true;
        addLoadMoreFooter();
    }

    /**
     * Switches loading more off (nothing more to load): the footer leaves the list.
     */
    public void stopLoadMore() {
        mLoadMoreOn = false;
        mLoadingMore = false;
        if (mFooterAdded) {
            removeFooterView(mFooter);
            mFooterAdded = false;
        }
    }

    /**
     * The current load is over; the footer can start the next one.
     */
    public void setLoadMoreSuccess() {
        mLoadingMore = false;
    }

    public void setRefreshSuccess() {
        setRefreshSuccess("刷新成功");
    }

    public void setRefreshSuccess(String message) {
        finishRefresh(SimpleHeader.STATE_SUCCESS, message);
    }

    public void setRefreshFail() {
        setRefreshFail("刷新失败");
    }

    public void setRefreshFail(String message) {
        finishRefresh(SimpleHeader.STATE_FAIL, message);
    }

    private void addLoadMoreFooter() {
        if (mFooter != null && !mFooterAdded) {
            addFooterView(mFooter, null, false);
            mFooterAdded = true;
        }
    }

    @Override
    void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mLoadMoreOn || mLoadingMore || mRefreshing || !mFooterAdded || mLoadMoreStartListener == null) {
            return;
        }
        int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (dataCount > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoadingMore = true;
            // Started after the current layout or scroll step has finished.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingMore && mLoadMoreStartListener != null) {
                        mLoadMoreStartListener.onStart();
                    }
                }
            });
        }
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        float rawY = ev.getRawY();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastRawY = rawY;
            mTopRawY = rawY;
            mPulling = false;
        } else if (action == MotionEvent.ACTION_MOVE && mHeader != null && mRefreshStartListener != null
                && !mHeaderBusy) {
            if (!mPulling) {
                if (!isAtTop() || rawY < mTopRawY) {
                    mTopRawY = rawY;
                } else if (rawY - mTopRawY > mTouchSlop) {
                    mPulling = true;
                    mLastRawY = rawY;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (mPulling) {
                mOffset = Math.max(0f, mOffset + (rawY - mLastRawY) / 2f);
                mLastRawY = rawY;
                showPullState();
                invalidate();
                return true;
            }
            mLastRawY = rawY;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPulling) {
            mPulling = false;
            if (action == MotionEvent.ACTION_UP && mOffset >= mHeader.getHeaderHeight()) {
                startRefresh();
            } else {
                mHeaderBusy = mOffset > 0;
                animateOffset(0);
            }
            return true;
        }
        if (mOffset > 0 && !mPulling) {
            // Rows are drawn mOffset lower than where ListView lays them out.
            float offset = mOffset;
            ev.offsetLocation(0, -offset);
            boolean handled = super.dispatchTouchEvent(ev);
            ev.offsetLocation(0, offset);
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showPullState() {
        int height = mHeader.getHeaderHeight();
        mHeader.setState(mOffset >= height ? SimpleHeader.STATE_RELEASE : SimpleHeader.STATE_PULL,
                mOffset / height, null);
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeaderBusy = true;
        mHeader.setState(SimpleHeader.STATE_REFRESHING, 1f, null);
        animateOffset(mHeader.getHeaderHeight());
        post(new Runnable() {
            @Override
            public void run() {
                mRefreshStartListener.onStart();
            }
        });
    }

    private void finishRefresh(int state, String message) {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        mHeader.setState(state, 1f, message);
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mRefreshing) {
                    animateOffset(0);
                }
            }
        }, RESULT_SHOW_TIME);
    }

    private void animateOffset(final float target) {
        if (mOffsetAnimator != null) {
            mOffsetAnimator.cancel();
        }
        mOffsetAnimator = ValueAnimator.ofFloat(mOffset, target);
        mOffsetAnimator.setDuration(250);
        mOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mOffsetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (target == 0 && !mRefreshing) {
                    mOffset = 0;
                    mHeaderBusy = false;
                    mHeader.setState(SimpleHeader.STATE_REST, 0f, null);
                    invalidate();
                }
            }
        });
        mOffsetAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mHeader == null || mOffset <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int offset = (int) mOffset;
        int height = mHeader.getHeaderHeight();
        if (mHeader.getWidth() != getWidth() || mHeader.getHeight() != height) {
            mHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            mHeader.layout(0, 0, getWidth(), height);
        }
        int save = canvas.save();
        canvas.clipRect(0, 0, getWidth(), offset);
        canvas.translate(0, offset - height);
        mHeader.draw(canvas);
        canvas.restoreToCount(save);

        save = canvas.save();
        canvas.translate(0, offset);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
        if (mHeader.isSpinning()) {
            postInvalidateOnAnimation();
        }
    }
}
