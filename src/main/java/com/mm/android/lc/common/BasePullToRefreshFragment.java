/*
 * Abstract base for fragments that show a title bar above a pull-to-refresh list. onCreateView
 * inflates the shared layout and wires it up. The subclass fills in the title through initTitle,
 * can change the pull direction by overriding getMode, and assigns the adapter field. The fragment
 * registers itself as the list's refresh listener, so the subclass implements the pull callbacks.
 * The adapter is redrawn on resume and whenever the fragment becomes visible again.
 */
package com.mm.android.lc.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;

public abstract class BasePullToRefreshFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	protected PullToRefreshListView refreshListView;
	protected BaseAdapter adapter;
	private Handler handler ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.common_title_pulltorefresh, container, false);
		initViews(view);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Shown each time the view is created; nothing in this class hides it.
		showProgressDialog(R.layout.common_progressdialog_layout);
	}
	private void initViews(View view){
		handler = new Handler();
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.refresh_layout);
		initTitle((CommonTitle) view.findViewById(R.id.title));
		refreshListView.setOnRefreshListener(this);
		// getMode is read only once, here, so an override must not depend on state that is set
		// after the view is built.
		refreshListView.setMode(getMode());
		refreshListView.setScrollEmptyView(false);
	}
	protected PullToRefreshBase.Mode getMode(){
		return PullToRefreshBase.Mode.PULL_FROM_START;
	}
	protected abstract void initTitle(CommonTitle title);

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Redraws only when the fragment is being shown, not when it is hidden.
		if(adapter!=null&&!hidden){
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

}
