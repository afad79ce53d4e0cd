/*
 * Receives an ActionBean result; it extends BaseCallback, not ResultCallback.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ActionBean;

public interface BeanCallback extends BaseCallback {
    void onResult(ActionBean actionBean);
}
