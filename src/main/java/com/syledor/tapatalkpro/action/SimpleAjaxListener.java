/*
 * Receives a parsed reply, which may be null when parsing yields nothing.
 */
package com.syledor.tapatalkpro.action;

import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface SimpleAjaxListener {

    void onResponse(@Nullable ApiResponse apiResponse);

}
