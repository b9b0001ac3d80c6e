package com.mm.android.lc.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.mm.android.lc.R;

import java.util.concurrent.Executor;

/**
 * Abstract异步加载器
 * 
 * 使用方式1：正常的异步加载
 * <p>AsynLoadTask&lt;,,&gt; task = new AsynLoadTask&lt;,,&gt;(this)
 *  		  {
 *  		
 *  			protected Void doInBackground(Void... voids) {
 *  				
 *  				// 业务代码块  
 *  				// 将返回值传递到onPostExecute方法中，作为第2个线程更新主线程的参数
 *  				return 执行结果;
 *  				
 *            }
 *  		
 *  		@Override
 *  		protected void onPostExecute(Void value) {
 *  			// 业务代码块  
 *  			if(null != 执行结果)
 *  			{
 *  			   // 取得doInBackground的返回值,在这里执行逻辑
 *  			}
 *  			super.onPostExecute(result);
 *  		 </p>
 *  		}
 *  }
 *  		 </p></p>
 *  使用方式2：后台执行，不显示进度条
 *  		 <p>AsynLoadTask&lt;,,&gt; task = new AsynLoadTask&lt;,,&gt;(this,false)
 *  		  {
 *  		  
 *          	 protected Void doInBackground(Void... voids)
 *           	 {
 *           		
 *           	 	// 业务代码块  
 *           	 	// 将返回值传递到onPostExecute方法中，作为第2个线程更新主线程的参数
 *           	 	return 执行结果;
 *           	 }
 *           
 *      @Override
 *      	 protected void onPostExecute(Void value)
 *      	 {
 *           	 // 业务代码块  
 *           	 if(null != 执行结果)
 *           	 {
 *           		 // 取得doInBackground的返回值,在这里执行逻辑
 *           	 }
 *           	 super.onPostExecute(result);
 *      	 }
 *  		  }
 *  		  </p></p>
 * 使用方式3：后台执行，不显示进度条
 *  		 <p>  AsynLoadTask&lt;,,&gt; task = new AsynLoadTask&lt;,,&gt;(this,false)<br/>
 *    {<br/>
 *                 protected void onPostExecute(Integer) {<br/>
 *                	if(null != ret) {<br/>
 *                		
 *                	// 取得doInBackground的返回值,在这里执行逻辑<br/>
 *                	// ........业务逻辑<br/>
 *                	}
 *                	super.onPostExecute(result);
 *                }
 *  	
 *                protected Integer doInBackground(Void... params) {
 *      			// .........业务逻辑
 *                 // 将返回值传递到onPostExecute方法中，作为第2个线程更新主线程的参数
 *                	return 执行结果;
 *                }
 *                
 *                protected void onProgressUpdate(Integer... values) {
 *  
 *                 // 此处接收publishProgress(int)(值传递)
 *                	int doSomething = values[0];
 *                	super.onProgressUpdate(values);
 *                }
 *          }<br/>
 *                 // 业务逻辑<br/>
 *          task.execute();<br/>
 *                 // 业务逻辑
 *                 // DoSomething
 * </p>
 */
public abstract class AsynLoadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements DialogInterface.OnDismissListener{

    private Context mContext;
    private boolean showProgressDialog = true;
    private ProgressDialog mProgressDialog;
    private static final byte[] ExecutorLock = new byte[1];
    private static Executor exec = null;

    /**
     * This constructor shows the progress dialog by default.
     */
    public AsynLoadTask(Context context) {
        mContext = context;
    }

    public AsynLoadTask(Context context, boolean showProgress) {
        mContext = context;
        showProgressDialog = showProgress;
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
        // Closes the dialog only if it is still showing. When cancel comes from onDismiss, it is
        // already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }

    }

    @Override
    protected void onPostExecute(Result result) {

        super.onPostExecute(result);
        // Subclasses must call super to close the dialog. It is created in onPreExecute even when
        // not shown, so it is not null here.
        mProgressDialog.cancel();
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        // The dialog is created even when hidden, so that onPostExecute can cancel it without a
        // null check.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);

        if (showProgressDialog) {

            mProgressDialog.show();
            // The custom layout is set after show(), because the dialog builds its own content
            // when it is first shown.
            mProgressDialog.setContentView(R.layout.progress_dialog);
            // Registered only for a visible dialog. Dismissing it, e.g. with the back key, cancels
            // the task.
            mProgressDialog.setOnDismissListener(this);

        }

    }

    @Override
    protected void onProgressUpdate(Progress... values) {

        super.onProgressUpdate(values);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        if (this.getStatus() == Status.RUNNING) {
            // cancel(true) also interrupts the background thread.
            cancel(true);
        }

    }
}
