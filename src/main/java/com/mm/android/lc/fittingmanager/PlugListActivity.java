/*
 * Hosts the plug list: onCreate inflates the layout, adds a PlugListFragment into R.id.comment on
 * first creation, then sets up the title bar. The left title button finishes, and the right one,
 * hidden at start, opens the electric statistics screen.
 */
package com.mm.android.lc.fittingmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;

public class PlugListActivity extends BaseFragmentActivity implements
		CommonTitle.OnTitleClickListener {
	private CommonTitle titleBar;

	private void initViews() {
		titleBar = (CommonTitle) findViewById(R.id.title);
		titleBar.initView(R.drawable.common_title_back,
				R.string.home_function_electric_statistic,
				R.string.home_grid_jack);
		titleBar.setOnTitleClickListener(this);
		
		// Hidden at start; setRightVisible lets callers show it again.
		setRightVisible(false);
	}
	
	/**
	 * GONE rather than INVISIBLE, so a hidden button takes no space.
	 */
	public void setRightVisible(boolean isVisible) {
		titleBar.setVisibleRight(isVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onCommonTitleClick(int position) {
		switch (position) {
		// left
		case 0:
			finish();
			break;
		// center
		case 1:
			break;
		// right
		case 2:
			startActivity( new Intent(this, ElectricStatisticsActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensor);

		// A recreated activity gets its fragment back from the FragmentManager, so adding it again
		// would duplicate it.
		if (savedInstanceState == null) {
			// Do first time initialization -- add fragment.
			PlugListFragment fragment = new PlugListFragment();

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.comment, fragment).commit();
		}
		
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
