/*
 * Holds a device id and a channel's cruise flag, id and name, and toJsonString serializes only the
 * nested RequestData with Gson, not the outer wrapper.
 */
package com.android.business.civil;

import com.google.gson.Gson;

public class TransferSetCollection {
    public RequestData request = new RequestData();

    public  String  toJsonString(){
        return new Gson().toJson(request);
    }

   public static class RequestData {
       public String deviceId;
        public TransferContent transferContent = new TransferContent();


        public static class TransferContent{
            public boolean bCruise;
            public int channelId;
            public String name;
        }
    }
}
