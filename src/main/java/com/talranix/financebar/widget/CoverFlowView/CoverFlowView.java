package com.talranix.financebar.widget.CoverFlowView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 封面流：中间一张（顶部视图）完整显示，两侧依次缩小、叠在后面；左右滑动或点击两侧切换，
 * 点击中间一张回调 OnTopViewClickListener。数据循环显示。
 */
public class CoverFlowView extends ViewGroup {
    private static final int DEFAULT_VISIBLE_COUNT = 5;
    private static final float SCALE_STEP = 0.15f;

    private ACoverFlowAdapter mAdapter;
    private int mVisibleCount = DEFAULT_VISIBLE_COUNT;
    private List<ACoverFlowAdapter.ViewHolder> mHolders = new ArrayList<>();
    private int mTopPosition;// 中间一张对应的数据位置
    private float mOffset;// 拖动偏移（以一张的间距为单位，向右为正）
    private int mItemWidth;
    private float mStep;// 相邻两张中心的间距

    private OnTopViewClickListener mTopViewClickListener;

    private int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public CoverFlowView(Context context) {
        this(context, null);
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ACoverFlowAdapter adapter) {
        mAdapter = adapter;
        mTopPosition = 0;
        mOffset = 0;
        resetChildren();
    }

    /**
     * 设置同时显示的张数（奇数）
     */
    public void setVisibleCount(int count) {
        mVisibleCount = count;
        if (mAdapter != null) {
            resetChildren();
        }
    }

    public void setOnTopViewClickListener(OnTopViewClickListener listener) {
        mTopViewClickListener = listener;
    }

    private int getShownCount() {
        int count = Math.min(mVisibleCount, mAdapter == null ? 0 : mAdapter.getCount());
        if (count > 0 && count % 2 == 0) {
            count--;
        }
        return count;
    }

    private void resetChildren() {
        removeAllViews();
        mHolders.clear();
        int shown = getShownCount();
        for (int i = 0; i < shown; i++) {
            ACoverFlowAdapter.ViewHolder holder = mAdapter.onCreateViewHolder(this, 0);
            final int slot = i;
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSlotClick(slot);
                }
            });
            mHolders.add(holder);
            addView(holder.itemView);
        }
        bindChildren();
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    private void bindChildren() {
        int half = mHolders.size() / 2;
        for (int i = 0; i < mHolders.size(); i++) {
            mAdapter.onBindViewHolder(mHolders.get(i), positionOf(mTopPosition + i - half));
        }
    }

    private int positionOf(int position) {
        int count = mAdapter.getCount();
        return ((position % count) + count) % count;
    }

    private void onSlotClick(int slot) {
        if (mDragging || mHolders.isEmpty()) {
            return;
        }
        int half = mHolders.size() / 2;
        if (slot == half) {
            if (mTopViewClickListener != null) {
                mTopViewClickListener.onClick(mTopPosition, mHolders.get(slot).itemView);
            }
        } else {
            // 点击两侧：把该张移到中间
            int distance = slot - half;
            mTopPosition = positionOf(mTopPosition + distance);
            mOffset += distance;
            bindChildren();
            settle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int shown = getChildCount();
        // 每张最宽占内容宽度的 3/5（三张）或 1/2（更多张）
        int maxItemWidth = (int) (contentWidth * (shown <= 3 ? 0.6f : 0.5f));
        int itemWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxItemWidth), MeasureSpec.EXACTLY);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        mItemWidth = 0;
        int maxChildHeight = 0;
        for (int i = 0; i < shown; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(itemWidthSpec, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            mItemWidth = Math.max(mItemWidth, child.getMeasuredWidth());
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = maxChildHeight + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        int centerX = getPaddingLeft() + contentWidth / 2;
        int centerY = getPaddingTop() + (b - t - getPaddingTop() - getPaddingBottom()) / 2;
        int half = getChildCount() / 2;
        mStep = half == 0 ? mItemWidth : (contentWidth - mItemWidth) / 2f / half;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = centerX - child.getMeasuredWidth() / 2;
            int top = centerY - child.getMeasuredHeight() / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        updateTransforms();
    }

    private void updateTransforms() {
        int half = getChildCount() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float k = i - half + mOffset;
            float scale = Math.max(0.4f, 1 - SCALE_STEP * Math.abs(k));
            child.setTranslationX(k * mStep);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        invalidate();
    }

    /**
     * 离中间越远越先画，中间一张最后画（在最上面）
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int half = childCount / 2;
        Integer[] order = new Integer[childCount];
        for (int j = 0; j < childCount; j++) {
            order[j] = j;
        }
        final float offset = mOffset;
        java.util.Arrays.sort(order, new java.util.Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(Math.abs(b - half + offset), Math.abs(a - half + offset));
            }
        });
        return order[i];
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHolders.isEmpty()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mLastX;
                mLastX = ev.getX();
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && mStep > 0) {
                    mOffset += dx / mStep;
                    while (mOffset > 0.5f) {
                        mTopPosition = positionOf(mTopPosition - 1);
                        mOffset -= 1;
                        bindChildren();
                    }
                    while (mOffset < -0.5f) {
                        mTopPosition = positionOf(mTopPosition + 1);
                        mOffset += 1;
                        bindChildren();
                    }
                    updateTransforms();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                settle();
                return true;
            default:
                return true;
        }
    }

    /**
     * 回到整张位置
     */
    private void settle() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, 0f);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                updateTransforms();
            }
        });
        mAnimator.start();
    }

    public interface OnTopViewClickListener {
        void onClick(int position, View itemView);
    }
}
