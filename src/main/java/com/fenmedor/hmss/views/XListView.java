/*
 * Extends ListView with a pull-down refresh header and a load-more footer whose hint text and
 * spinner show the current state. onTouchEvent turns drags at the top into header height and
 * upward drags at the bottom into a pull-up distance. On release, passing either threshold sets a
 * flag, shows progress and calls the listener. The owner ends each phase with stopRefresh or
 * stopLoadMore, which do nothing unless that phase is running. Loading can also start from a tap
 * on the footer, but only while pull-load is enabled.
 */
package com.fenmedor.hmss.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.utils.DateUtils;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView。
 * 刷新头在构造时加入，所以列表的第 0 项总是它；底部在 setAdapter 时加入。
 */
public class XListView extends ListView {
	private static final float OFFSET_RADIO = 1.8f;// 拉动距离与头部高度之比

	private IXListViewListener listener;
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = false;
	private boolean refreshing = false;
	private boolean loading = false;
	/**
	 * Set while a drag is resizing the header, so that the release can be turned into a cancel
	 * before ListView sees it.
	 */
	private boolean pulling = false;
	private float lastY = -1;
	/**
	 * Upward distance in raw pixels gathered since ACTION_DOWN, counted only while the last row is
	 * showing.
	 */
	private float pullUp = 0;
	private int refreshHeight;// 头部完全露出的高度，超过即刷新
	private int loadHeight;// 底部上拉超过它即加载

	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderProgress;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	private boolean footerAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Thresholds are dp values scaled by density; at density 2, refresh needs a 120 px header
		// and load needs a 100 px pull.
		refreshHeight = (int) (60 * density);
		loadHeight = (int) (50 * density);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		// The inflated header starts at height 0 inside a wrapper, so the list always has a header
		// row that takes no space until it is dragged open.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		// Added as a non-selectable header during construction, before any adapter, so it stays at
		// position 0; the drag code relies on getFirstVisiblePosition() == 0 to mean the top.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer content starts hidden, and startLoadMore refuses until
		// setPullLoadEnable(true) is called.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is attached only once and before the first super.setAdapter, so repeated
		// setAdapter calls do not stack footers.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			loading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			mHeaderTime.setText(DateUtils.getStringDateMin());
			// Collapses the header and stamps the finish time into it for the next pull.
			setHeaderHeight(0);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderHeight(refreshHeight);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Prevents double loads: a tap or a release while already loading, or with pull-load off,
		// does nothing.
		if (!enablePullLoad || loading) {
			return;
		}
		loading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.INVISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Negative heights from upward drags are floored at 0, which is how dragging back up
		// closes a partly opened header.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY is -1 after a release; a move that arrives without a DOWN takes its own
			// position as the start, so its delta is 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header only changes at the top of the list when it is already partly open or the
			// finger moves down, so an upward move can shrink an open header but cannot start one.
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出刷新头
				pulling = true;
				// Dividing by 1.8 makes the header trail the finger; a 180 px drag adds 100 px of
				// header.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderHeight() > refreshHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// Keeps the list pinned at the top while the header grows, and returning true
				// skips ListView's own scrolling for this move.
				setSelection(0);
				return true;
			}
			// Only upward moves count here, and only while the last position (the footer) is
			// visible; until release they change just the hint.
			if (enablePullLoad && !loading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 在底部上拉
				pullUp -= deltaY;
				mFooterHint.setText(pullUp > loadHeight
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// During a refresh the header stays at refreshHeight. Otherwise a header taller than
			// the threshold starts a refresh, and any shorter one snaps shut.
			if (!refreshing) {
				if (enablePullRefresh && getHeaderHeight() > refreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// startLoadMore checks again, so a pull that passed the threshold still does nothing
			// if loading is already running.
			if (pullUp > loadHeight) {
				startLoadMore();
			}
			pullUp = 0;
			if (pulling) {
				// 拉动刷新头不算点击列表项
				pulling = false;
				// Rewriting the release as CANCEL before handing it to ListView stops a header
				// drag from counting as a click on an item.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called right after the header shows its spinner, which keeps spinning until stopRefresh
		 * is called.
		 */
		void onRefresh();

		/**
		 * Called after the footer switches to its spinner, which stays until stopLoadMore is
		 * called.
		 */
		void onLoadMore();
	}
}
