/*
 * Declares a shared result-code constant and a clear contract that takes any object.
 */
package com.android.business.test;

public interface ManagerInterface {
	static final int REQUEST_RESULT_CODE = 0x0000000FF;
	
	boolean clear(Object obj);
}
