/*
 * Builds one row of a profile and settings list, where each instance holds a single ItemType fixed
 * at construction and createView switches on it to pick a layout and fill it. Header rows read the
 * login state from UserSession and the avatar and follow counts from AccountHelper, while spacer
 * and divider rows are plain Views sized in code and coloured by the current theme. Icon-and-label
 * rows and plain-text rows take their text from string resources, and their icons are looked up by
 * drawable name at run time. getItemType returns the stored type to callers.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.AccountHelper;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.ResourceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class EntryProfileItem
{
    /**
     * Set once in the constructor; it alone decides which layout createView builds.
     */
    private ItemType itemType;
    /**
     * This field and the three below are overwritten by each createView call, so they hold the
     * values of the latest call only.
     */
    private Activity         activity;
    private View             convertView;
    private ViewGroup        parent;
    private int              position;

    public EntryProfileItem(ItemType profileItemType)
    {
        itemType = profileItemType;
    }

    /**
     * Each call builds a new View and never reuses convertView_, which is only stored. The default
     * branch returns null, which only a constant with no case below can reach.
     */
    public final View createView(Activity activity_, int position,
            View convertView_, ViewGroup parent_)
    {
      this.activity = activity_;
      this.position = position;
      this.convertView = convertView_;
      this.parent = parent_;
      View currentView;
      switch(this.itemType)
      {
      // These three header kinds share one layout and differ only in the subtitle, avatar source,
      // VIP badge and trailing arrow.
      case Profile:
      case UnConfirmEmail:
      case SilentTid:
        currentView = activity.getLayoutInflater().inflate(R.layout.profile_item, parent,
            false);
        ImageView imageview = (ImageView)currentView.findViewById(R.id.profile_avatar);
        View nameLayout = currentView.findViewById(R.id.profile_name_layout);
        TextView more_text = (TextView)currentView.findViewById(R.id.profile_moreinfo);
        TextView name = (TextView)currentView.findViewById(R.id.profile_name);
        ImageView vip = (ImageView)currentView.findViewById(R.id.profile_vip);
        View enter_img = currentView.findViewById(R.id.profile_enter_img);
        // SilentTid and UnConfirmEmail show a subtitle, the latter in orange, and a plain Profile
        // hides it.
        if (this.itemType == ItemType.SilentTid)
        {
          more_text.setText(R.string.profile_notid_detail_text);
          more_text.setVisibility(View.VISIBLE);
        }
        else if (this.itemType == ItemType.UnConfirmEmail)
        {
          more_text.setText(R.string.confirm_email);
          more_text.setTextColor(activity.getResources().getColor(R.color.text_orange_41));
          more_text.setVisibility(View.VISIBLE);
        }
        else
        {
          more_text.setVisibility(View.GONE);
        }
        // SilentTid always shows a bundled default avatar. The other kinds load the account's
        // avatar URL with a default drawable as placeholder.
        if (this.itemType == ItemType.SilentTid)
          imageview.setImageResource(ResourceUtil.getDrawableId("default_profile_avatar", activity));
        else
          ImageLoader.loadImage(AccountHelper.getInstance((Context) activity).getAvatarUrl(), imageview, ResourceUtil.getDrawableId("default_avatar_profile", activity));
        // A logged-in user shows the username and a silent user hides the name area. Anyone else
        // shows the guest label.
        String nameString = "";
        if (UserSession.getInstance(activity).isLoggedIn())
          nameString = UserSession.getInstance(activity).getUsername();
        else if (UserSession.getInstance(activity).isSilentUser())
          nameLayout.setVisibility(View.GONE);
        else
          nameString = activity.getString(R.string.fav_guest_label);
        name.setText(nameString);
        // The VIP badge appears only on a Profile row of a VIP user.
        if ((this.itemType == ItemType.Profile) && (UserSession.getInstance(activity).isVip()))
        {
          vip.setVisibility(View.VISIBLE);
          vip.setImageResource(R.drawable.ic_vip);
        }
        else
        {
          vip.setVisibility(View.GONE);
        }
        // The trailing arrow is hidden on a plain Profile row and shown on the other two kinds.
        if (this.itemType == ItemType.Profile)
          enter_img.setVisibility(View.GONE);
        else
          enter_img.setVisibility(View.VISIBLE);
        break;
      // Shows follower and following counts, where a zero count is drawn in a muted colour picked
      // by theme and a non-zero count keeps the layout's colour.
      case FollowList:
        currentView = activity.getLayoutInflater().inflate(R.layout.profile_item_follow_layout, parent, false);
        View followerDiv = currentView.findViewById(R.id.profile_item_follower_area);
        View followingDiv = currentView.findViewById(R.id.profile_item_following_area);
        TextView followerTv = (TextView)currentView.findViewById(R.id.profile_item_follower_number);
        TextView followingTv = (TextView)currentView.findViewById(R.id.profile_item_following_number);
        TextView followerTitle = (TextView)currentView.findViewById(R.id.profile_item_follower_text);
        TextView followingTitle = (TextView)currentView.findViewById(R.id.profile_item_following_text);
        AccountHelper accountBean = AccountHelper.getInstance((Context) activity);
        if (ThemeUtil.isLightTheme(activity))
        {
          if (accountBean.getFollowingCount() == 0)
          {
            followingTv.setTextColor(activity.getResources().getColor(R.color.grey_cccc));
            followingTitle.setTextColor(activity.getResources().getColor(R.color.grey_cccc));
          }
          if (accountBean.getFollowerCount() == 0)
          {
            followerTv.setTextColor(activity.getResources().getColor(R.color.grey_cccc));
            followerTitle.setTextColor(activity.getResources().getColor(R.color.grey_cccc));
          }
        }
        else
        {
          if (accountBean.getFollowingCount() == 0)
          {
            followingTv.setTextColor(activity.getResources().getColor(R.color.follow_disable_dark));
            followingTitle.setTextColor(activity.getResources().getColor(R.color.follow_disable_dark));
          }
          if (accountBean.getFollowerCount() == 0)
          {
            followerTv.setTextColor(activity.getResources().getColor(R.color.follow_disable_dark));
            followerTitle.setTextColor(activity.getResources().getColor(R.color.follow_disable_dark));
          }
        }
        followerTv.setText(String.valueOf(accountBean.getFollowerCount()));
        followingTv.setText(String.valueOf(accountBean.getFollowingCount()));
        // A count of 0 disables its area. For example, 0 followers and 5 following gives a
        // disabled follower area showing a muted "0" beside an enabled "5".
        followerDiv.setEnabled(accountBean.getFollowerCount() > 0);
        followingDiv.setEnabled(accountBean.getFollowingCount() > 0);
        break;
      // Empty spacer rows take a height from StringUtil.dpToPx, 30 for Space and 14 for
      // NarrowSpace.
      case Space:
      case NarrowSpace:
        currentView = new View(activity);
        int height = 0;
        if (this.itemType == ItemType.Space)
          height = StringUtil.dpToPx(activity, 30.0F);
        else if (this.itemType == ItemType.NarrowSpace) {
          height = StringUtil.dpToPx(activity, 14.0F);
        }
        // -1 is MATCH_PARENT, so the spacer spans the list's full width.
        currentView.setLayoutParams(new AbsListView.LayoutParams(-1, height));
        if (ThemeUtil.isLightTheme(activity))
          currentView.setBackgroundResource(R.color.background_gray_f0);
        else
          currentView.setBackgroundResource(R.color.background_white_d);
        break;
      // Rows with an icon and a label, where the inner switch picks the string and looks up the
      // icon's drawable id by name.
      case Setting:
      case PushSetting:
      case FeedSetting:
      case EditProfile:
        currentView = activity.getLayoutInflater().inflate(R.layout.profile_item_image_text, parent,
            false);
        TextView textView = (TextView)currentView.findViewById(R.id.profile_item_image_text);
        ImageView icon = (ImageView)currentView.findViewById(R.id.profile_item_image_text_icon);
        String labelString = "";
        int imageId = 0;
        switch(this.itemType)
        {
        case Setting:
          labelString = activity.getString(R.string.Settings);
          imageId = ResourceUtil.getDrawableId("ic_profile_setting", activity);
          break;
        case PushSetting:
          labelString = activity.getString(R.string.settings_pushnotifications);
          imageId = ResourceUtil.getDrawableId("ic_profile_notification", activity);
          break;
        case FeedSetting:
          labelString = activity.getString(R.string.settings_feedpersonalization);
          imageId = ResourceUtil.getDrawableId("ic_feedsetting", activity);
          break;
        case EditProfile:
          labelString = activity.getString(R.string.edit_profile);
          imageId = ResourceUtil.getDrawableId("ic_profile_editprofile", activity);
        // EditProfile has no break of its own and falls into default, which only breaks.
        default:
          break;
        }
        textView.setText(labelString);
        icon.setImageResource(imageId);
        break;
      // Rows with a text label only, and the inner switch picks the string for each kind.
      case AppVer:
      case SignOut:
      case Vip:
      case ConnectUs:
      case CreateProboardForum:
        currentView = activity.getLayoutInflater().inflate(R.layout.profile_item_plain_text, parent,
            false);
        TextView textView1 = (TextView)currentView.findViewById(R.id.profile_item_plain_text);
        String labelString1 = "";
        switch (this.itemType)
        {
        case AppVer:
          // The app version from StringUtil.getAppVersion is put into the app_version format
          // string.
          labelString1 = activity.getString(R.string.app_version, new Object[] { StringUtil.getAppVersion((Context) activity) });
          break;
        case SignOut:
          labelString1 = activity.getString(R.string.ics_slidingmenu_signout);
          break;
        case Vip:
          labelString1 = activity.getString(R.string.settings_upgrade_vip);
          break;
        case ConnectUs:
          labelString1 = activity.getString(R.string.connect_us);
          break;
        case CreateProboardForum:
          labelString1 = activity.getString(R.string.settings_create_forum_text);
          break;
        default:
          break;
        }
        textView1.setText(labelString1);
        break;
      // Dividers are full-width rows one pixel high, with separate light and dark colours for
      // outer and inner dividers.
      case DividerOuter:
      case DividerInner:
        currentView = new View(activity);
        currentView.setLayoutParams(new AbsListView.LayoutParams(-1, 1));
        if (this.itemType == ItemType.DividerOuter)
        {
          if (ThemeUtil.isLightTheme(activity))
            currentView.setBackgroundResource(R.color.divider1_l);
          else
            currentView.setBackgroundResource(R.color.divider7_d);
        }
        else if (this.itemType == ItemType.DividerInner)
        {
          if (ThemeUtil.isLightTheme(activity))
            currentView.setBackgroundResource(R.color.divider6_l);
          else
            currentView.setBackgroundResource(R.color.glay_242526);
        }
        break;
      // A section header, and SectionCPF is the only section kind the inner switch handles.
      case SectionCPF:
        currentView = activity.getLayoutInflater().inflate(R.layout.profile_item_section, parent,
            false);
        TextView section = (TextView)currentView.findViewById(R.id.profile_item_section_tv);
        switch (this.itemType)
        {
        case SectionCPF:
          section.setText(activity.getString(R.string.settings_create_forum_group_title));
          break;
        default:
          break;
        }
        break;
      default:
        currentView = null;
      }
      return currentView;
    }

    /**
     * Returns the type fixed at construction, which never changes after that.
     */
    public final ItemType getItemType()
    {
        return this.itemType;
    }

    /**
     * createView has a case for each of these constants, so adding one without a case makes
     * createView return null.
     */
    public enum ItemType
    {
        Profile, UnConfirmEmail, SilentTid, FollowList, Space, NarrowSpace, Setting, ConnectUs, Vip, PushSetting, FeedSetting, EditProfile, AppVer, SignOut, CreateProboardForum, DividerOuter, DividerInner, SectionCPF;

    }

}
