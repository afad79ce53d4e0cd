/*
 * Receives the boolean outcome of a server-side email check.
 */
package com.syledor.tapatalkpro.action;

/**
 * 异步通过服务端检查Email地址的合法性
 */
public interface EmailCheckListener {

    void onResult(boolean result);
}
