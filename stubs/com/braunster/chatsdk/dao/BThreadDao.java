// Stand-in for the chat SDK's greenDAO BThreadDao: only its Properties, which DaoCore reads from the
// BThread getter of the same name.
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.Property;

public class BThreadDao {
    public static class Properties {
        public static final Property EntityID = new Property(1, String.class, "EntityID", false, "ENTITY_ID");
        public static final Property CreationDate = new Property(3, java.util.Date.class, "CreationDate", false, "CREATION_DATE");
    }
}
