/*
 * Callback interface that delivers a single ResultBean to whoever implements it.
 */
package com.syledor.tapatalkpro.action.login;

import com.syledor.tapatalkpro.bean.ResultBean;

public interface BeanCallback {
	
	public void onResult(ResultBean bean);

}
