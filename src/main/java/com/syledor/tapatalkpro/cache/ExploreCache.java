/*
 * Cache record on top of BaseCacheObject that holds a public list of TapatalkCategory entries.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.bean.TapatalkCategory;

import java.util.ArrayList;

public class ExploreCache extends BaseCacheObject {
    private static final long serialVersionUID = -583950870983668499L;
    public ArrayList<TapatalkCategory> categoryData;

}
