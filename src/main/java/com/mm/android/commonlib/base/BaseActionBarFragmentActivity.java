/*
 * Base activity that gives subclasses one reused Toast and one ProgressDialog. Both depend on
 * onCreate, which sets mContext to the activity and builds the dialog. The helpers are therefore
 * meant to be called only after super.onCreate has run.
 */
package com.mm.android.commonlib.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class BaseActionBarFragmentActivity extends FragmentActivity
{
	protected Context mContext;
	private Toast mToast;
	private ProgressDialog mProgressDialog;

	/**
	 * Keeps a single Toast and only updates its text and duration on later calls, rather than
	 * building a new Toast each time.
	 */
	protected void toast(int strRes)
	{
		if (mToast == null)
		{
			mToast = Toast.makeText(mContext, strRes, Toast.LENGTH_SHORT);
		}
		else
		{
			mToast.setText(strRes);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
	protected void toast(String strRes)
	{
		if (mToast == null)
		{
			mToast = Toast.makeText(mContext, strRes, Toast.LENGTH_SHORT);
		}
		else
		{
			mToast.setText(strRes);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
	/**
	 * Does nothing when the dialog is already showing. setContentView comes after show because
	 * showing builds the dialog's default layout, which would otherwise replace resView.
	 */
	protected void showProgressDialog(int resView){
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
			mProgressDialog.setContentView(resView);
		} 
	}
	
	protected void dissmissProgressDialog(){
		if (mProgressDialog!= null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Unlike dismiss, cancel also notifies any cancel listener on the dialog.
	 */
	protected void cancleProgressDialog(){
		if (mProgressDialog!= null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
	}
	
	protected void setProgressDialogCancle(boolean cancle){
		if (mProgressDialog!= null ) {
			mProgressDialog.setCancelable(cancle);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		mProgressDialog = new ProgressDialog(mContext);
		// A tap outside the dialog will not close it; the back key still can unless
		// setProgressDialogCancle(false) is called.
		mProgressDialog.setCanceledOnTouchOutside(false);
	}
}
