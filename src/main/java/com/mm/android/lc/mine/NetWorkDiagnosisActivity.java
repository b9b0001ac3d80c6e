/*
 * Runs a simulated network check over a list of rows. One NetWorkItem is added to the layout and
 * kept in mList for each entry of the network_item_list string array. Tapping the start button
 * resets every row, then startTask and mHandler take turns. Each step shows a row's spinner and
 * starts a MyThread that waits two seconds and messages the handler. The handler marks that row,
 * advances the shared index, and then either starts the next step or, at index 6, ends the run.
 * The results are fixed by each row's position, not measured.
 */
package com.mm.android.lc.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NetWorkDiagnosisActivity extends BaseFragmentActivity{

    private List<NetWorkItem> mList;//列表项的集合
    private String[] mItemName_arr;//获取检测列表项名字的字符数组

    private LinearLayout mNetWorkItem_ll;//网络检测列表View的父控件，主要用来添加子View
    private LinearLayout mStartTask_ll;//开始检测按钮View
    private ProgressBar mProgressBar_pb;//进度条View，显示所有检测项的完成情况
    private ProgressBar mStartTaskButton_pb;//进度动画View，检测进行中时显示
    private TextView mStartTask_tv;//动态改变开始检测View的文本

    //检测项的标识符，根据这个变量的大小显示不同的结果
    public int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_network_layout);
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        initData();
    }

    private void initView(){
        mNetWorkItem_ll = (LinearLayout) findViewById(R.id.network_item_list);
        mStartTask_ll = (LinearLayout) findViewById(R.id.start_task_layout);
        mProgressBar_pb = (ProgressBar) findViewById(R.id.progressbar);
        mStartTaskButton_pb = (ProgressBar) findViewById(R.id.progressBar1);
        mStartTask_tv = (TextView) findViewById(R.id.start_task);

        //设置开始检测的点击效果
        mStartTask_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: initState must reset index to 0 and clear every row before
                // startTask reads mList.get(index).
                initState();//初始化相关控件为初始状态
                startTask();//开始检测
            }
        });
    }

    private void initData(){
        mList = new ArrayList<NetWorkItem>();
        //获取检测项名字的字符数组
        mItemName_arr = getResources().getStringArray(R.array.network_item_list);
        int length = mItemName_arr.length;
        for(int i = 0; i < length;i++){
            NetWorkItem item = new NetWorkItem(this);
            //将列表子项添加入列表父控件
            mNetWorkItem_ll.addView(item);
            //设置检测项名称
            item.setItemName(mItemName_arr[i]);
            //将检测项实体添加入集合
            mList.add(item);
        }
    }

    /**
     * 建立结束任务监听，动态改变视图
     */
    private final Handler mHandler = new Handler(){

        // The Handler is built with no Looper argument while the activity is constructed, so
        // messages sent from MyThread are handled on the main thread, where the views can be
        // changed.
        @Override
        public void handleMessage(Message msg) {
            //进度条的进度增加
            mProgressBar_pb.incrementProgressBy(1);
            NetWorkItem item = mList.get(index);
            //检测任务结束，改变检测图标
            item.stopTask((index%2==0));
            index++;
            //少于检测项目时，继续下一项目的检测，否则结束检测
            if(index <6){
                startTask();
            }else{
                stopTask();
            }
        }
    };

    /**
     * 初始化相关控件为初始状态
     */
    private void initState(){
        for(NetWorkItem item:mList){
            item.initTask();
        }
        //检测项的标识符从0开始
        index = 0;
        mProgressBar_pb.setProgress(0);
    }

    /**
     * 开始检测
     */
    private void startTask(){
        //显示进度动画
        mStartTaskButton_pb.setVisibility(View.VISIBLE);
        // Stays unclickable until stopTask, so a second tap cannot start another chain that shares
        // index.
        mStartTask_ll.setClickable(false);
        //获取相应下标项，开始检测
        NetWorkItem item = mList.get(index);
        item.startTask();
        //控制进度条的进度
        new MyThread().start();
    }

    //任务结束
    private void stopTask(){
        //停止进度动画
        mStartTaskButton_pb.setVisibility(View.GONE);
        //提示重试
        mStartTask_tv.setText(R.string.my_network_button_again);
        mStartTask_ll.setClickable(true);
    }

    /**
     * 模拟某一项检测系统的耗时操作
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            try {
                // Thread.sleep is static, so this pauses the worker thread for 2000 ms; mHandler
                // never reads the message's what value of 0.
                this.sleep(2000);
                mHandler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求网络，测试网络通畅性
     * @param strurl
     * @throws IOException
     */
    public void requestHttp(String strurl) throws IOException {

        URL url = new URL(strurl);
        // No request is sent until getResponseCode, which sends the POST and blocks for up to the
        // 10 s connect and 15 s read timeouts; any failure surfaces as the thrown IOException.
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("POST");
        urlConnection.setReadTimeout(15000);
        urlConnection.setConnectTimeout(10000);
        Log.e("apptrace",""+urlConnection.getResponseCode());
    }
}
