// Stand-in for the Baidu location SDK (not served by any registry): gives no fix.
// The address part of a location result.
package com.baidu.location;

public class Address {
    public String province;
    public String city;
    public String district;
}
