/*
 * Turns a raw object into a typed T through operate; each implementation decides how.
 */
package com.ralvevo.callback;

public interface DataOperate<T> {
	 
	 String TAG = "DataOperate";

	 T operate(Object object, boolean demandValues);//求值
	 
}
