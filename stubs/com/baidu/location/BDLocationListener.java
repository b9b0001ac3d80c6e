// Stand-in for the Baidu location SDK (not served by any registry): gives no fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
