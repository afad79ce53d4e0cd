// Stand-in for the chat SDK's greenDAO BMessageDao: only its Properties, which DaoCore reads from the
// BMessage getter of the same name.
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.Property;

public class BMessageDao {
    public static class Properties {
        public static final Property Date = new Property(2, java.util.Date.class, "Date", false, "DATE");
        public static final Property Type = new Property(3, Integer.class, "Type", false, "TYPE");
        public static final Property ThreadId = new Property(6, Long.class, "ThreadId", false, "THREAD_ID");
    }
}
