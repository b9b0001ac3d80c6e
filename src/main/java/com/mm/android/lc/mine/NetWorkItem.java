/*
 * Represents one row of the diagnosis list: it inflates the network_item layout into itself and
 * drives a name label, a result image and a waiting spinner. Callers move each row through three
 * states. initTask hides both indicators, and startTask shows only the spinner. stopTask shows the
 * image with its enabled flag set to the result and hides the spinner.
 */
package com.mm.android.lc.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.lc.R;

public class NetWorkItem extends LinearLayout{

    private TextView mItemName_tv;//检测项的名称
    private ImageView mStateImage_iv;//检测的结果状态
    private ProgressBar mWaitTask_pb;//检测时候的等待状态

    public NetWorkItem(Context context) {
        super(context);
        // With attachToRoot set to true, the inflated children become this view's own, so initView
        // must run after this line to look them up; the other constructors follow the same order.
        LayoutInflater.from(context).inflate(R.layout.network_item, this, true);
        initView();
    }

    public NetWorkItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.network_item, this, true);
        initView();
    }

    public NetWorkItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.network_item, this, true);
        initView();
    }

    private void initView(){
        mItemName_tv = (TextView) findViewById(R.id.itemName);
        mStateImage_iv = (ImageView) findViewById(R.id.stateImage);
        mWaitTask_pb = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * 检测项的初始状态
     */
     public void initTask(){
         //隐藏图标View
         mStateImage_iv.setVisibility(GONE);
         //隐藏等待动画
         mWaitTask_pb.setVisibility(GONE);
     }

    /**
     * 设置检测项名称
     * @param itemName
     */
    public void setItemName(String itemName){
        mItemName_tv.setText(itemName);
    }

    /**
     * 设置网络检测状态图标
     * @param isEnable true，检测成功   false 检测失败
     */
    public void setNetWorkState(boolean isEnable){
        // Only the enabled flag changes; the image stays hidden or shown as the state methods set
        // it.
        mStateImage_iv.setEnabled(isEnable);
    }

    /**
     * 开始检测
     */
    public void startTask(){
        //隐藏图标View
        mStateImage_iv.setVisibility(GONE);
        //显示等待动画
        mWaitTask_pb.setVisibility(VISIBLE);
    }

    /**
     * 结束检测
     * @param isEnable true，检测成功   false 检测失败
     */
    public void stopTask(boolean isEnable){
        //设置检测图标状态
        setNetWorkState(isEnable);
        //显示图标状态View
        mStateImage_iv.setVisibility(VISIBLE);
        //隐藏等待动画
        mWaitTask_pb.setVisibility(GONE);
    }


}
