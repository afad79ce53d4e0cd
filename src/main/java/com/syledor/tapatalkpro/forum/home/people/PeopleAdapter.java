/*
 * Backs the people list on a forum's home page. It flattens online users and followers into
 * listItems, each tagged with a showType that picks the row layout. When the static topMembers
 * list has entries, one top-members block goes in front of those rows. Callers fill the rows
 * through updateOnlineUsers or updateAllLists, which read load flags on the owning PeopleFragment.
 * The list view then pulls rows through getCount, getItemViewType, getItem and getView. While the
 * block exists it sits at position 0, so every other position is shifted by one into listItems.
 * Taps are handled by small listener classes that keep a reference back to this adapter and read
 * its context, forumStatus and lists.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class PeopleAdapter extends BaseAdapter {
    /**
     * Forum whose id keys the top-members preference and the profile requests sent by the row
     * listeners.
     */
    ForumStatus forumStatus;
    /**
     * Static, so every adapter instance shares it. Any adapter's updateAllLists replaces it and
     * ClearTopMembersListener empties it. getCount, getItemViewType and getItem check it to decide
     * whether position 0 is the block.
     */
    public static ArrayList<PeopleBean> topMembers;
    public ArrayList<PeopleBean> onlineUsers;

    /**
     * Sizes of the incoming top-member and online lists. They are recorded before top members are
     * cleared or the current user is removed.
     */
    public int topMemberCount = 0;
    public int onlineCount = 0;

    /**
     * Totals reported by the caller. When both are 0, getView hides the top-members close button.
     */
    private int onlineTotal = 0;
    private int followerTotal = 0;

    /**
     * Rows that follow the optional top-members block. Each element's showType is its view type.
     */
    public ArrayList<PeopleBean> listItems;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Starts from the saved top-members preference for this forum. When false, updateAllLists
     * empties topMembers, so the block does not show.
     */
    boolean isTapaUser;

    /**
     * Fixed at construction. When false, updateOnlineUsers appends a showType 3 empty-state row
     * instead of any users.
     */
    private boolean isOnlineMode = false;

    /**
     * Owning fragment; this adapter reads only its guestLoaded, onlineLoaded and profileLoaded
     * flags.
     */
    private PeopleFragment displayOptions;


    public PeopleAdapter(Context context, ForumStatus forumStatus,
                         PeopleFragment fragment, boolean isOnLine) {
        this.context = context;
        this.isOnlineMode = isOnLine;
        this.forumStatus = forumStatus;
        this.displayOptions = fragment;
        this.listItems = new ArrayList();
        this.inflater = ((LayoutInflater) this.context.getSystemService("layout_inflater"));
        isTapaUser = AppPrefs.getTopMembersEnabled(context, forumStatus.getForumId());
    }

    /**
     * Rebuilds rows for the online-only list. In online mode with data loaded, a loading call with
     * no users yields one empty-state row. Any users yield a header titled with totalOnline, then
     * one showType 1 row per user in input order. A non-loading call with no users leaves the list
     * empty. For example, 2 users with a total of 40 give a header ending in " (40)" and 2 user
     * rows. The caller's beans are retagged in place.
     */
    public final void updateOnlineUsers(ArrayList<PeopleBean> onlineUsers, int totalOnline, boolean isLoading) {
        this.onlineTotal = totalOnline;
        this.onlineUsers = onlineUsers;
        // Rows are cleared only once the fragment reports online data as loaded; earlier calls
        // append to what is already there.
        if (this.displayOptions.onlineLoaded)
            this.listItems.clear();
        if (this.isOnlineMode == false) {
            final PeopleBean b = new PeopleBean();
            b.setShowType(3);
            this.listItems.add(b);
        } else if (this.displayOptions.onlineLoaded) {
            if (isLoading == true && this.onlineUsers.size() == 0) {
                PeopleBean b0 = new PeopleBean();
                b0.setShowType(3);
                this.listItems.add(b0);
            } else if (this.onlineUsers.size() > 0){
                PeopleBean b1 = new PeopleBean();
                b1.setShowType(0);
                b1.setTitle(this.context.getString(R.string.people_currently_online) + " (" + this.onlineTotal + ")");
                listItems.add(b1);
                for (int i = 0; i < onlineUsers.size(); i++) {
                    onlineUsers.get(i).setShowType(1);
                    this.listItems.add(onlineUsers.get(i));
                }
            }
        }
    }

    /**
     * Rebuilds listItems from three incoming lists, and the topMembers argument replaces the
     * shared static list. On tablets, if top members or online users remain, the current user is
     * dropped from topMembers. Then an online header with showType 1 rows is added, followed by a
     * followers header with showType 5 rows. If neither list has entries, only followers are
     * added. If there are no followers either, one empty-state row is added once profile and
     * online data have both loaded. On phones, online users are counted but never become rows.
     */
    public final void updateAllLists(ArrayList<PeopleBean> topMembers,  ArrayList<PeopleBean> onlineUsers,
                                     ArrayList<PeopleBean> followers,  int totalOnline,
                                     int totalFollower, boolean isTablet){
        PeopleBean b;
        this.topMembers = topMembers;
        this.onlineUsers = onlineUsers;

        this.followerTotal = totalFollower;
        this.onlineTotal = totalOnline;

        // Existing rows are cleared only when guest or online data has loaded; otherwise the new
        // rows are appended to them.
        if(displayOptions.guestLoaded || displayOptions.onlineLoaded)
            listItems.clear();

        onlineCount = this.onlineUsers.size();
        topMemberCount = this.topMembers.size();

        // Top members are dropped while the block is switched off. Their count was already
        // recorded in topMemberCount.
        if(this.topMembers != null && !isTapaUser)
            this.topMembers.clear();

        if (isTablet == true) {
            if(this.topMembers.size() > 0 || this.onlineUsers.size() > 0){
                if (this.topMembers.size()>0) {
                    //check is current user
                    String currentUserId = this.forumStatus.tapatalkForum.getUserId();
                    int isCurrentUserPosition = -1; //-1:no
                    // The current user is found by comparing the forum account's user id with each
                    // uid as a string, and only the first match is removed. Example: id "15" with
                    // uids 3, 15, 8 gives position 1 and leaves 3 and 8.
                    for(int i=0; i < topMembers.size(); i++){
                        if(currentUserId.equals(String.valueOf(topMembers.get(i).getUid()))){
                            isCurrentUserPosition = i;
                            break;
                        }
                    }
                    //remove current user
                    if (isCurrentUserPosition != -1) {
                        this.topMembers.remove(isCurrentUserPosition);
                    }
                }
                // The header title uses the totalOnline argument, appended in parentheses after
                // the online label.
                if(this.onlineUsers.size() > 0){
                    b = new PeopleBean();
                    b.setShowType(0);
                    b.setTitle(this.context.getString(R.string.people_currently_online) + " (" + totalOnline + ")");
                    listItems.add(b);
                    for (int i=0;i < onlineUsers.size(); i++) {
                        onlineUsers.get(i).setShowType(1);
                        listItems.add(onlineUsers.get(i));
                    }
                }
                // Followers are tagged showType 5, so getPersonView shows getTTUserNameOrUserName
                // for them rather than the plain username.
                if(followers.size() > 0) {
                    b = new PeopleBean();
                    b.setShowType(0);
                    b.setTitle(this.context.getString(R.string.people_allfollowers));
                    listItems.add(b);
                    for (int i=0;i < followers.size(); i++) {
                        followers.get(i).setShowType(5);
                        listItems.add(followers.get(i));
                    }
                }
            } else {
                if(followers.size() > 0) {
                    b = new PeopleBean();
                    b.setShowType(0);
                    b.setTitle(this.context.getString(R.string.people_allfollowers));
                    listItems.add(b);
                    for (int i=0;i < followers.size(); i++) {
                        followers.get(i).setShowType(5);
                        listItems.add(followers.get(i));
                    }
                }
                // Empty-state row only once both profile and online data have loaded and both
                // lists are empty, and there are no followers.
                else if(displayOptions.profileLoaded && displayOptions.onlineLoaded && this.topMembers.size() == 0 && this.onlineUsers.size() == 0){
                    b = new PeopleBean();
                    b.setShowType(3);
                    listItems.add(b);
                }
            }
        } else {
            // Phone branch: rows are the top-members block plus followers, or an empty-state row.
            if (this.topMembers.size()>0) {
                //check is current user
                String currentUserId = this.forumStatus.tapatalkForum.getUserId();
                int isCurrentUserPosition = -1; //-1:no
                for(int i=0;i<topMembers.size();i++){
                    if(currentUserId.equals(String.valueOf(topMembers.get(i).getUid()))){
                        isCurrentUserPosition = i;
                        break;
                    }
                }
                //remove current user
                if (isCurrentUserPosition != -1) {
                    this.topMembers.remove(isCurrentUserPosition);
                }
                if(followers.size() > 0) {
                    b = new PeopleBean();
                    b.setShowType(0);
                    b.setTitle(this.context.getString(R.string.people_allfollowers));
                    listItems.add(b);
                    for (int i=0;i < followers.size(); i++) {
                        followers.get(i).setShowType(5);
                        listItems.add(followers.get(i));
                    }
                }
                // Returning here skips the empty-state check below, so with top members present
                // the phone list holds only the block and followers.
                return;
            }
            if(followers.size() > 0) {
                b = new PeopleBean();
                b.setShowType(0);
                b.setTitle(this.context.getString(R.string.people_allfollowers));
                listItems.add(b);
                for (int i=0;i < followers.size(); i++) {
                    followers.get(i).setShowType(5);
                    listItems.add(followers.get(i));
                }
            } else {
                // On phones the empty-state row waits for guest data, not for profile and online
                // data as on tablets.
                if(displayOptions.guestLoaded){
                    b = new PeopleBean();
                    b.setShowType(3);
                    listItems.add(b);
                }
            }
        }
    }

    /**
     * While topMembers has entries, position 0 is type 4, the top-members block. Any other
     * position reads the showType of listItems at position minus one, or at the position itself
     * when there is no block. Example: with 2 top members and listItems [header, user], position 2
     * maps to index 1 and returns that user's 1.
     */
    @Override
    public final int getItemViewType(int position) {
        final int position1;
        if (this.topMembers != null && this.topMembers.size() > 0 && position == 0) {
            position1 = 4;
        } else {
            PeopleBean b;
            if (this.topMembers != null && this.topMembers.size() != 0) {
                b = this.listItems.get(position - 1);
            } else {
                b = this.listItems.get(position);
            }

            position1 = b.showType;
        }

        return position1;
    }

    /**
     * Six types, 0 to 5: title, online user, loading, empty state, top-members block and follower.
     * Any showType placed in listItems has to stay within this range.
     */
    @Override
    public final int getViewTypeCount() {
        return 6;
    }

    /**
     * Adds one row for the block while topMembers has entries. For example, 3 top members and 5
     * list items give 6.
     */
    @Override
    public final int getCount() {
        final int position;
        if (topMembers != null && topMembers.size() > 0) {
            position = listItems.size() + 1;
        } else {
            position = listItems.size();
        }

        return position;
    }

    /**
     * Returns the whole topMembers list for the block row and a PeopleBean for every other row, so
     * a caller must check the type before casting.
     */
    @Override
    public final Object getItem(int position) {
        Object item;

        if (getItemViewType(position) == 4) {
            item = topMembers;
        } else if (topMembers != null && topMembers.size() != 0) {
            item = listItems.get(position - 1);
        } else {
            item = listItems.get(position);
        }
        return item;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses a row by view type. Title rows and the block reuse a convert view only when
     * its tag holds the matching holder. Person rows of types 1 and 5 go through getPersonView.
     * Loading and empty-state rows are built fresh on each call and have their click handler
     * cleared.
     */
    @Override
    public final View getView(final int position, View view, ViewGroup viewGroup) {
        final int k = getItemViewType(position);
        if (k == 0) {
            final PeopleBean title = (PeopleBean)this.getItem(position);
            PeopleTitleHolder titleHolder;
            // A recycled view whose tag holds another holder type is replaced by a fresh inflate.
            if (view != null && view.getTag() !=null && (view.getTag()==null || view.getTag() instanceof PeopleTitleHolder)) {
                titleHolder = (PeopleTitleHolder)view.getTag();
            } else {
                titleHolder = new PeopleTitleHolder(this);
                final View guestRow = this.inflater.inflate(R.layout.people_online_title, viewGroup, false);
                titleHolder.titleView = ((TtfTypeTextView)guestRow.findViewById(R.id.title_name));
                view = guestRow;
                view.setTag(titleHolder);
            }

            titleHolder.titleView.setText(title.getTitle());
        } else if (k == 1) {
            view = this.getPersonView(view, viewGroup, (PeopleBean)this.getItem(position), false);
        } else if (k == 2) {
            final TapaTalkLoading tapaTalkLoading = new TapaTalkLoading(this.context, 1);
            tapaTalkLoading.setHeightInAbsListView(this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_550));
            view = tapaTalkLoading;
            view.setOnClickListener(null);
        } else if (k == 3) {
            // The context is cast to Activity here, so the adapter must be built with an Activity
            // context.
            view = new NoTopicView().getItemView((Activity)this.context, viewGroup);
            final ImageView messageIcon = (ImageView)view.findViewById(R.id.message_icon);
            final TtfTypeTextView messageText = (TtfTypeTextView)view.findViewById(R.id.message_text);
            if (isOnlineMode) {
                ;
            }
            messageText.setText(this.context.getResources().getString(R.string.people_unavailable));
            messageIcon.setImageResource(ThemeUtil.getResourceIdByName("empty_icon_people", this.context));
            view.setOnClickListener(null);
        } else if (k == 4) {
            TopMembersHolder topMembersHolder;
            if (view != null && view.getTag() != null &&  (view.getTag()==null || view.getTag() instanceof TopMembersHolder)) {
                topMembersHolder = (TopMembersHolder)view.getTag();
            } else {
                // Inflated with a null root, so root layout attributes that need a parent are not
                // applied.
                view = this.inflater.inflate(R.layout.top_members_layout, null);
                topMembersHolder = new TopMembersHolder(this, (byte)0);
                topMembersHolder.closeButton = (ImageView)view.findViewById(R.id.close);
                topMembersHolder.seeMoreView = (TextView)view.findViewById(R.id.see_more);

                // The arrays mirror the layout: four dividers, and three slots each with a layout,
                // avatar, name, two badges and a follow button. They are filled from the id tables
                // at the end of the class.
                topMembersHolder.dividers = new View[4];
                topMembersHolder.userLayouts = new View[3];
                topMembersHolder.avatars = new RoundedImageView[3];
                topMembersHolder.usernames = new TextView[3];
                topMembersHolder.tapatalkIcons = new View[3];
                topMembersHolder.vipIcons = new View[3];
                topMembersHolder.followButtons = new ImageButton[3];

                for (int i = 0;i < 4;i++) {
                    topMembersHolder.dividers[i] = view.findViewById(this.dividerIds[i]);
                }

                for (int i = 0;i < 3;i++) {
                    topMembersHolder.userLayouts[i] = view.findViewById(this.userLayoutIds[i]);
                    topMembersHolder.avatars[i] = (RoundedImageView)view.findViewById(this.avatarIds[i]);
                    topMembersHolder.usernames[i] = (TextView)view.findViewById(this.usernameIds[i]);
                    topMembersHolder.tapatalkIcons[i] = view.findViewById(this.tapatalkIconIds[i]);
                    topMembersHolder.vipIcons[i] = view.findViewById(this.vipIconIds[i]);
                    topMembersHolder.followButtons[i] = (ImageButton)view.findViewById(this.followButtonIds[i]);
                }

                view.setTag(topMembersHolder);
            }

            // With three or fewer top members, the see-more link and the fourth divider are
            // hidden.
            if(topMembers.size() <= 3) {
                topMembersHolder.seeMoreView.setVisibility(View.GONE);
                topMembersHolder.dividers[3].setVisibility(View.GONE);
            }

            // The close button is hidden when both onlineTotal and followerTotal are 0. Its tap
            // runs ClearTopMembersListener, and the see-more tap runs SeeMoreListener.
            if (onlineTotal == 0 && followerTotal == 0) {
                topMembersHolder.closeButton.setVisibility(View.GONE);
            } else {
                topMembersHolder.closeButton.setVisibility(View.VISIBLE);
            }
            //clear click
            topMembersHolder.closeButton.setOnClickListener(new ClearTopMembersListener(this));
            //seemore
            topMembersHolder.seeMoreView.setOnClickListener(new SeeMoreListener(this));

            // Fills up to three slots. Slot i and its divider are hidden when there are fewer than
            // i+1 members; for example, 2 members hide slot 2 and divider 2.
            for (int i = 0;i < 3;i++) {
                if (i > this.topMembers.size() - 1) {
                    topMembersHolder.userLayouts[i].setVisibility(View.GONE);
                    topMembersHolder.dividers[i].setVisibility(View.GONE);
                } else {
                    PeopleBean topMember = this.topMembers.get(i);
                    ImageLoader.displayImage(topMember.getAvatarUrl(), topMembersHolder.avatars[i], ThemeUtil.getResourceIdByName("default_avatar", this.context));
                    topMembersHolder.usernames[i].setText(topMember.getUsername());
                    // The VIP badge takes precedence over the other badge; members with neither
                    // flag show no badge.
                    if (topMember.isVip()) {
                        topMembersHolder.tapatalkIcons[i].setVisibility(View.GONE);
                        topMembersHolder.vipIcons[i].setVisibility(View.VISIBLE);
                        ImageView vipView = (ImageView)topMembersHolder.vipIcons[i];
                        topMembersHolder.vipIcons[i].setOnClickListener(new TopMemberVipListener(this, vipView));
                    } else if (topMember.isTapaUser()) {
                        topMembersHolder.tapatalkIcons[i].setVisibility(View.VISIBLE);
                        topMembersHolder.vipIcons[i].setVisibility(View.GONE);
                    } else {
                        topMembersHolder.tapatalkIcons[i].setVisibility(View.GONE);
                        topMembersHolder.vipIcons[i].setVisibility(View.GONE);
                    }

                    // The follow button hides only for isTapaUser members whose auid already has a
                    // chat connection; every other member shows it.
                    if(topMember.isTapaUser()) {
                        if(ChatManager.getInstance(context).isConnectedTo(String.valueOf(topMember.getAuid())))
                            topMembersHolder.followButtons[i].setVisibility(View.GONE);
                        else
                            topMembersHolder.followButtons[i].setVisibility(View.VISIBLE);
                    } else
                        topMembersHolder.followButtons[i].setVisibility(View.VISIBLE);

                    if(topMember.isFollowing())
                        topMembersHolder.followButtons[i].setBackgroundResource(R.drawable.forum_list_added);
                    else
                        topMembersHolder.followButtons[i].setBackgroundResource(R.drawable.forum_list_add);
                    // New listeners are attached on every bind, so each one captures the member
                    // now in slot i and the holder whose button it restyles.
                    topMembersHolder.followButtons[i].setOnClickListener(new TopMemberFollowListener(this, topMember, topMembersHolder, i));
                    topMembersHolder.userLayouts[i].setOnClickListener(new TopMemberProfileListener(this, topMember));
                }
            }
        } else if (k == 5) {
            view = this.getPersonView(view, viewGroup, (PeopleBean)this.getItem(position), true);
        }
        return view;
    }


    /**
     * Binds one person row, with isTtusername true for followers and false for online users. Any
     * non-null convertView is treated as holding a PeopleItemHolder in its tag. The list hands
     * back only views of the same type, and types 1 and 5 both use this layout.
     */
    private View getPersonView(View convertView, ViewGroup parent, final PeopleBean bean, final boolean isTtusername) {
        View iconView;
        PeopleItemHolder itemHolder;
        if (convertView == null) {
            itemHolder = new PeopleItemHolder(this);
            iconView = this.inflater.inflate(R.layout.layout_person_item, parent, false);
            itemHolder.avatarView = (RoundedImageView)iconView.findViewById(R.id.person_item_avatar);
            itemHolder.forumNameView = (TtfTypeTextView)iconView.findViewById(R.id.person_item_forum_name);
            itemHolder.usernameView = (TtfTypeTextView)iconView.findViewById(R.id.person_item_username);
            itemHolder.followView = (ImageView)iconView.findViewById(R.id.person_item_follow);

            itemHolder.vipView = (ImageView)iconView.findViewById(R.id.person_item_vip_img);
            itemHolder.tapaUserView = (ImageView)iconView.findViewById(R.id.person_item_tapauser_img);

            itemHolder.forumNameView.setTextSize(13.0f);
            iconView.setTag(itemHolder);
        } else
            itemHolder = (PeopleItemHolder)(iconView = convertView).getTag();

        // An empty avatar URL skips the image loader and sets the default avatar directly.
        if (StringUtil.isEmpty(bean.getAvatarUrl())) {
            itemHolder.avatarView.setImageResource(ThemeUtil.getResourceIdByName("default_avatar", this.context));
        } else
            ImageLoader.displayImage(bean.getAvatarUrl(), itemHolder.avatarView, ThemeUtil.getResourceIdByName("default_avatar", this.context));

        if (StringUtil.isEmpty(bean.getLastActivity())) {
            itemHolder.forumNameView.setVisibility(View.GONE);
        } else {
            itemHolder.forumNameView.setVisibility(View.VISIBLE);
            itemHolder.forumNameView.setText(bean.getLastActivity());
        }
        // Non-follower rows show the username, or a fallback string when it is null.
        if (isTtusername == true) {
            itemHolder.usernameView.setText(bean.getTTUserNameOrUserName());
        } else if (bean.getUsername() != null) {
            itemHolder.usernameView.setText(bean.getUsername());
        } else {
            itemHolder.usernameView.setText(this.context.getResources().getString(R.string.conversation_no_participant_name));
        }

        // On tablets both badges and the follow icon are hidden, and no follow listener is
        // attached.
        if(StringUtil.isTablet(context)) {
            itemHolder.vipView.setVisibility(View.GONE);
            itemHolder.tapaUserView.setVisibility(View.GONE);
        } else {
            if (bean.isVip()){
                itemHolder.vipView.setVisibility(View.VISIBLE);
                itemHolder.tapaUserView.setVisibility(View.GONE);
                itemHolder.vipView.setOnClickListener(new VipClickListener(this, itemHolder));
            } else {
                itemHolder.vipView.setVisibility(View.GONE);
                if(bean.isTapaUser())
                    itemHolder.tapaUserView.setVisibility(View.VISIBLE);
                else
                    itemHolder.tapaUserView.setVisibility(View.GONE);
            }
        }

        if(StringUtil.isTablet(context))
            itemHolder.followView.setVisibility(View.GONE);
        else {
            // With a non-zero auid, the icon hides for the signed-in session user and for anyone
            // already connected in chat. With auid 0, it hides only when the uid matches the forum
            // account's user id; for example, uid 42 with user id "42" hides it.
            if(bean.getAuid() != 0) {
                if (StringUtil.toInt(UserSession.getInstance(this.context).getUserId()) == bean.getAuid())//current user
                    itemHolder.followView.setVisibility(View.GONE);
                else if(ChatManager.getInstance(context).isConnectedTo(String.valueOf(bean.getAuid())))
                    itemHolder.followView.setVisibility(View.GONE);
                else
                    itemHolder.followView.setVisibility(View.VISIBLE);
            } else {
                String currentUserId = this.forumStatus.tapatalkForum.getUserId();
                if (currentUserId.equals(String.valueOf(bean.getUid())))//current user
                    itemHolder.followView.setVisibility(View.GONE);
                else
                    itemHolder.followView.setVisibility(View.VISIBLE);
            }

            if(bean.isFollowing())
                itemHolder.followView.setImageResource(R.drawable.forum_list_added);
            else
                itemHolder.followView.setImageResource(R.drawable.search_result_add_xml);
            // A fresh listener is attached on every bind, so a recycled row acts on the bean it
            // currently shows.
            itemHolder.followView.setOnClickListener(new FollowClickListener(this, bean));
        }

        return iconView;
    }


    /**
     * View-id tables for the top-members layout, indexed by slot. getView relies on their lengths:
     * 4 for dividers and 3 for each per-slot view.
     */
    private int[] dividerIds;
    private int[] userLayoutIds;
    private int[] avatarIds;
    private int[] usernameIds;
    private int[] tapatalkIconIds;
    private int[] vipIconIds;
    private int[] followButtonIds;

    {
        // Runs as an instance initializer, so the tables are filled before the constructor body
        // runs.
        this.dividerIds = new int[]{R.id.divider1, R.id.divider2, R.id.divider3, R.id.divider4};
        this.userLayoutIds = new int[]{R.id.user_layout1, R.id.user_layout2, R.id.user_layout3};
        this.avatarIds = new int[]{R.id.avatar1, R.id.avatar2, R.id.avatar3};
        this.usernameIds = new int[]{R.id.username1, R.id.username2, R.id.username3};
        this.tapatalkIconIds = new int[]{R.id.tapatalk1, R.id.tapatalk2, R.id.tapatalk3};
        this.vipIconIds = new int[]{R.id.vip1, R.id.vip2, R.id.vip3};
        this.followButtonIds = new int[]{R.id.follow1, R.id.follow2, R.id.follow3};
    }
}
