/*
 * Chooses the scheduler RxTaskExecutor uses to run a task's lifecycle.
 */
package com.lorreno.task.core;

public enum ThreadMode {
    CurrentThread, MainThread, NewThread, IO, Computation
    //IO用于文件操作，网络请求，等
    //Computation用于事件循环和回调处理，不适用于IO操作
}
