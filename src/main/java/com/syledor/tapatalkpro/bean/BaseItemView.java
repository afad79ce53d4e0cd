package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * Base of the list entries that are not data rows but build their own row view (the empty-list
 * messages, the user header); adapters tell them apart from data items by this type.
 */
public abstract class BaseItemView implements Serializable {
}
