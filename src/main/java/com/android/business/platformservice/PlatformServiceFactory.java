/*
 * Lazily creates one PlatformServiceImpl and returns that same instance on later calls, checking
 * for null both before and inside a lock on the IPlatformService class.
 */
package com.android.business.platformservice;

public class PlatformServiceFactory {

    private static IPlatformService platformService = null;

    public static IPlatformService createPlatFormService(){
        if(platformService == null){
            synchronized (IPlatformService.class){
                if(platformService == null){
                    platformService = new PlatformServiceImpl();
                }
            }
        }
        return platformService;
    }

}
