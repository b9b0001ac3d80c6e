/*
 * A screen with a title bar that hosts ElectricStatisticsFragment; the title's back icon closes
 * it.
 */
package com.mm.android.lc.fittingmanager;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;

public class ElectricStatisticsActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener
{

  private CommonTitle titleBar;



@Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(com.mm.android.lc.R.layout.activity_sensor);
    // The fragment is added only on first creation. After recreation, the fragment manager
    // restores the one already in R.id.comment, so adding it again would stack a second copy.
    if (savedInstanceState == null)
    {
      ElectricStatisticsFragment showItemFragment = new ElectricStatisticsFragment();
      
      getSupportFragmentManager().beginTransaction().replace(R.id.comment, showItemFragment).commit();
    }
    initTitleBar();
  }
  
  
@Override
public void onResume() {
	super.onResume();
}



  private void initTitleBar() {
	    titleBar = (CommonTitle) findViewById(com.mm.android.lc.R.id.title) ;
	    titleBar.initView(com.mm.android.lc.R.drawable.common_title_back,0, com.mm.android.lc.R.string.home_function_electric_statistic);
		titleBar .setOnTitleClickListener(this) ;
	}


@Override
public void onCommonTitleClick(int pos) {
	// Only position 0 is handled, which is the back icon set in initTitleBar; other positions do
	// nothing.
	switch(pos){
	case 0:
		finish();
		break;
	default:
		break;
	}
	
}
  
}
