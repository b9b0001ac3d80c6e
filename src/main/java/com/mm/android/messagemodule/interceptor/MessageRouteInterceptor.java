/*
 * ARouter interceptor that acts only on the common message list route. It reads the catalog id
 * from the extras and adds one boolean flag telling the activity which list to show. The logged-in
 * flags are used when the account provider reports a login or the app type is 1; the no-login
 * flags are used otherwise.
 */
package com.mm.android.messagemodule.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.display.MessageConstants;
import com.mm.android.unifiedapimodule.ProviderFactory;

@Interceptor(priority = 1)
public class MessageRouteInterceptor implements IInterceptor {
    Context context;
    @Override
    public void init(Context context) {
        this.context=context;
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {

        if ("/MessageModule/activity/CommonMessageListActivity".equals(postcard.getPath())){

            // A catalog id that matches none of the three compared ids adds no flag at all.
            int type= postcard.getExtras().getInt(MessageConstants.catalogName);
            if (type== R.id.system_news){
                postcard.withBoolean("system_message",true);
            }else{
                if (ProviderFactory.getAccountProvider().isLogin()||
                         ProviderFactory.getAppProvider().getAppType()==1){
                    if (type== R.id.personal_news){
                        postcard.withBoolean("personal_message",true);
                    }else if (type== R.id.video_news_layout){
                        postcard.withBoolean("video_message",true);
                    }

                }else {
                            //非登录状态

                    if (type== R.id.personal_news){
                        postcard.withBoolean("personal_no_login_message",true);
                    }else if (type== R.id.video_news_layout){
                        postcard.withBoolean("videomsg_no_login_message",true);
                    }
                }
            }

        }

        // onContinue is reached on every path, so this interceptor never blocks or interrupts a
        // route.
        callback.onContinue(postcard);//放行
    }
}
