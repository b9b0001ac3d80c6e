/*
 * Shows one system message passed as a serializable intent extra: a title, a formatted time and
 * the full text. A new intent delivered to a running instance replaces the message and redraws it.
 * With no extra, the text views are left as the layout defines them.
 */
package com.mm.android.lc.messagecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.business.entity.SystemMessageInfo;
import com.mm.android.lc.R;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.utils.TimeUtils;

public class SystemMessageContentActivity extends Activity{
	
	private TextView mContentTitleTv;
	private TextView mContentTimeTv;
	private TextView mContentTv;
	
	/**
	 * Intent extra key under which callers must put a SystemMessageInfo.
	 */
	public static String SYSTEM_MESSAGE_INFO = "systemMessageInfo";
	
	private SystemMessageInfo mInfo;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message_content);
		
		initdata();
		initViewElement();
		setContent();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the first intent and initdata would
		// reload the old message.
		setIntent(intent);
		initdata();
		setContent();
	}
	
	private void initViewElement() {
		initTitle();
		initContent();
	}

	private void initTitle() {
		CommonTitle title = (CommonTitle) findViewById(R.id.title);
		title.initView(R.drawable.common_title_back, 0, R.string.system_message_notification_title);
		title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			
			@Override
			public void onCommonTitleClick(int position) {
				switch (position) {
				case 0:
					// Position 0 is the back icon set as the left item in initView.
					SystemMessageContentActivity.this.finish();
					break;
				default:
					break;
				}
			}
		});
	}

	private void initContent()  {
		mContentTitleTv = (TextView) findViewById(R.id.tv_content_title);
		mContentTimeTv = (TextView) findViewById(R.id.tv_content_time);	
		mContentTv = (TextView) findViewById(R.id.tv_content);
	}
	
	private void initdata() {
		Intent intent = getIntent();
		// Yields null when the extra is absent, and setContent then leaves the views untouched.
		mInfo = (SystemMessageInfo)intent.getSerializableExtra(SYSTEM_MESSAGE_INFO);
	}

	private void setContent() {
		if(mInfo != null){
			String messageTitle = mInfo.getTitle();
			// Without a title, use the first 15 characters of the content (or all of it if shorter)
			if(TextUtils.isEmpty(messageTitle)){
				try{
					messageTitle = mInfo.getContent().substring(0, 15) + "...";
				}catch(IndexOutOfBoundsException e){
					messageTitle = mInfo.getContent();
				}
			}
			mContentTitleTv.setText(messageTitle);
			// The stored time is in seconds; for example 90 becomes 90000 milliseconds before
			// formatting.
			mContentTimeTv.setText(TimeUtils.long2String(mInfo.getTime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
			mContentTv.setText(mInfo.getContent());
		}
	}
}
