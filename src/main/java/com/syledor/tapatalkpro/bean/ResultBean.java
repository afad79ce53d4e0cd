package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * The outcome of an action told to action.login.BeanCallback.
 */
public class ResultBean implements Serializable {
}
