// Stand-in for the chat SDK's greenDAO BUserConnectionDao: only its Properties, which DaoCore reads from the
// BUserConnection getter of the same name.
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.Property;

public class BUserConnectionDao {
    public static class Properties {
        public static final Property OwnerId = new Property(1, Long.class, "OwnerId", false, "OWNER_ID");
        public static final Property EntityID = new Property(2, String.class, "EntityID", false, "ENTITY_ID");
        public static final Property Type = new Property(3, Integer.class, "Type", false, "TYPE");
    }
}
