/*
 * Base for a network request that runs as a Runnable. run sends empty message -1000 to the Handler
 * before calling the subclass's execute, sends -1 if execute throws, and then clears requestBody,
 * so it is null once run returns.
 */
package com.ralvevo.network;

import android.os.Handler;

import com.ralvevo.beans.RequestBody;

public abstract class HttpRequest implements Runnable {

 protected final int TIMEOUT = 5 * 1000; //默认访问超时，5秒
 protected RequestBody requestBody ;
 protected Handler mHandler;

 public HttpRequest(RequestBody requestBody, Handler handler) {
  this.requestBody = requestBody;
  this.mHandler = handler;

 }

 @Override
 public void run() {
  if(mHandler!=null)
   mHandler.sendEmptyMessage(-1000);
  try {
    execute();
  } catch (Exception e) {
   if(mHandler!=null)
    mHandler.sendEmptyMessage(-1);
   e.printStackTrace();
  }

  // 释放资源
  requestBody = null;
 }

 /**
  *  执行具体的网络请求
  * @throws Exception
  */
 public abstract void execute() throws Exception;

}
