/*
 * Abstract fragment that shows a grid of selectable items and reports how many are selected to the
 * host FileBrowserActivity. The lifecycle sets things up in order: onAttach stores the activity,
 * onCreate builds a ScrollController from it, and onCreateView inflates the layout and calls
 * initGridView. initGridView asks the subclass for an adapter through createAdapter and registers
 * this fragment as that adapter's count listener and as the grid's click, long-click and scroll
 * listener. Scroll state changes pause the controller, and it resumes with the visible range once
 * scrolling stops.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.qihoo360.cloneit.R;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.ui.activity.FileBrowserActivity;
import com.qihoo360.transfer.ui.activity.adapter.CountChangeListener;
import com.qihoo360.transfer.ui.activity.adapter.SelectableItemAdapter;
import com.qihoo360.transfer.ui.settings.ScrollController;
import com.qihoo360.transfer.util.DensityUtil;

import java.util.List;

@SuppressWarnings("rawtypes")
public abstract class AbsFileListFragment extends AbsBaseFragment implements AbsListView.OnScrollListener, CountChangeListener {
	
	/**
	 * Set in onAttach and cleared in onDetach, so a count change that arrives after detach updates
	 * nothing.
	 */
	protected FragmentActivity activity;
	
	protected View rootView;
	
	protected GridView gridView;

	protected SelectableItemAdapter  adapter;
	
	/**
	 * Created in onCreate from the attached activity, so scroll callbacks depend on onCreate
	 * having run first.
	 */
	private ScrollController scrollController;

	public AbsFileListFragment() {
	}
	
	@SuppressWarnings("unused")
	private void updateVisibleItems() {
		final int firstVisible = gridView.getFirstVisiblePosition();
		int lastVisible = gridView.getLastVisiblePosition();
		// Clamps the last position to the final index; with 10 items a reported last position of
		// 10 becomes 9, and an empty grid gives -1.
		if (lastVisible >= gridView.getCount()) {
			lastVisible = gridView.getCount() - 1;
		}
		// The range is set before unpausing, so the controller resumes with the current window
		// rather than the old one.
		scrollController.setVisibleRange(firstVisible, lastVisible);
		scrollController.setPaused(false);
	}
	
	/**
	 * Called from initGridView with the attached activity as the context; subclasses also keep a
	 * typed reference to the adapter they return.
	 */
	public abstract SelectableItemAdapter createAdapter(Context context, Fragment fragment);

	@Override
	public void onCountChanged(int count) {
		if (activity != null) {
			// The count argument is ignored and the checked items are counted again. The host must
			// be a FileBrowserActivity or the cast throws; an empty list reports all selected,
			// since 0 equals 0.
			final int selectedCount = getSelectedCount();
			((FileBrowserActivity) activity).updateSelectionState(selectedCount == adapter.getItems().size(), selectedCount);
		}
	}

	
	/**
	 * Needs rootView inflated with a grid_view id. The adapter is created and given this listener
	 * before the grid receives it.
	 */
	protected void initGridView(LayoutInflater inflater) {        
		gridView = (GridView) rootView.findViewById(R.id.grid_view);
		gridView.setVisibility(View.VISIBLE);
		adapter = createAdapter(activity, this);
		adapter.setCountListener(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnScrollListener(this);
	}

	public void setAdapter(SelectableItemAdapter adapter) {
		// Compares by identity, so passing the current adapter again does nothing. gridView must
		// already exist.
		if (this.adapter != adapter) {
			this.adapter = adapter;
			gridView.setAdapter(adapter);
			this.adapter.setCountListener(this);
		}
	}

	public void selectAll() {
		if (adapter != null) {
			adapter.selectAll();
		}
	}

	/**
	 * Splits the screen width evenly. For example, 1080 px with 3 columns gives 360 px per column,
	 * and only this multi-column path tells the adapter about the width. columns must be at least
	 * 1, or the long division throws ArithmeticException.
	 */
	public void setColumns(int columns) {
		final DisplayMetrics metrics = DensityUtil.getDisplayMetrics(this.getActivity());
		long widthPixels = metrics.widthPixels;
		if (columns == 1) {
			gridView.setNumColumns(1);
			gridView.setColumnWidth((int) widthPixels);
		} else {
			int columnWidth = (int) (widthPixels / columns);
			gridView.setNumColumns(columns);
			gridView.setColumnWidth(columnWidth);
			adapter.onPositionChanged(columnWidth);
		}
	}

	public void deselectAll() {
		if (adapter != null) {
			adapter.deselectAll();
		}
	}

	@SuppressWarnings("unchecked")
	public int getSelectedCount() {
		int selectedCount = 0;
		for (SelectableItem item : (List<SelectableItem>) adapter.getItems()) {
			selectedCount = item.isChecked() ? selectedCount + 1 : selectedCount;
		}
		return selectedCount;
	}
	
	

	@SuppressWarnings("unchecked")
	public boolean isAllSelected() {
		// An empty item list counts as fully selected, so subclasses that call this in
		// onCreateView will run selectAll on an empty adapter.
		return getSelectedCount() == adapter.getItems().size();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the activity stored in onAttach, which runs before onCreate.
		scrollController = new ScrollController(activity);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.grid_view_settings_fragment, container, false);
		initGridView(inflater);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		// The reference is cleared before the superclass detaches, which stops any later count
		// callback from reaching the old activity.
		this.activity = null;
		super.onDetach();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling and flinging both pause the controller; only the idle state recomputes
		// the visible range and resumes it.
		switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
        	updateVisibleItems();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            scrollController.pause();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            scrollController.pause();
            break;
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the view hierarchy exists, so initData can use gridView and adapter.
		initData();
	}
}
