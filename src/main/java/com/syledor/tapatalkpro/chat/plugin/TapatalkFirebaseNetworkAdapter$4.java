package com.syledor.tapatalkpro.chat.plugin;

import android.content.Context;

import com.braunster.chatsdk.b.a;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.requests.ChatLoadCallback;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdeferred.Deferred;
import org.json.JSONArray;
import org.json.JSONException;

final class TapatalkFirebaseNetworkAdapter$4 implements ChatLoadCallback {
    final TapatalkFirebaseNetworkAdapter outerAdapter;
    final Deferred val$deferred;
    final BUser val$curentuser;
    final List val$tempRoomUsers;
    final Context val$context;
    
    TapatalkFirebaseNetworkAdapter$4(TapatalkFirebaseNetworkAdapter outerAdapter, Deferred deferred, BUser bUser, List list, Context context) {
        super();
        this.outerAdapter = outerAdapter;
        val$deferred = deferred;
        val$curentuser = bUser;
        val$tempRoomUsers = list;
        val$context = context;
    }
    
    @Override
    public final void onChatResult(ApiResponse response) {
        // A null response rejects with a null reason, unlike the server-failure case, which
        // carries code 19.
        if (null == response) {
            val$deferred.reject(null);
        } else if (response.isSuccess()) {
            String rid = "";
            boolean isNew = true;
            String roomtype = "";
            JSONArray usersArray = null;
            // A JSON error leaves later fields at defaults: rid empty, isNew true, roomtype empty,
            // users null.
            try {
                rid = (String) response.getData().get("rid");
                roomtype = (String) response.getData().get("type");
                isNew = response.getData().getBoolean("new_room");
                usersArray = response.getData().getJSONArray("users");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            // The thread is looked up or created by rid; an empty rid after a parse failure is
            // still used as the key.
            BThread bThread = DaoCore.a(BThread.class, rid);
            // Only a newly created room gets the current user as creator; an existing room keeps
            // its recorded creator.
            if (isNew) {
                bThread.setCreator(val$curentuser);
                bThread.setCreatorEntityId(val$curentuser.getEntityID());
            }
            if (bThread.getCreationDate() == null) {
                bThread.setCreationDate(new Date());
            }
            if (StringUtil.isEmpty(bThread.getName())) {
                bThread.setName(rid);
            }
            bThread.setType(roomtype);
            // One-to-one rooms take name and logo from the first listed user, replacing the rid
            // fallback name.
            if ("1to1".equals(roomtype) && val$tempRoomUsers.get(0) != null) {
                bThread.setName(((BUser)val$tempRoomUsers.get(0)).getName());
                bThread.setLogo(((BUser)val$tempRoomUsers.get(0)).getPictureThumbnail());
            }
            ArrayList<BUser> users = new ArrayList<>();
            if (usersArray != null) {
                // Unless a one-to-one logo was set above, rooms with fewer than 3 users show the
                // current user's thumbnail; larger rooms get an empty logo.
                if (!"1to1".equals(roomtype) || val$tempRoomUsers.get(0) == null) {
                    bThread.setLogo(usersArray.length() < 3 ? val$curentuser.getPictureThumbnail() : "");
                }
                for (int j = 0; j < usersArray.length(); ++j) {
                    BUser owerThreadUser = null;
                    try {
                        owerThreadUser = DaoCore.a(BUser.class, "" + usersArray.get(j));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Ids that fail to parse or have no local user are skipped, so the fetched
                    // list may be shorter than the server list.
                    if (owerThreadUser == null) {
                        continue;
                    }
                    users.add(owerThreadUser);
                }
            } else {
                bThread.setLogo("");
            }
            bThread.setUserCreated(true);
            bThread.setInvitesEnabled(true);
            bThread.setRole(0);
            bThread.setDescription("");
            DaoCore.c(bThread);
            BThreadBean threadBean = BThreadBean.creatFromThread(bThread);
            // Fetch is started before resolving, but the promise does not wait for it to finish.
            ChatManager.getInstance(outerAdapter.context).fetchUsers(users, null);
            val$deferred.resolve(threadBean);
        } else {
            val$deferred.reject(a.a(19, val$context.getString(R.string.creat_room_failed)));
        }
    }
}
