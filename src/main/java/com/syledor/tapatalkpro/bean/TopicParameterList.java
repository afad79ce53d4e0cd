/*
 * Serializable holder for display and tracking options that travel with topic lists: many boolean
 * flags, a few strings, a card position and status, a scroll state, a forum reference and a list
 * adapter. Callers fill it through setters and read it back through getters, and nothing here acts
 * on the values. The constructor gives most strings "" so their getters return empty rather than
 * null, and the card status falls back to middle on first read.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tools.BaseListAdapter;

import java.io.Serializable;

public class TopicParameterList implements Serializable{
    /**
     * Every boolean flag starts false, whether the constructor assigns it or Java's default does;
     * flags the constructor skips, such as isFeedTopic, isSelect, isThump and is2Gstate, change
     * only through their setters.
     */
    private boolean isHiddenActionView;
    private boolean isProfileCard;
    private boolean isHomeCard;
    private boolean isSearchTagCard;
    private boolean isObSearchCard;
    private boolean isPostSearchCard;
    private boolean isHomeUnreadTab;
    private boolean isHomeSubscribeTab;
    private boolean isFollowedForum;
    private boolean isAnnouncementTopic;
    private boolean isUserFeedTopic;
    private boolean isFeedTopic;
    private boolean isForumFeedTopic;
    private boolean isSubForumCard;
    private boolean is2Gstate;
    /**
     * Left null until set; getCardPositionStatus substitutes middle.
     */
    private CardPositionStatus cardPositionStatus;
    private boolean isSelect;
    private boolean isThump;
    /**
     * Not assigned in the constructor, so unlike tabType, profileType, element and eventName it
     * stays null until setTrackEventName is called.
     */
    private String trackEventName;
    private boolean isSubforumEvent;
    private boolean isSubscrib;
    private boolean hasPhoto;
    private TapatalkForum tapatalkForum;
    /**
     * Starts as "" from the constructor; the tapatalkForum object beside it is set separately and
     * stays null until setTapatalkForum is called.
     */
    private String tapatalkForumId;
    private String tabType;
    private String profileType;
    private String element;
    private String eventName;
    /**
     * cardPosition and scrollState both start at 0.
     */
    private int cardPosition;
    private int scrollState;
    private boolean needRecordAmplitude;
    private boolean needSetPaddingTop;
    /**
     * Held by reference and returned as given; null until setNotifyDataSetChangedInterface is
     * called.
     */
    private BaseListAdapter notifyDataSetChangedInterface;

    /**
     * The explicit false and 0 assignments match Java's defaults; the string assignments are what
     * matter, because they replace null with "".
     */
    public TopicParameterList() {
        tapatalkForumId = "";
        isHomeCard = false;
        isSearchTagCard = false;
        isObSearchCard = false;
        isPostSearchCard = false;
        isHomeUnreadTab = false;
        isHomeSubscribeTab = false;
        isProfileCard = false;
        isHiddenActionView = false;
        isAnnouncementTopic = false;
        isFollowedForum = false;
        cardPosition = 0;
        needRecordAmplitude = false;
        tabType = "";
        profileType = "";
        element = "";
        eventName = "";
        needSetPaddingTop = false;
        hasPhoto = false;
    }

    /**
     * The first read that finds null writes middle into the field, so later reads and
     * serialization also see middle; passing null to the setter brings this fallback back on the
     * next read.
     */
    public CardPositionStatus getCardPositionStatus() {
        if (cardPositionStatus == null){
            cardPositionStatus = CardPositionStatus.middle;
        }
        return cardPositionStatus;
    }

    public void setCardPositionStatus(CardPositionStatus cardPositionStatus) {
        this.cardPositionStatus = cardPositionStatus;
    }

    public boolean isPostSearchCard() {
        return isPostSearchCard;
    }

    /**
     * Setter names are not uniform: setIsPostSearchCard, setIsHomeCard, setIsObSearchCard and
     * setIsHomeSubscribeTab carry an Is prefix while the others do not, so check the exact name
     * before calling.
     */
    public void setIsPostSearchCard(boolean isPostSearchCard) {
        this.isPostSearchCard = isPostSearchCard;
    }

 public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

 public boolean isHomeCard() {
        return isHomeCard;
    }

    public void setIsHomeCard(boolean isHomeCard) {
        this.isHomeCard = isHomeCard;
    }

 public boolean isNeedSetPaddingTop() {
        return needSetPaddingTop;
    }

    public void setNeedSetPaddingTop(boolean needSetPaddingTop) {
        this.needSetPaddingTop = needSetPaddingTop;
    }

 public boolean isNeedRecordAmplitude() {
        return needRecordAmplitude;
    }

    public void setNeedRecordAmplitude(boolean needRecordAmplitude) {
        this.needRecordAmplitude = needRecordAmplitude;
    }

 public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

 public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

 public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

 public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

 public int getCardPosition() {
        return cardPosition;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

 public boolean isFollowedForum() {
        return isFollowedForum;
    }

    public void setFollowedForum(boolean followedForum) {
        isFollowedForum = followedForum;
    }

 public boolean isObSearchCard() {
        return isObSearchCard;
    }

    public void setIsObSearchCard(boolean obSearchCard) {
        isObSearchCard = obSearchCard;
    }

 public boolean isSearchTagCard() {
        return isSearchTagCard;
    }

    public void setSearchTagCard(boolean searchTagCard) {
        isSearchTagCard = searchTagCard;
    }

 public String getTrackEventName() {
        return trackEventName;
    }

    public void setTrackEventName(String trackEventName) {
        this.trackEventName = trackEventName;
    }

 public boolean isSubforumEvent() {
        return isSubforumEvent;
    }

    public void setSubforumEvent(boolean subforumEvent) {
        isSubforumEvent = subforumEvent;
    }

 public boolean isHiddenActionView() {
        return isHiddenActionView;
    }

    public void setHiddenActionView(boolean hiddenActionView) {
        isHiddenActionView = hiddenActionView;
    }

 public boolean isProfileCard() {
        return isProfileCard;
    }

    public void setProfileCard(boolean profileCard) {
        isProfileCard = profileCard;
    }

 public boolean isHomeUnreadTab() {
        return isHomeUnreadTab;
    }

    public void setHomeUnreadTab(boolean homeUnreadTab) {
        isHomeUnreadTab = homeUnreadTab;
    }

 public boolean isHomeSubscribeTab() {
        return isHomeSubscribeTab;
    }

    public void setIsHomeSubscribeTab(boolean homeSubscribeTab) {
        isHomeSubscribeTab = homeSubscribeTab;
    }

 /**
  * Holds whatever int the caller passes; no range is checked here.
  */
 public int getScrollState() {
        return scrollState;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

 public BaseListAdapter getNotifyDataSetChangedInterface() {
        return notifyDataSetChangedInterface;
    }

    public void setNotifyDataSetChangedInterface(
            BaseListAdapter notifyDataSetChangedInterface) {
        this.notifyDataSetChangedInterface = notifyDataSetChangedInterface;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isThump() {
        return isThump;
    }

    public void setThump(boolean isThump) {
        this.isThump = isThump;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public boolean isIs2Gstate() {
        return is2Gstate;
    }

    public void setIs2Gstate(boolean is2Gstate) {
        this.is2Gstate = is2Gstate;
    }

    /**
     * Exposes the fixed serial version id declared at the bottom of the class.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public boolean isUserFeedTopic() {
        return isUserFeedTopic;
    }

    public void setUserFeedTopic(boolean isUserFeedTopic) {
        this.isUserFeedTopic = isUserFeedTopic;
    }

    public boolean isFeedTopic() {
        return isFeedTopic;
    }

    public void setFeedTopic(boolean isFeedTopic) {
        this.isFeedTopic = isFeedTopic;
    }

    public boolean isSubForumCard() {
        return isSubForumCard;
    }

    public void setSubForumCard(boolean isSubForumCard) {
        this.isSubForumCard = isSubForumCard;
    }

    public boolean isSubscrib() {
        return isSubscrib;
    }

    public void setSubscrib(boolean isSubscrib) {
        this.isSubscrib = isSubscrib;
    }

    /**
     * Reads the isForumFeedTopic field; the getter and setter use the ForumHomeTopic name while
     * the field uses ForumFeedTopic, so both names refer to the same flag.
     */
    public boolean isForumHomeTopic() {
        return isForumFeedTopic;
    }

    /**
     * Writes isForumFeedTopic, the same flag that isForumHomeTopic returns.
     */
    public void setForumHomeTopic(boolean isForumHomeTopic) {
        this.isForumFeedTopic = isForumHomeTopic;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public boolean isAnnouncementTopic() {
        return isAnnouncementTopic;
    }

    public void setAnnouncementTopic(boolean isAnnouncementTopic) {
        this.isAnnouncementTopic = isAnnouncementTopic;
    }

    /**
     * A fixed id keeps previously serialized instances readable after compatible changes, since
     * Java would otherwise compute an id from the class shape.
     */
    private static final long serialVersionUID = -6877422576404687351L;
}
