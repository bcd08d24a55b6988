/*
 * Extends ListView with a pull-to-refresh header and an automatic load-more footer. Both extras
 * are hidden by a negative top padding equal to their measured height. onTouchEvent shrinks that
 * padding as the user drags down, moving the header through pull, release and refreshing states;
 * releasing past full height calls onRefresh. When scrolling stops or a fling starts while the
 * last row is visible, the footer is shown and onLoadMore is called. The caller must then call
 * onRefreshComplete, which uses isLoadingMore to decide whether to slide the footer or the header
 * back out of view. Item clicks pass through this class so that positions exclude the header.
 */
package com.talranix.financebar.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talranix.financebar.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshFloatListView extends ListView implements AbsListView.OnScrollListener, android.widget.AdapterView.OnItemClickListener {
	/**
	 * The header moves from PULL to RELEASE while dragging, to REFRESHING on release, and back to
	 * PULL in onRefreshComplete.
	 */
	private static final int STATE_PULL_REFRESH = 0;// 下拉刷新
	private static final int STATE_RELEASE_REFRESH = 1;// 松开刷新
	private static final int STATE_REFRESHING = 2;// 刷新中...
	private View mHeaderView;
	private int mHeaderViewHeight;// 头部view的高
	private View mFooterView;
	private int mFooterViewHeight;// 脚部view的高

	private LinearLayout mLoanMoreLayout;
	private TextView tvLoanDone;
	/**
	 * Set once a load-more reports that everything has loaded; the footer then shows the done text
	 * without a spinner until a top refresh clears the flag.
	 */
	private boolean isLoadDone;

	/**
	 * -1 means no gesture start has been recorded; it is reset on ACTION_UP.
	 */
	private int startY = -1;
	private int mCurrrentState = STATE_PULL_REFRESH;// 当前刷新模式

	private TextView tvHeaderTitle;
	private ImageView ivLogo;
	private ImageView ivHeaderProgress;// 加载圈
	private ImageView ivFooterProgress;// 脚部加载圈

	private RotateAnimation animRotate;// 旋转动画
	private AlphaAnimation animFadeIn;// 渐变动画
	private AlphaAnimation animFadeOut;// 渐变动画

	/**
	 * True once a drag has moved the header, so the matching ACTION_UP is consumed and does not
	 * become an item click.
	 */
	private boolean isPull = false;
	OnRefreshListener mListener;// 用户使用该控件时传过来的回调接口
	/**
	 * Prevents repeated onLoadMore calls while a load is pending; only onRefreshComplete clears
	 * it.
	 */
	public boolean isLoadingMore;

	private OnScrollToDo onScrollListener;
	AdapterView.OnItemClickListener mItemClickListener;

	public RefreshFloatListView(Context context) {
		super(context);
		this.initHeaderView();
		this.initFooterView();
	}

	public RefreshFloatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initHeaderView();
		this.initFooterView();
	}

	public RefreshFloatListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initHeaderView();
		this.initFooterView();
	}

	/**
	 * 初始化头部view
	 */
	private void initHeaderView() {
		mHeaderView = View.inflate(getContext(), R.layout.refresh_lv_header,
				null);
		this.addHeaderView(mHeaderView);

		tvHeaderTitle = (TextView) mHeaderView
				.findViewById(R.id.header_tv_title);
		ivHeaderProgress = (ImageView) mHeaderView
				.findViewById(R.id.refresh_iv_header_progress);
		ivLogo = (ImageView) mHeaderView.findViewById(R.id.refresh_iv_logo);

		// Both specs are 0, which is UNSPECIFIED, so the view reports its natural height before
		// any layout pass.
		mHeaderView.measure(0, 0);// 显示时不回调onLayout()要手动测量，但是测量完之后就能得到宽高
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		// A header 120px tall gets padding -120, which pushes it fully above the list's top.
		mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);

		this.initHeaderAnim();
	}

	/**
	 * 初始化脚部view
	 */
	private void initFooterView() {
		mFooterView = View.inflate(getContext(), R.layout.refresh_lv_footer,
				null);
		this.mLoanMoreLayout = (LinearLayout) mFooterView
				.findViewById(R.id.footer_load_more);
		this.tvLoanDone = (TextView) mFooterView
				.findViewById(R.id.footer_load_done);
		addFooterView(mFooterView);
		ivFooterProgress = (ImageView) mFooterView.findViewById(R.id.refresh_iv_footer_progress);

		mFooterView.measure(0, 0);// 显示时不回调onLayout()要手动测量，但是测量完之后就能得到宽高
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		mFooterView.setPadding(0, -mFooterViewHeight, 0, 0);

		// The list is its own scroll listener; a caller who replaces it with setOnScrollListener
		// turns off load-more.
		setOnScrollListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			startY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:// 移动
			// If DOWN was not seen, the first MOVE becomes the starting point.
			if (startY == -1) {
				startY = (int) ev.getRawY();
			}
			if (mCurrrentState == STATE_REFRESHING) {// 如果当前状态是刷新中等待刷新完成
				break;
			}
			int endY = (int) ev.getRawY();
			int distanceY = endY - startY;// 移动的偏移量

			// 当ListView处于头部并且向下滑动,并且向下滑动的偏移量大于零才弹出顶部View
			if (distanceY > 0 && getFirstVisiblePosition() == 0) {
				isPull = true;
				// With a 120px header, a 150px drag gives padding 30, which is above 0, so the
				// state becomes RELEASE; an 80px drag gives -40, which returns it to PULL.
				int paddingTop = distanceY - mHeaderViewHeight;
				mHeaderView.setPadding(0, paddingTop, 0, 0);// 动态改变下拉高度
				// The state is changed only when a threshold is crossed, so refreshState does not
				// run on every move.
				if (paddingTop > 0 && mCurrrentState != STATE_RELEASE_REFRESH) { // 顶部View完全显示出来并且当前状态不是松开刷新
					mCurrrentState = STATE_RELEASE_REFRESH; // 设置当前状态为松开刷新
					refreshState();
				} else if (paddingTop < 0 && mCurrrentState != STATE_PULL_REFRESH) {// 当顶部View没完全显示出来的时候且当前状态不是下拉刷新
					mCurrrentState = STATE_PULL_REFRESH; // 设置当前状态为下拉刷新
					refreshState();
				}
				// Consuming the move stops the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			startY = -1;
			if (mCurrrentState == STATE_RELEASE_REFRESH) {// 如果松开刷新当前现状就变成刷新中的
				mCurrrentState = STATE_REFRESHING;
				// Zero padding keeps the header fully shown during the refresh, until
				// onRefreshComplete hides it.
				mHeaderView.setPadding(0, 0, 0, 0);
				refreshState();
			} else if (mCurrrentState == STATE_PULL_REFRESH) {
				// A release before the header is fully revealed snaps it back out of view without
				// refreshing.
				mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);// 若当前状态为下拉刷新则隐藏顶部View
			}
			if (isPull) {// 如果有拉动下拉列表则不再执行子View的点击事件
				isPull = false;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 根据当前状态刷新头部View
	 */
	private void refreshState() {
		// Entering REFRESHING calls onRefresh synchronously, from inside the ACTION_UP handling.
		switch (mCurrrentState) {
		case STATE_PULL_REFRESH:
			tvHeaderTitle.setText("下拉刷新");
			break;
		case STATE_RELEASE_REFRESH:
			tvHeaderTitle.setText("释放加载");
			break;
		case STATE_REFRESHING:
			tvHeaderTitle.setText("刷新中...");
			ivHeaderProgress.startAnimation(animRotate);
			if (mListener != null) {
				mListener.onRefresh();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化动画
	 */
	private void initHeaderAnim() {
		// Spins around its own center one full turn every 400ms and repeats until clearAnimation
		// is called.
		animRotate = new RotateAnimation(0, -360, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animRotate.setRepeatCount(RotateAnimation.INFINITE);
		animRotate.setDuration(400);

		animFadeIn = new AlphaAnimation(0, 1);
		animFadeIn.setDuration(500);
		animFadeOut = new AlphaAnimation(1, 0);
		animFadeOut.setDuration(500);
	}

	/**
	 * 供使用者调用
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 使用者加载完毕时调用
	 */
	public void onRefreshComplete(final boolean isAllDone) {
		// The footer path runs only if a load-more is pending; otherwise the call completes a top
		// refresh.
		if (isLoadingMore) {// 若是加载更多则处理底部View
			if (isAllDone) {
				isLoadDone = isAllDone;
				ivFooterProgress.clearAnimation();
				mLoanMoreLayout
						.setVisibility(isLoadDone ? View.GONE : View.VISIBLE);
				tvLoanDone.setVisibility(isLoadDone ? View.VISIBLE : View.GONE);
			}
			// Slides the padding from 0 to -height over 800ms; with a 100px footer, fraction 0.5
			// gives -50.
			ValueAnimator anim = ObjectAnimator.ofFloat(0, 1f).setDuration(800);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float fraction = (float) animation.getAnimatedValue();
					mFooterView.setPadding(0,
							(int) (-mFooterViewHeight * fraction), 0, 0);
					// When more data remains, the spinner stops only once the footer has fully
					// slid away; in the all-done case it was already cleared above.
					if (fraction == 1f && !isAllDone) {
						ivFooterProgress.clearAnimation();
					}
				}
			});
			anim.start();
			// The flag is cleared as soon as the slide starts, not when it ends.
			isLoadingMore = false;
		} else {// 加载顶部
			// A top refresh resets the done state so that later load-more calls show the spinner
			// again.
			isLoadDone = false;
			mLoanMoreLayout.setVisibility(View.VISIBLE);
			tvLoanDone.setVisibility(View.GONE);

			mCurrrentState = STATE_PULL_REFRESH;
			tvHeaderTitle.setText("加载成功");
			ivHeaderProgress.clearAnimation();
			ivLogo.startAnimation(animFadeOut);
			ivLogo.setImageResource(R.mipmap.check);
			ivLogo.startAnimation(animFadeIn);

			ValueAnimator anim = ObjectAnimator.ofFloat(0, 1f).setDuration(800);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float fraction = (float) animation.getAnimatedValue();
					mHeaderView.setPadding(0,
							(int) (-mHeaderViewHeight * fraction), 0, 0);
					// The fraction reaches exactly 1 only on the final frame, which is when the
					// normal logo comes back.
					if (fraction == 1f) {
						ivLogo.setImageResource(R.mipmap.refresh_logo);
					}
				}
			});
			anim.start();
		}
	}

	/**
	 * 获取当前时间
	 */
	public String getCurrentTime() {
		// Uses the device's default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	/**
	 * 定义刷新的回调接口
	 */
	public interface OnRefreshListener {
		/**
		 * 下拉刷新的回调
		 */
		public void onRefresh();

		/**
		 * 用户加载更多的回调
		 */
		public void onLoadMore();

	}

	/**
	 * 加载到达底部监听是否加载中
	 */
	public boolean isLoadingMore() {
		return isLoadingMore;
	}

	/**
	 * 底部加载时赋值
	 */
	public void setIsLoadingMore(boolean isLoadingMore) {
		this.isLoadingMore = isLoadingMore;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE
				|| scrollState == SCROLL_STATE_FLING) {
			// getCount includes the header and footer, so the last position is the footer row.
			// With 10 data rows the count is 12 and the last index is 11.
			if (getLastVisiblePosition() == getCount() - 1 && !isLoadingMore) {
				System.out.println("到底了.....");

				// 显示脚部View
				if (!isLoadDone) {
					ivFooterProgress.startAnimation(animRotate);
				}
				mFooterView.setPadding(0, 0, 0, 0);

				// Scrolls so the newly revealed footer is in view.
				setSelection(getCount() - 1);// 当到达底部的时候末尾显示脚部View
				isLoadingMore = true;
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (onScrollListener != null) {
			// Forwards the view's vertical scroll offset t to the caller's listener.
			onScrollListener.onScroll(t);
		}
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// The list itself stays the registered listener, so it can filter clicks and adjust
		// positions before passing them to the caller's listener.
		super.setOnItemClickListener(this);
		this.mItemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Footer taps are dropped, and positions are shifted by the header count. With one header,
		// tapped position 3 is reported as 2; the id is passed on unchanged.
		if (mItemClickListener != null && view != mFooterView) {
			position = position - getHeaderViewsCount();
			mItemClickListener.onItemClick(parent, view, position, id);
		}
	}

	/**
	 * 设置滚动监听
	 */
	public void setOnScrollToDo(OnScrollToDo onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public interface OnScrollToDo {
		public void onScroll(int offset);
	}
}
