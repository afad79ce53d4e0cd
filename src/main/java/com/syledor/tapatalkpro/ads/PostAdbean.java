/*
 * Holds one ad slot for a post list and builds its view from one of three ad networks, chosen by
 * flags the caller sets beforehand. getPtBannerAdView inflates a container once, stores the
 * activity, adapter, forum and topic in fields, and on its first call starts a single load. The
 * load is a Flurry native fetch if isGemini is set, else a Google publisher banner if isDfp is
 * set, else an AdMob banner if isAdmobe is set. The network callbacks later fill and show the
 * container and call adapter.notifyDataSetChanged so the list redraws the row. Impression pixels
 * go out through trackingAdView at most once per instance, while click pixels go out through
 * trackingAdViewClick on every click.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.flurry.android.ads.FlurryGender;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.syledor.tapatalkpro.bean.AccountHelper;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.ForumLinkBuilder;
import com.syledor.tapatalkpro.util.ForumListUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Pairs ad data from the server (text, links, tracking pixel URLs, network and size flags) with
 * the live views and listeners built for it; the setters must be called before the first
 * getPtBannerAdView call, because that call reads the flags once.
 */
public class PostAdbean implements Serializable {
    private static final long serialVersionUID = -1862217771612282509L;
    private String title;
    private String body;
    private String author;
    private String authorUrl;
    private String authorImg;
    private String views;
    private String BannerURL;
    private String age;
    private String gender;


    private String permLink;


    private String targetUrl;
    private String viewInApp;

    String primaryImpressionPixelUrl;
    private String secondaryImpressionPixelUrl;
    private String SecondaryImpThirdPartyTrackingPixelUrl;
    private String mediation;
    String thirdPartyTrackingPixelUrl;
    /**
     * Of these network flags, getPtBannerAdView reads only isGemini, isDfp and isAdmobe; isFlurry,
     * isMM, isOpenX and isAmazon are reached only through their getters in this class.
     */
    private boolean isFlurry;
    private boolean isMM;
    private boolean isOpenX;
    private boolean isAmazon;
    private boolean isDfp;
    private boolean isAdmobe;
    /**
     * Both banner loaders test is100Height before is250Height, so 320x100 wins if both are set,
     * and 320x50 is used when neither is.
     */
    private boolean is100Height;
    private boolean is250Height;
    private boolean isTest;
    private boolean isGemini;

    /**
     * Makes trackingAdView fire its impression pixels at most once for this bean; setHasTracked
     * can clear it again.
     */
    private boolean hasTracked = false;
    private boolean isPostRelease = true;
    private ForumStatus forumStatus;
    Activity context;

    /**
     * Becomes true after the first getPtBannerAdView call, so later calls for a recycled list row
     * do not start a second load.
     */
    private boolean isGetAdsView = false;
    /**
     * Inflated lazily on the first getPtBannerAdView call and returned by every call; all three
     * load paths show, hide or fill it from their callbacks, so it must exist before any load
     * starts.
     */
    RelativeLayout adOutterContainer = null;
    LinearLayout adInnerContainer;
    LinearLayout whyAds;
    /**
     * Only the Flurry onFetched callback creates this; later getPtBannerAdView calls invalidate it
     * when it exists.
     */
    View nativeAdView;
    BaseAdapter adapter;
    /**
     * Replaced by the instance the Flurry listener receives, whether the fetch succeeded or
     * failed.
     */
    FlurryAdNative mAdNative;
    private Topic topic;

    /**
     * The adapter, forum status and topic are stored in fields before any load starts because the
     * asynchronous callbacks read those fields, not the arguments. On the first call it also wires
     * the why-ads link to open WhyAdsActivity unless StringUtil.shouldHideWhyAds says to hide it.
     * Later calls only refresh the stored references and redraw the native view, so the same
     * container instance is handed back for the row.
     */
    public View getPtBannerAdView(final Activity pactivity, ViewGroup root,BaseAdapter newadapter,ForumStatus newforumStatus, Topic newtopic){
        context = pactivity;
        this.adapter = newadapter;
        this.forumStatus = newforumStatus;
        this.topic = newtopic;
        if (null == adOutterContainer){
            // Inflated against root without attaching, so the layout params fit the list while the
            // adapter stays in charge of adding the view to the list.
            adOutterContainer = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.ad_container, root, false);
            adInnerContainer = (LinearLayout)adOutterContainer.findViewById(R.id.ad);

            whyAds = (LinearLayout) adOutterContainer.findViewById(R.id.why_adl);
            if(!StringUtil.shouldHideWhyAds(pactivity)) {
                whyAds.setVisibility(View.VISIBLE);
                whyAds.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WhyAdsActivity.class);
                        context.startActivity(intent);
                    }
                });
            }else{
                whyAds.setVisibility(View.GONE);
            }
        }

        // The network is chosen in a fixed order: isGemini, then isDfp, then isAdmobe. If none of
        // the three is set, no load starts, but the flag below is still set and the bare container
        // is returned.
        if (!isGetAdsView){
            if(isGemini){
                Log.v("ads", "start to get gemeni ads");
                FlurryAgent.setLogEnabled(true);
                loadYahooFlurryAdInView(pactivity);
            }else if (isDfp){
                getDfpView(pactivity,adapter,forumStatus,topic);
            }else if (isAdmobe){
                getAdmoeView(pactivity,adapter,forumStatus,topic);
            }

            isGetAdsView = true;
        }else{
            // nativeAdView exists only after a Flurry fetch, so for the banner paths this branch
            // does nothing.
            if (null != nativeAdView){
                nativeAdView.invalidate();
            }

        }

        return adOutterContainer;

    }

    /**
     * Reads the gender and birthday from the user's account, passes them to FlurryAgent, and then
     * fetches a native ad whose ad space name is the trimmed body. The result arrives in
     * mAdNativeListener. It reads the context field for AccountHelper, so getPtBannerAdView must
     * already have stored the activity.
     */
    public synchronized void loadYahooFlurryAdInView(final Activity activity){

        FlurryAgent.setLogEnabled(true);
        AccountHelper accountHelper = AccountHelper.getInstance(context);
        // The one-element array only carries the gender code, narrowed to a byte, into
        // FlurryAgent.setGender; the match is case-insensitive and anything besides male or female
        // maps to unknown.
        byte gender[] = new byte[1];
        if(("male").equalsIgnoreCase(accountHelper.getGender())){
            gender[0] = (byte) FlurryGender.MALE.getCode();
        } else if(("female").equalsIgnoreCase(accountHelper.getGender())) {
            gender[0] = (byte) FlurryGender.FEMALE.getCode();
        }else{
            gender[0] = (byte) FlurryGender.UNKNOWN.getCode();
        }
        FlurryAgent.setGender(gender[0]);
        if (AdUserInfo.getBirthday(activity)!=null){
            Date pdate = new Date(System.currentTimeMillis());
            // Subtracts calendar years only, ignoring month and day. For example, a birthday in
            // 1990 seen in 2024 gives 124 - 90 = 34.
            int age = pdate.getYear()-AdUserInfo.getBirthday(activity).getYear();
            FlurryAgent.setAge(age);
        }
        AdUserInfo.refresh(activity);
        mAdNative = new FlurryAdNative(activity, getBody());
        mAdNative.setListener(mAdNativeListener);
        mAdNative.fetchAd();
    }

    /**
     * Receives the Flurry fetch result. Only onFetched builds UI, onClicked fires the click
     * pixels, and the remaining callbacks either log or do nothing.
     */
    private FlurryAdNativeListener mAdNativeListener = new FlurryAdNativeListener() {
        @Override
        public synchronized void onFetched(FlurryAdNative flurryAdNative) {
            Log.v("ads", "get flurry ads success "+PostAdbean.this.hashCode());
            mAdNative = flurryAdNative;

            // The row view is inflated only the first time it is needed, and no parent is given
            // because it is attached to adOutterContainer just below.
            if (nativeAdView == null) {
                nativeAdView = LayoutInflater.from(context).inflate(R.layout.ad_post_item, null);
            }

            TextView summaryText = (TextView) nativeAdView
                    .findViewById(R.id.shortcontent);

            nativeAdView.findViewById(R.id.sponsored);
            TextView underline = (TextView) nativeAdView
                    .findViewById(R.id.author);
            TextView why_ads = (TextView) nativeAdView
                    .findViewById(R.id.why_ads);
            View dotSeperator = nativeAdView
                    .findViewById(R.id.dot2);

            why_ads.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            why_ads.getPaint().setAntiAlias(true);
            adOutterContainer.addView(nativeAdView);
            // Each asset is optional, so every one is null-checked before it is read or bound.
            if (mAdNative.getAsset("source") != null) {
                mAdNative.getAsset("source").loadAssetIntoView(underline);
            }
            if (mAdNative.getAsset("headline") != null) {
                // The text is built from the headline plus " : " plus the summary. For example,
                // headline "New game" and summary "Play now" give "New game : Play now". The text
                // view is set only when a summary asset exists.
                summary = mAdNative.getAsset("headline").getValue() + " : ";
            }

            if (mAdNative.getAsset("summary") != null) {

                summary = summary
                        + mAdNative.getAsset("summary").getValue();
                summaryText.setText(summary);
            }

            // Hands the filled view to the Flurry SDK as the view to watch for this ad's
            // impressions and clicks.
            mAdNative.setTrackingView(nativeAdView);

            if (StringUtil.shouldHideWhyAds(context)) {
                dotSeperator.setVisibility(View.GONE);
                why_ads.setVisibility(View.GONE);
            } else {
                dotSeperator.setVisibility(View.VISIBLE);
                why_ads.setVisibility(View.VISIBLE);

                why_ads.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(context,
                                WhyAdsActivity.class);
                        context.startActivity(intent);

                    }
                });
            }
            // The container is shown and this bean's own impression pixels fire, then notifying
            // the adapter makes the list lay out the row again with the ad in it.
            adOutterContainer.setVisibility(View.VISIBLE);

            trackingAdView(PostAdbean.this);
            adOutterContainer.invalidate();

            adapter.notifyDataSetChanged();
        }

        @Override
        public void onShowFullscreen(FlurryAdNative flurryAdNative) {
            Log.v("ads", "flurry yahoo ads showfull");
        }

        @Override
        public void onCloseFullscreen(FlurryAdNative flurryAdNative) {
            Log.v("ads", "flurry yahoo ads closefull");
        }

        @Override
        public void onAppExit(FlurryAdNative flurryAdNative) {
        }

        @Override
        public void onClicked(FlurryAdNative flurryAdNative) {
            Log.v("ads", "flurry yahoo ads onclick"+PostAdbean.this.hashCode());
            // Flurry reports clicks here, and each one sends the secondary pixels again.
            trackingAdViewClick(PostAdbean.this);

        }

        @Override
        public void onImpressionLogged(FlurryAdNative flurryAdNative) {

        }

        @Override
        public void onExpanded(FlurryAdNative flurryAdNative) {

        }

        @Override
        public void onCollapsed(FlurryAdNative flurryAdNative) {

        }

        @Override
        public void onError(FlurryAdNative flurryAdNative,
                            FlurryAdErrorType flurryAdErrorType, int i) {
            Log.v("ads", "get flurry ads failed "+PostAdbean.this.hashCode()+"errorcode "+i);
            // Only logs and keeps the instance; the container's visibility is left unchanged on
            // this path.
            mAdNative = flurryAdNative;

        }
    };

    /**
     * Holds the headline and summary text built in onFetched. Field initialisers run in textual
     * order, so it is set after the listener is created, but the listener reads it only when a
     * callback runs after construction.
     */
    String summary = "";

    /**
     * Builds a Google publisher banner whose ad unit is the trimmed body and loads it with
     * targeting taken from the theme, forum, topic, user groups and account. On success the banner
     * goes into adInnerContainer after a short delay; on failure the whole slot is hidden.
     * forumStatus is dereferenced without a null check from the forum_id step onward, so it must
     * be non-null.
     */
    public void getDfpView(final Activity activity,final BaseAdapter adapter, final ForumStatus forumStatus,final Topic topic){
        final PublisherAdView view = new PublisherAdView(activity);
        AdSize adSize;
        if(is100Height) {
            // Worked case: is100Height gives 320x100, otherwise is250Height gives 300x250,
            // otherwise 320x50.
            adSize = new AdSize(320, 100);
        }else if(is250Height){
            adSize = new AdSize(300, 250);
        }else{
            adSize = new AdSize(320, 50);
        }
        view.setAdSizes(adSize);
        view.setAdUnitId(getBody());
        LinearLayout.LayoutParams adMobLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        adMobLp.gravity = Gravity.CENTER;
        view.setLayoutParams(adMobLp);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Hiding both containers collapses the slot in the list, and the failed view is
                // destroyed because it will not be reused.
                adOutterContainer.setVisibility(View.GONE);
                adInnerContainer.setVisibility(View.GONE);
                view.destroy();

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                // new Handler() binds to the looper of the thread running this callback, and the
                // view work runs 300 ms later. Any earlier child is removed first, so the
                // container holds only this banner. The impression pixels below fire at once and
                // do not wait for that delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adInnerContainer.getChildCount()>0){
                            adInnerContainer.removeAllViews();
                        }
                        adInnerContainer.setPadding(0,(int)activity.getResources().getDimension(R.dimen.dimen_10),0,(int)activity.getResources().getDimension(R.dimen.dimen_4));
                        adInnerContainer.addView(view);
                        adOutterContainer.setVisibility(View.VISIBLE);
                        adInnerContainer.setVisibility(View.VISIBLE);
                        whyAds.setVisibility(StringUtil.shouldHideWhyAds(context)? View.GONE:View.VISIBLE);
                        adOutterContainer.invalidate();
                        adapter.notifyDataSetChanged();
                    }
                }, 300);

                trackingAdView(PostAdbean.this);
            }

            @Override
            public void onAdOpened() {
                // An opened ad counts as a click and sends the secondary pixels.
                trackingAdViewClick(PostAdbean.this);

            }
        });
            PublisherAdRequest adRequest;
            Bundle extras = new Bundle();
            if (ThemeUtil.isLightTheme(activity)){
                // The Color extra takes one fixed value for light themes and another for dark
                // themes.
                extras.putString("Color","e8e8e8");
            }else{
                extras.putString("Color","1c1d1e");
            }
            if(null!=forumStatus && null != forumStatus.getUrl()){
                String site = StringUtil.getDomain(forumStatus.getUrl());
                String[] sites = site.split("\\.");
                if(sites.length>2){
                    extras.putString("sitename",sites[1]+"."+sites[2]);
                }else{
                    extras.putString("sitename",site);
                }
            }
            final PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder().addNetworkExtras(new AdMobExtras(extras));
            if (null !=topic && null != forumStatus){
                // ForumName joins the forum path names with commas, and BreadCrumb adds "n" before
                // each id and then ends with "n-1". For path ids 3 and 7 this gives "n3,n7,n-1". A
                // single forum with id 3 gives ForumName "General," and BreadCrumb "n3n-1". An
                // empty path leaves both strings empty, but they are still added as targeting.
                ArrayList<Forum> forumList = ForumListUtil.getForumPath(activity,forumStatus.getId().intValue(),topic.getForumId());
                String forumName = "";
                String CategoryStr = "";
                if (!StringUtil.isEmptyList((List) forumList)){
                    String fidStr = "";
                    if(forumList.size() > 1){


                        for(int i=0;i<forumList.size();i++){
                            if(i<(forumList.size()-1)){
                                forumName=forumName+forumList.get(i).getName()+",";
                            }else{
                                forumName=forumName+forumList.get(i).getName();
                            }
                            fidStr=fidStr+"n"+ forumList.get(i).getId()+",";

                        }
                    }else{
                        forumName=forumList.get(0).getName()+",";
                        fidStr="n"+forumList.get(0).getId();
                    }
                    CategoryStr=fidStr+"n-1";
                }

                extras.putString("thread_id",topic.getId());
                extras.putString("ref",ForumLinkBuilder.getTopicUrl(forumStatus,topic.getId(),topic.getTitle(),topic.getForumId(),topic.isAnn()));
                builder.addCustomTargeting("ForumName", forumName).
                        addCustomTargeting("BreadCrumb", CategoryStr).
                        addCustomTargeting("PageType", "thread");
            }

        if (StringUtil.isEmpty(forumStatus.getForumId())){
            builder.addCustomTargeting("forum_id",forumStatus.getForumId());
        }
        if(null!=topic){
            builder.addCustomTargeting("PageID",topic.getId());
            builder.addCustomTargeting("NodeID",topic.getForumId());
            builder.addCustomTargeting("ThreadID",topic.getId());
            if (StringUtil.isEmpty(topic.getTitle())){
                builder.addCustomTargeting("PageTitle",topic.getTitle().trim().replaceAll("\\s+",","));
            }
        }
          if (!StringUtil.isEmpty(forumStatus.tapatalkForum.getUrl())){
              URI uri = URI.create(forumStatus.tapatalkForum.getUrl());
              builder.addCustomTargeting("sitename",uri.getHost()+uri.getPath());
          }
        if (null !=forumStatus.getUserGroupId()){
            // The user group ids are joined with commas and no trailing comma, so ["2","5"]
            // becomes "2,5". An empty list yields "", and then no UsergrpID targeting is added.
            ArrayList<String> userGroupIdList = forumStatus.getUserGroupId();
            String userGroupIdStr = "";
            for (int i=0;i<userGroupIdList.size();i++){
                if (i == (userGroupIdList.size()-1)){
                    userGroupIdStr = userGroupIdStr+ userGroupIdList.get(i);
                }else{
                    userGroupIdStr = userGroupIdStr+ userGroupIdList.get(i)+",";
                }
            }
            if (!StringUtil.isEmpty(userGroupIdStr)){
                builder.addCustomTargeting("UsergrpID",userGroupIdStr);
            }
        }

        if (isTest){
            // Marks the request as coming from a fixed test device when the server flags this ad
            // as a test.
            builder.addTestDevice("2DB3BB929D19913412E10F0CA82F8AE8");
        }
        AccountHelper accountHelper = AccountHelper.getInstance(context);
        // Maps the account gender case-insensitively to the request's gender constants, with
        // unknown for any other value.
        if(("male").equalsIgnoreCase(accountHelper.getGender())){
            builder.setGender(com.google.android.gms.ads.doubleclick.PublisherAdRequest.GENDER_MALE);
        } else if(("female").equalsIgnoreCase(accountHelper.getGender())) {
            builder.setGender(com.google.android.gms.ads.doubleclick.PublisherAdRequest.GENDER_FEMALE);
        }
        else{
            builder.setGender(com.google.android.gms.ads.doubleclick.PublisherAdRequest.GENDER_UNKNOWN);
        }

        if (AdUserInfo.getBirthday(context)!=null){
            builder.setBirthday(AdUserInfo.getBirthday(context));
        }
        AdUserInfo.refresh(context);
        // Turns on the manual impression mode for this publisher request.
        builder.setManualImpressionsEnabled(true);

        adRequest = builder.build();
        view.loadAd(adRequest);

    }

    /**
     * Works like getDfpView but uses a plain AdMob banner with a single size, and passes all
     * targeting as keys in the network extras bundle rather than as custom targeting. forumStatus
     * is used without a null check at its first step, so it must be non-null, and the domain-split
     * sitename step is not done here.
     */
    public void getAdmoeView(final Activity activity,final BaseAdapter adapter, final ForumStatus forumStatus,final Topic topic){
        final AdView view = new AdView(activity);
        AdSize adSize;
        if(is100Height) {
            adSize = new AdSize(320, 100);
        }else if(is250Height){
            adSize = new AdSize(300, 250);
        }else{
            adSize = new AdSize(320, 50);
        }
        view.setAdSize(adSize);
        view.setAdUnitId(getBody());
        LinearLayout.LayoutParams adMobLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        adMobLp.gravity = Gravity.CENTER;
        view.setLayoutParams(adMobLp);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adOutterContainer.setVisibility(View.GONE);
                adInnerContainer.setVisibility(View.GONE);
                view.destroy();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adInnerContainer.getChildCount()>0){
                            adInnerContainer.removeAllViews();
                        }
                        adInnerContainer.setPadding(0,(int)activity.getResources().getDimension(R.dimen.dimen_10),0,(int)activity.getResources().getDimension(R.dimen.dimen_4));
                        adInnerContainer.addView(view);
                        adOutterContainer.setVisibility(View.VISIBLE);
                        adInnerContainer.setVisibility(View.VISIBLE);
                        whyAds.setVisibility(StringUtil.shouldHideWhyAds(context)? View.GONE:View.VISIBLE);
                        adOutterContainer.invalidate();
                        adapter.notifyDataSetChanged();
                    }
                }, 300);
                trackingAdView(PostAdbean.this);
            }
            @Override
            public void onAdOpened() {
                trackingAdViewClick(PostAdbean.this);
            }
        });
        AdRequest adRequest;
        Bundle extras = new Bundle();
        if (ThemeUtil.isLightTheme(activity)){
            extras.putString("Color","e8e8e8");
        }else{
            extras.putString("Color","1c1d1e");
        }

        // These stay empty unless there is a topic, and they are only put into the extras when
        // there is one.
        String forumName = "";
        String CategoryStr = "";

        if (StringUtil.isEmpty(forumStatus.getForumId())){
            extras.putString("forum_id",forumStatus.getForumId());
        }
        if (null != topic){
            // This builds the same ForumName and BreadCrumb strings as getDfpView; for example,
            // ids 3 and 7 give "n3,n7,n-1".
            ArrayList<Forum> forumList = ForumListUtil.getForumPath(activity,forumStatus.getId().intValue(),topic.getForumId());
            if (!StringUtil.isEmptyList((List) forumList)){
                String fidStr = "";
                if(forumList.size() > 1){
                    for(int i=0;i<forumList.size();i++){
                        if(i<(forumList.size()-1)){
                            forumName=forumName+forumList.get(i).getName()+",";
                        }else{
                            forumName=forumName+forumList.get(i).getName();
                        }
                        fidStr=fidStr+"n"+ forumList.get(i).getId()+",";

                    }
                }else{
                    forumName=forumList.get(0).getName()+",";
                    fidStr="n"+forumList.get(0).getId();
                }
                CategoryStr=fidStr+"n-1";
            }

            extras.putString("thread_id",topic.getId());
            extras.putString("ref",ForumLinkBuilder.getTopicUrl(forumStatus,topic.getId(),topic.getTitle(),topic.getForumId(),topic.isAnn()));
            extras.putString("PageID",topic.getId());
            extras.putString("NodeID",topic.getForumId());
            extras.putString("ThreadID",topic.getId());
            if (StringUtil.isEmpty(topic.getTitle())){
                extras.putString("PageTitle",topic.getTitle().trim().replaceAll("\\s+",","));
            }
            extras.putString("ForumName", forumName);
            extras.putString("BreadCrumb", CategoryStr);
            extras.putString("PageType", "thread");

        }
        if (!StringUtil.isEmpty(forumStatus.tapatalkForum.getUrl())){
            URI uri = URI.create(forumStatus.tapatalkForum.getUrl());
            // Host plus path, as in getDfpView; this is the only sitename this path sends.
            extras.putString("sitename",uri.getHost()+uri.getPath());
        }
        if (null !=forumStatus.getUserGroupId()){
            // Comma-joined as in getDfpView, so ["2","5"] becomes "2,5", and it is skipped when
            // empty.
            ArrayList<String> userGroupIdList = forumStatus.getUserGroupId();
            String userGroupIdStr = "";
            for (int i=0;i<userGroupIdList.size();i++){
                if (i == (userGroupIdList.size()-1)){
                    userGroupIdStr = userGroupIdStr+ userGroupIdList.get(i);
                }else{
                    userGroupIdStr = userGroupIdStr+ userGroupIdList.get(i)+",";
                }
            }
            if (!StringUtil.isEmpty(userGroupIdStr)){
                extras.putString("UsergrpID",userGroupIdStr);
            }
        }

        // The bundle is wrapped only after every key has been put, then attached to the request
        // builder.
        AdMobExtras extras1 = new AdMobExtras(extras);
        AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtras(extras1);
        if (isTest){
            builder.addTestDevice("2DB3BB929D19913412E10F0CA82F8AE8");
        }
        AccountHelper accountHelper = AccountHelper.getInstance(context);
        if(("male").equalsIgnoreCase(accountHelper.getGender())){
            builder.setGender(com.google.android.gms.ads.AdRequest.GENDER_MALE);
        } else if(("female").equalsIgnoreCase(accountHelper.getGender())) {
            builder.setGender(com.google.android.gms.ads.AdRequest.GENDER_FEMALE);
        }
        else{
            builder.setGender(com.google.android.gms.ads.AdRequest.GENDER_UNKNOWN);
        }


        if (AdUserInfo.getBirthday(context)!=null){
            builder.setBirthday(AdUserInfo.getBirthday(context));
        }
        AdUserInfo.refresh(context);

        adRequest = builder.build();
        view.loadAd(adRequest);

    }

    /**
     * Sends the primary impression pixel and the third-party pixel, each on its own thread, and
     * skips any URL that is null or empty. The hasTracked guard is this instance's own, even
     * though the URLs are read from adbean; every caller here passes this. hasTracked is set
     * before the threads finish, and exceptions are only printed, so a failed request is not sent
     * again.
     */
    public void trackingAdView(final PostAdbean adbean){
        if (!hasTracked){
            if(adbean.getPrimaryImpressionPixelUrl() != null && (!adbean.getPrimaryImpressionPixelUrl().equals(""))){
                Thread t2 = new Thread()
                {
                    public void run()
                    {
                        try {
                            // The primary pixel uses the two-argument trackPixel with null as the
                            // second argument, while the third-party pixel uses the one-argument
                            // form.
                            PixelTracker.trackPixel(adbean.getPrimaryImpressionPixelUrl(), null);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                t2.start();
            }
            if(adbean.getThirdPartyTrackingPixelUrl()!=null && (!adbean.getThirdPartyTrackingPixelUrl().equals(""))){
                Thread t2 = new Thread()
                {
                    public void run()
                    {
                        try {
                            PixelTracker.trackPixel(adbean.getThirdPartyTrackingPixelUrl());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                t2.start();

            }
            hasTracked = true;
        }
    }

    /**
     * Sends the secondary impression pixel and the secondary third-party pixel on two new threads
     * each time it is called. Unlike trackingAdView it has no once-only guard and no null or empty
     * check, and exceptions are only printed.
     */
    public void trackingAdViewClick(final PostAdbean adbean){

            Thread t2 = new Thread()
            {
                public void run()
                {
                    try {
                        PixelTracker.trackPixel(adbean.getSecondaryImpressionPixelUrl());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            t2.start();
        Thread t3 = new Thread()
        {
            public void run()
            {
                try {
                    PixelTracker.trackPixel(adbean.getSecondaryImpThirdPartyTrackingPixelUrl());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t3.start();
            }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Null or empty gives "", otherwise the trimmed text. The loaders use this value as the Flurry
     * ad space and as the Google ad unit id.
     */
    public String getBody() {

        if(!StringUtil.isEmpty(body)){
            return body.trim();
        }else{
            return "";

        }
    }
    public void setBody(String body) {
        this.body = body;
    }
    public String getAuthor() {
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public String getAuthorUrl() {
        return authorUrl;
    }
    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }
    public String getAuthorImg() {
        return authorImg;
    }
    public void setAuthorImg(String authorImg) {
        this.authorImg = authorImg;
    }
    public String getViews() {
        return views;
    }
    public void setViews(String views) {
        this.views = views;
    }
    public String getBannerURL() {
        return BannerURL;
    }
    public void setBannerURL(String bannerURL) {
        BannerURL = bannerURL;
    }
    public String getPrimaryImpressionPixelUrl() {
        return primaryImpressionPixelUrl;
    }
    public void setPrimaryImpressionPixelUrl(String primaryImpressionPixelUrl) {
        this.primaryImpressionPixelUrl = primaryImpressionPixelUrl;
    }
    public String getSecondaryImpressionPixelUrl() {
        return secondaryImpressionPixelUrl;
    }
    public void setSecondaryImpressionPixelUrl(String secondaryImpressionPixelUrl) {
        this.secondaryImpressionPixelUrl = secondaryImpressionPixelUrl;
    }
    public String getSecondaryImpThirdPartyTrackingPixelUrl() {
        return SecondaryImpThirdPartyTrackingPixelUrl;
    }

    public void setSecondaryImpThirdPartyTrackingPixelUrl(
            String secondaryImpThirdPartyTrackingPixelUrl) {
        SecondaryImpThirdPartyTrackingPixelUrl = secondaryImpThirdPartyTrackingPixelUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
    public String getViewInApp() {
        return viewInApp;
    }
    public void setViewInApp(String viewInApp) {
        this.viewInApp = viewInApp;
    }

    public String getPermLink() {
        return permLink;
    }
    public void setPermLink(String permLink) {
        this.permLink = permLink;
    }

    /**
     * Reports whether the impression pixels were already sent; setting it to false lets
     * trackingAdView send them again.
     */
    public boolean isHasTracked() {
        return hasTracked;
    }
    public void setHasTracked(boolean hasTracked) {
        this.hasTracked = hasTracked;
    }
    /**
     * Starts true and is only read and written through this pair in this class.
     */
    public boolean isPostRelease() {
        return isPostRelease;
    }
    public void setPostRelease(boolean isPostRelease) {
        this.isPostRelease = isPostRelease;
    }


    public String getThirdPartyTrackingPixelUrl() {
        return thirdPartyTrackingPixelUrl;
    }
    public void setThirdPartyTrackingPixelUrl(String thirdPartyTrackingPixelUrl) {
        this.thirdPartyTrackingPixelUrl = thirdPartyTrackingPixelUrl;
    }
    public String getMediation() {
        return mediation;
    }
    public void setMediation(String mediation) {
        this.mediation = mediation;
    }
    public boolean isFlurry() {
        return isFlurry;
    }
    public void setFlurry(boolean isFlurry) {
        this.isFlurry = isFlurry;
    }
    public boolean isAmazon() {
        return isAmazon;
    }
    public void setAmazon(boolean isAmazon) {
        this.isAmazon = isAmazon;
    }
    public boolean isDfp() {
        return isDfp;
    }
    public void setDfp(boolean isDfp) {
        this.isDfp = isDfp;
    }
    public boolean isAdmobe() {
        return isAdmobe;
    }
    public void setAdmobe(boolean isAdmobe) {
        this.isAdmobe = isAdmobe;
    }
    public boolean isMM() {
        return isMM;
    }
    public void setMM(boolean isMM) {
        this.isMM = isMM;
    }
    public boolean isOpenX() {
        return isOpenX;
    }
    public void setOpenX(boolean isOpenX) {
        this.isOpenX = isOpenX;
    }
    /**
     * getDfpView and getAdmoeView both read this before is250Height, so it takes precedence when
     * both are true.
     */
    public boolean isIs100Height() {
        return is100Height;
    }
    public void setIs100Height(boolean is100Height) {
        this.is100Height = is100Height;
    }
    public boolean isIs250Height() {
        return is250Height;
    }
    public void setIs250Height(boolean is250Height) {
        this.is250Height = is250Height;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }
    public void setAge(String age) {
        this.age = age;
    }
    /**
     * When true, both banner loaders register the fixed test device on their request builder.
     */
    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    /**
     * When true, getPtBannerAdView starts a Flurry native fetch ahead of checking the DFP and
     * AdMob flags.
     */
    public boolean isGemini() {
        return isGemini;
    }

    public void setIsGemini(boolean isGemini) {
        this.isGemini = isGemini;
    }

}
