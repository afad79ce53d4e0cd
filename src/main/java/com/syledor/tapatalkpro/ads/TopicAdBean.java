/*
 * Models one ad shown among topic rows and renders it in one of three ways: a text row built from
 * the bean's own fields, a row filled from a fetched Flurry native ad when isGemini is set, or a
 * 320x50 DFP or AdMob banner placed in an inflated container. The body string serves as the ad
 * text in the first case and as the ad unit or ad space id in the others. Primary impression
 * pixels fire at most once per bean through trackingAdViewShow, while clicks and ad opens fire the
 * secondary pixels every time. For the native path, loadYahooFlurryAdInView must deliver an ad
 * through its listener before getNativeAdView can fill the row, and getBannerAdView requests a
 * banner only once per bean and then reuses its container.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.syledor.tapatalkpro.activity.forum.ForumActivityBridge;
import com.syledor.tapatalkpro.bean.AccountHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds the ad data set through its setters, together with the view and SDK state that the
 * rendering and tracking methods below fill in and share.
 */
public class TopicAdBean implements Serializable {
    
    private static final long serialVersionUID = 1L;
    public TopicAdBean(){
    }
    private String title;
    private String author;
    private String authorUrl;
    private String authorImg;
    private String views;
    /**
     * Package-private so the tracking threads started in trackingAdViewShow can read it; a null or
     * empty value means no primary pixel is sent.
     */
    String primaryImpressionPixelUrl;
    private String secondaryImpressionPixelUrl;
    /**
     * Sent as the second argument to PixelTracker for the third-party and both secondary pixels,
     * and passed to the in-app view as the "permanentLink" extra.
     */
    String permanentLink;
    /**
     * Plain-row text for the non-Gemini row, and for banners and Flurry the ad unit or ad space id
     * passed to the SDK.
     */
    private String body;
    String thirdPartyTrackingPixelUrl;
    private String SecondaryImpThirdPartyTrackingPixelUrl;
    private String VideoTrackingPixelUrl;
    private String trackShareLink;
    private int tFid;
    private String permLink;
    /**
     * Kept only through its accessors; no branch in this class reads it.
     */
    private String isFlurry;
    /**
     * Defaults to true and reaches the in-app view as the "ispostrelease" extra.
     */
    private boolean isPostRelease =true;
    private boolean isTest;
    /**
     * Chooses the fetched Flurry native ad over the plain text row in getNativeAdView.
     */
    private boolean isGemini = false;
    /**
     * Checked before isAdmobe in loadAdView, so when both are set only a DFP banner is requested.
     */
    private boolean isDfp;
    private boolean isAdmobe;
    private String shareTrackinUrl;
    private String targetUrl;
    private String viewInApp;
    /**
     * Once true, trackingAdViewShow sends nothing more, so binding the same bean again does not
     * repeat primary impressions.
     */
    private boolean hasTracked = false;
    /**
     * Filled only by the listener's onFetched; until then the native row is returned without ad
     * content.
     */
    FlurryAdNative mAdNative;
    /**
     * Null until the first getBannerAdView call inflates it; later calls return this same
     * container.
     */
    RelativeLayout adOutterContainer = null;
    LinearLayout adInnerContainer;
    private ForumStatus forumStatus;
    /**
     * Set only by getBannerAdView and used for the banner requests and for the why-ads check in
     * getNativeAdView.
     */
    Activity context ;
    /**
     * Told through onAction each time a loaded banner has been placed in the container.
     */
    AdDismissListener adapter;

    public void settFid(int tFid) {
        this.tFid = tFid;
    }

    public static final String SER_FORUM_STATUS_KEY = "com.syledor.tapatalkpro.ads.TopicAdBean";
    public final static String ISSUBSCRIBEEDTAB = "isSubscribedTab";
    public final static String SHOWFORUMNAME = "showForumName";
    public final static String SHOWSELECTBG = "showSelectBg";

    public FlurryAdNative getAdNative() {
        return mAdNative;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getAuthor() {
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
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
    public void setPrimaryImpressionPixelUrl(String primaryImpressionPixelUrl) {
        this.primaryImpressionPixelUrl = primaryImpressionPixelUrl;
    }

    /** secondaryImpressionPixelUrl **/
    public String getSecondaryImpressionPixelUrl() {
        return secondaryImpressionPixelUrl;
    }

    public void setSecondaryImpressionPixelUrl(String secondaryImpressionPixelUrl) {
        this.secondaryImpressionPixelUrl = secondaryImpressionPixelUrl;
    }

    /** thirdPartyTrackingPixelUrl **/
    public String getThirdPartyTrackingPixelUrl() {
        return thirdPartyTrackingPixelUrl;
    }

    public void setThirdPartyTrackingPixelUrl(String thirdPartyTrackingPixelUrl) {
        this.thirdPartyTrackingPixelUrl = thirdPartyTrackingPixelUrl;
    }

    /** permanent link **/
    public String getPermanentLink() {
        return permanentLink;
    }

    public void setPermanentLink(String permanentLink) {
        this.permanentLink = permanentLink;
    }

    /** body **/
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** trackShareLink **/
    public String getTrackShareLink() {
        return trackShareLink;
    }

    public void setTrackShareLink(String trackShareLink) {
        this.trackShareLink = trackShareLink;
    }

    public String getSecondaryImpThirdPartyTrackingPixelUrl() {
        return SecondaryImpThirdPartyTrackingPixelUrl;
    }

    public void setSecondaryImpThirdPartyTrackingPixelUrl(
            String secondaryImpThirdPartyTrackingPixelUrl) {
        SecondaryImpThirdPartyTrackingPixelUrl = secondaryImpThirdPartyTrackingPixelUrl;
    }

    public String getVideoTrackingPixelUrl() {
        return VideoTrackingPixelUrl;
    }

    public void setVideoTrackingPixelUrl(String videoTrackingPixelUrl) {
        VideoTrackingPixelUrl = videoTrackingPixelUrl;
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

    public boolean isPostRelease() {
        return isPostRelease;
    }

    public void setPostRelease(boolean isPostRelease) {
        this.isPostRelease = isPostRelease;
    }

    public String getPermLink() {
        return permLink;
    }

    public void setPermLink(String permLink) {
        this.permLink = permLink;
    }

    public String getShareTrackinUrl() {
        return shareTrackinUrl;
    }

    public void setShareTrackinUrl(String shareTrackinUrl) {
        this.shareTrackinUrl = shareTrackinUrl;
    }

    public String getIsFlurry() {
        return isFlurry;
    }

    public void setIsFlurry(String isFlurry) {
        this.isFlurry = isFlurry;
    }

    public boolean isGemini() {
        return isGemini;
    }

    public void setGemini(boolean isGemini) {
        this.isGemini = isGemini;
    }

    public boolean isDfp() {
        return isDfp;
    }

    public void setIsDfp(boolean isDfp) {
        this.isDfp = isDfp;
    }

    public boolean isAdmobe() {
        return isAdmobe;
    }

    public void setAdmobe(boolean isAdmobe) {
        this.isAdmobe = isAdmobe;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean isTest) {
        this.isTest = isTest;
    }
    /**
     * The holder of the row most recently bound by getNativeAdView.
     */
    private AdViewHolder holder;
    /**
     * Once set, loadAdView requests nothing further, so a banner that failed to load is not
     * requested again for this bean.
     */
    private boolean isGetAdsView = false;
    /**
     * Kept so the why-ads click listener can reach the activity after this method returns.
     */
    ForumActivityBridge mStatus;
    
    /**
     * Binds the ad into a list row, reusing convertView only when its tag is an AdViewHolder and
     * otherwise inflating a fresh row and caching its child views in a new holder; the positionMap
     * argument is not read.
     */
    public View getNativeAdView(HashMap positionMap, View convertView,
            ForumActivityBridge mStatus) {
        this.mStatus = mStatus;
        if(convertView!= null && convertView.getTag() != null && convertView.getTag() instanceof AdViewHolder)
            holder = (AdViewHolder)convertView.getTag();
        else{
            holder = new AdViewHolder();
            // Inflated with a null parent, so the list adapter attaches the returned view itself.
            View adContainer = LayoutInflater.from(mStatus.getActivity()).inflate(R.layout.aditem, null); 
            holder.itemView = adContainer;
            holder.cardView= (CardView) adContainer.findViewById(R.id.cardview_layout);
            holder.contentView = (TtfTypeTextView) adContainer.findViewById(R.id.shortcontent);
            holder.authorView = (TextView) adContainer.findViewById(R.id.author);
            holder.firstDot = (TextView) adContainer.findViewById(R.id.dot1);
            holder.secondDot = (View) adContainer.findViewById(R.id.dot2);
            holder.sponsoredView = (TextView) adContainer.findViewById(R.id.sponsored);
            holder.whyAdsView = (View) adContainer.findViewById(R.id.why_ads);
            adContainer.setTag(holder);
            convertView = adContainer;
        }
        
        // Plain row: the author goes in the author view, and the title plus the cleaned body fill
        // the content view.
        if(!isGemini){
            holder.authorView.setText(""+ author);
            String content = body;
            // Strip BBCode tags from the ad body
            content = content.replaceAll("\\[b\\]", "");
            content = content.replaceAll("\\[\\/b\\]", "");
            content = content.replaceAll("\\[u\\]", "");
            content = content.replaceAll("\\[\\/u\\]", "");
            content = content.replaceAll("\\[i\\]", "");
            content = content.replaceAll("\\[\\/i\\]", "");
            content = content.replaceAll("\r\n", "");
            content = content.replaceAll("\\[youtube\\]", "");
            content = content.replaceAll("\\[\\/youtube\\]", "");
            content = content.replaceAll("\\[url\\]", "");
            content = content.replaceAll("\\[\\/url\\]", "");
            content = content.replaceAll("\\[img\\]", "");
            content = content.replaceAll("\\[\\/img\\]", "");

            // One non-overlapping pass, so "a\n\n\nb" becomes "a\n\nb" rather than a single line
            // break.
            content = content.replaceAll("\n\n", "\n");
            // A title "Deal" and content "x" show as "Deal :x".
            holder.contentView.setText(title+" :"+ content);
            holder.firstDot.setVisibility(View.GONE);
            holder.sponsoredView.setVisibility(View.GONE);
            // Fires the primary pixels only on the first bind of this bean.
            trackingAdViewShow();
        }else{
            if (null != mAdNative) {
                // Registers the whole row with the native ad so the SDK can attach its own click
                // and impression handling to it.
                mAdNative.setTrackingView(holder.itemView);
                if (mAdNative.getAsset("source") != null) {
                    mAdNative.getAsset("source").loadAssetIntoView(holder.authorView);
                }
                if (mAdNative.getAsset("summary") != null) {
                    mAdNative.getAsset("summary").loadAssetIntoView(holder.contentView);
                }
                // The summary field is reset on every bind, then starts with the headline if one
                // exists.
                summary = "";
                if (mAdNative.getAsset("headline") != null) {
                    // A headline "Deal" and a summary "Save" give "Deal: Save", a different
                    // separator from the plain row's " :".
                    summary = mAdNative.getAsset("headline").getValue()+": ";
                }
                
                
                if (mAdNative.getAsset("summary") != null) {
                    summary += mAdNative.getAsset("summary").getValue();
                    // Overwrites the text that loadAssetIntoView put into the same view just
                    // above.
                    holder.contentView.setText(summary);
                }
                holder.sponsoredView.setVisibility(View.VISIBLE);
                trackingAdViewShow();
            }
        }

        
        // The why-ads link and its dot separator are hidden or shown together, using the context
        // last passed to getBannerAdView.
        if(StringUtil.shouldHideWhyAds(context)){
            holder.whyAdsView.setVisibility(View.GONE);
            holder.secondDot.setVisibility(View.GONE);
        }else{
            holder.whyAdsView.setVisibility(View.VISIBLE);
            holder.secondDot.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, replacing the one left from the previous ad
            // bound to a reused row.
            holder.whyAdsView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(TopicAdBean.this.mStatus.getActivity(), WhyAdsActivity.class);
                    TopicAdBean.this.mStatus.getActivity().startActivity(i);
                }
            });
        }
        
        return convertView;
    }

    /**
     * Stores the context, dismiss listener and forum status on every call so the async ad
     * callbacks use the latest ones, then returns the one container this bean owns.
     */
    public View getBannerAdView(Activity context, ViewGroup parent, AdDismissListener mDismissListener, ForumStatus forumStatus) {
        this.context = context;
        this.adapter = mDismissListener;
        this.forumStatus = forumStatus;
        // Both branches call loadAdView, which requests an ad only once per bean, so the only
        // difference is whether the container must be inflated first.
        if (null == adOutterContainer) {
            adOutterContainer = (RelativeLayout) LayoutInflater.from(this.context)
                    .inflate(R.layout.ad_topic_container, parent, false);
            adInnerContainer = (LinearLayout) adOutterContainer.findViewById(R.id.ad);
            loadAdView();
            return adOutterContainer;
        } else {
            loadAdView();
            return adOutterContainer;
        }
    }

    /**
     * Requests a DFP or AdMob banner the first time it is called; the flag is set even when
     * neither network flag is true, so nothing is requested later either.
     */
    private void loadAdView(){
        if(!isGetAdsView){
            if (isDfp) {
                getDfpView();
            } else if (isAdmobe) {
                getAdmoeView();
            }
            isGetAdsView = true;
        }
    }
    
    
    /**
     * Builds a DFP banner view whose ad unit id is the body and starts an async request; the view
     * joins the container only after a successful load.
     */
    public void getDfpView() {
        final PublisherAdView adView = new PublisherAdView(this.context);
        adView.setAdSizes(new AdSize(320, 50));
        adView.setAdUnitId(this.getBody());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        adView.setLayoutParams(layoutParams);
        adView.setFocusable(true);
        adView.setFocusableInTouchMode(true);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
            public void onAdLoaded() {
                // Insertion runs 300 ms after the load callback, on a Handler created on the
                // thread that runs the callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears any earlier child so the container holds only this ad view.
                        if (TopicAdBean.this.adInnerContainer.getChildCount() > 0)
                        	TopicAdBean.this.adInnerContainer.removeAllViews();
                        TopicAdBean.this.adInnerContainer.setPadding(0, (int) context.getResources()
                                .getDimension(R.dimen.dimen_10), 0, 0);
                        TopicAdBean.this.adInnerContainer.addView(adView);
                     
                        TopicAdBean.this.adOutterContainer.setVisibility(View.VISIBLE);
                        TopicAdBean.this.adInnerContainer.setVisibility(View.VISIBLE);
                        TopicAdBean.this.adOutterContainer.invalidate();
                        adapter.onAction();
                    }
                }, 300);
                // Primary pixels fire at load time, before the delayed insertion into the
                // container.
                trackingAdViewShow();
            }

            // On failure both containers are hidden and the view is destroyed, and because
            // isGetAdsView is already true no new request follows.
            public void onAdFailedToLoad(int errorCode) {
                TopicAdBean.this.adOutterContainer.setVisibility(View.GONE);
                TopicAdBean.this.adInnerContainer.setVisibility(View.GONE);
                adView.destroy();
            }

            // Each time the ad is opened the secondary pixels fire again, with no once-only guard.
            public void onAdOpened() {
                trackSecondaryImpressions();
            }

            public void onAdLeftApplication() {
            }

        });
        Bundle params = new Bundle();
        // One of two color strings is chosen by theme and sent in the AdMob extras bundle.
        if (ThemeUtil.isLightTheme(context)) {
            params.putString("Color", "e8e8e8");
        } else {
            params.putString("Color", "1c1d1e");
        }
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder()
                .addNetworkExtras(new AdMobExtras(params));
        // For DFP, the forum URL's host followed by its path is sent as custom targeting under
        // "sitename".
        if (!StringUtil.isEmpty(forumStatus.tapatalkForum.getUrl())) {
            URI uri = URI.create(forumStatus.tapatalkForum.getUrl());
            builder.addCustomTargeting("sitename", uri.getHost() + uri.getPath());
        }
        if( forumStatus.getUserGroupId()!= null){
            String groupId = "";
            ArrayList<String> idList = forumStatus.getUserGroupId();
            // Joins the group ids with commas, so ["3","7","12"] gives "3,7,12"; an empty list
            // gives "", which adds no targeting.
            for(int i=0;i<idList.size();i++){
                if(i==idList.size()-1){
                    groupId =groupId+idList.get(i);
                }else{
                    groupId =groupId+idList.get(i)+",";
                }
            }
            if(!StringUtil.isEmpty(groupId))
                builder.addCustomTargeting("UsergrpID", groupId);
        }
        // The test device id is added only when the bean is flagged as a test ad.
        if (this.isTest) {
            builder.addTestDevice("2DB3BB929D19913412E10F0CA82F8AE8");
        }
        AccountHelper ah = AccountHelper.getInstance((Context)context);
        
        // The stored gender is matched without regard to case; any other value, including null,
        // maps to unknown.
        if ("male".equalsIgnoreCase(ah.getGender())) {
            builder.setGender(PublisherAdRequest.GENDER_MALE);
        } else if ("female".equalsIgnoreCase(ah.getGender())) {
            builder.setGender(PublisherAdRequest.GENDER_FEMALE);
        } else {
            builder.setGender(PublisherAdRequest.GENDER_UNKNOWN);
        }

        // The birthday is read twice, once for the check and once for the value, and refresh runs
        // only after it is read.
        if(AdUserInfo.getBirthday(context)!=null){
            builder.setBirthday(AdUserInfo.getBirthday(context));
        }
        AdUserInfo.refresh(context);  
        // Only the DFP request asks for manual impression counting; the AdMob request does not.
        builder.setManualImpressionsEnabled(true);
        adView.loadAd(builder.build());
    }

    /**
     * Mirrors getDfpView with a plain AdMob banner, but sitename and group ids go into the extras
     * bundle rather than custom targeting, and manual impressions are not enabled.
     */
    public void getAdmoeView() {
        final AdView adView = new AdView(this.context);
        adView.setAdSize(new AdSize(320, 50));
        adView.setAdUnitId(this.getBody());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        adView.setLayoutParams(layoutParams);
        adView.setFocusable(true);
        adView.setFocusableInTouchMode(true);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdLoaded() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	if (TopicAdBean.this.adInnerContainer.getChildCount() > 0)
                    		TopicAdBean.this.adInnerContainer.removeAllViews();
                    	TopicAdBean.this.adInnerContainer.setPadding(0, (int) context.getResources()
                                .getDimension(R.dimen.dimen_10), 0, 0);
                        TopicAdBean.this.adInnerContainer.addView(adView);
                        TopicAdBean.this.adOutterContainer.setVisibility(View.VISIBLE);
                        TopicAdBean.this.adInnerContainer.setVisibility(View.VISIBLE);
                        TopicAdBean.this.adOutterContainer.invalidate();
                        adapter.onAction();
                    }
                }, 300);
                trackingAdViewShow();
            }

            public void onAdOpened() {
                trackSecondaryImpressions();
            }

            public void onAdFailedToLoad(int errorCode) {
                TopicAdBean.this.adOutterContainer.setVisibility(View.GONE);
                TopicAdBean.this.adInnerContainer.setVisibility(View.GONE);
                adView.destroy();
            }

            public void onAdLeftApplication() {
            }
        });
        Bundle params = new Bundle();
        if (ThemeUtil.isLightTheme(context)) {
            params.putString("Color", "e8e8e8");
        } else {
            params.putString("Color", "1c1d1e");
        }
        // Unlike the DFP path, the site name travels inside the AdMob extras bundle.
        if (!StringUtil.isEmpty(forumStatus.tapatalkForum.getUrl())) {
            URI uri = URI.create(forumStatus.tapatalkForum.getUrl());
            params.putString("sitename", uri.getHost() + uri.getPath());
        }
        if( forumStatus.getUserGroupId()!= null){
            String groupId = "";
            ArrayList<String> idList = forumStatus.getUserGroupId();
            for(int i=0;i<idList.size();i++){
                if(i==idList.size()-1){
                    groupId =groupId+idList.get(i);
                }else{
                    groupId =groupId+idList.get(i)+",";
                }
                
            }
            if(!StringUtil.isEmpty(groupId))
                params.putString("UsergrpID", groupId);
        }
        // The extras are wrapped only after every key, including the optional sitename and
        // UsergrpID, has been put into the bundle.
        AdMobExtras adMobExtras = new AdMobExtras(params);
        AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtras(adMobExtras);
        if (this.isTest) {
            builder.addTestDevice("2DB3BB929D19913412E10F0CA82F8AE8");
        }
        AccountHelper ah = AccountHelper.getInstance((Context)context);
        
        if ("male".equalsIgnoreCase(ah.getGender())) {
            builder.setGender(AdRequest.GENDER_MALE);
        } else if ("female".equalsIgnoreCase(ah.getGender())) {
            builder.setGender(AdRequest.GENDER_FEMALE);
        } else {
            builder.setGender(AdRequest.GENDER_UNKNOWN);
        }
        if(AdUserInfo.getBirthday(context)!=null){
            builder.setBirthday(AdUserInfo.getBirthday(context));
        }
        AdUserInfo.refresh(context);
        adView.loadAd(builder.build());
    }

    /**
     * Pushes the user's gender and age to FlurryAgent and starts an async native ad fetch, with
     * the body as the ad space; the result reaches the caller only through onAdReady.
     */
    public synchronized void loadYahooFlurryAdInView(Activity context,NativeAdsListener mGetFlurryNativeAds) {
        this.mGetFlurryNativeAds = mGetFlurryNativeAds;
        FlurryAgent.setLogEnabled(true);
        AccountHelper ah = AccountHelper.getInstance((Context)context);
        // The starting value is always replaced by one of the three branches below.
        byte gender = 1;
        if ("male".equalsIgnoreCase(ah.getGender())) {
            gender = (byte) FlurryGender.MALE.getCode();
        } else if ("female".equalsIgnoreCase(ah.getGender())) {
            gender = (byte) FlurryGender.FEMALE.getCode();
        } else {
            gender = (byte) FlurryGender.UNKNOWN.getCode();
        }
        FlurryAgent.setGender((byte)gender);
        
        if(AdUserInfo.getBirthday(context)!=null){
            // Date.getYear counts years from 1900 for both dates, so the difference is whole
            // calendar years, ignoring month and day.
            FlurryAgent.setAge(new Date(System.currentTimeMillis()).getYear()-AdUserInfo.getBirthday(context).getYear());
        }
        AdUserInfo.refresh(context);  
          
        // This local variable hides the field; the field is filled only when onFetched hands the
        // fetched ad back.
        FlurryAdNative mAdNative = new FlurryAdNative(context, body);
        mAdNative.setListener(mAdNativeListener);
        mAdNative.fetchAd();
    }
    NativeAdsListener mGetFlurryNativeAds;
    /**
     * Shared listener for every fetch this bean starts; its callbacks read mGetFlurryNativeAds, so
     * that field must already be set.
     */
    private FlurryAdNativeListener mAdNativeListener = new FlurryAdNativeListener() {
        @Override
        public synchronized void onFetched(FlurryAdNative adNative) {
            Log.v("ads", "fetch ads success");
            mAdNative = adNative;
            mGetFlurryNativeAds.onAdReady(TopicAdBean.this);
        }

        @Override
        public void onShowFullscreen(FlurryAdNative arg0) {
        	Log.v("ads", "flurry yahoo ads showfull");
        }

        @Override
        public void onAppExit(FlurryAdNative arg0) {
        }

        @Override
        public void onClicked(FlurryAdNative arg0) {
        	Log.v("ads", "flurry yahoo ads onclick");
        	trackSecondaryImpressions();
        }

        @Override
        public void onCloseFullscreen(FlurryAdNative arg0) {
        	Log.v("ads", "flurry yahoo ads closefull");
        }

        @Override
        public void onError(FlurryAdNative arg0, FlurryAdErrorType arg1, int arg2) {
        	Log.v("ads", "fetch ads failed" + arg2);
        }

        @Override
        public void onImpressionLogged(FlurryAdNative arg0) {
        }

        @Override
        public void onExpanded(FlurryAdNative arg0) {
        }

        @Override
        public void onCollapsed(FlurryAdNative arg0) {
        }
    };
    
    /**
     * Handles a tap on the ad row and always returns true, so the tap counts as handled in both
     * branches.
     */
    public boolean onClick(View v, ForumActivityBridge mStatus){
        // With no target URL, the ad opens in an in-app fragment; otherwise the secondary pixels
        // fire and the URL opens through an ACTION_VIEW intent.
        if (!StringUtil.notEmpty(getTargetUrl())) {
            HashMap<String, Object> extras = new HashMap<String , Object>();
            extras.put("postTitle", getTitle());
            extras.put("postAuthor", getAuthor());
            extras.put("postAuthorImg", getAuthorImg());
            extras.put("postHtmlBody", getBody());
            extras.put("secondaryImpressionPixelUrl", getSecondaryImpressionPixelUrl());
            extras.put("VideoTrackingPixelUrl", getVideoTrackingPixelUrl());
            extras.put("thirdPartyTrackingPixelUrl", getThirdPartyTrackingPixelUrl());
            extras.put("trackShareLink", getTrackShareLink());
            extras.put("permanentLink", getPermanentLink());
            extras.put("ispostrelease", isPostRelease());
            extras.put("permlink", getPermLink());
            extras.put("sharetrackingurl", getShareTrackinUrl());
            // The forum status is passed under this class's own key so the fragment can read it
            // back.
            extras.put(TopicAdBean.SER_FORUM_STATUS_KEY, mStatus.getForumStatus());
            // The host activity must be a SlidingMenuActivity, since it is cast to one to hide the
            // title and show the fragment.
            AdImageLoader mFragment = AdImageLoader.newInstance(extras,mStatus);
            ((SlidingMenuActivity) mStatus.getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            SlidingMenuHelper.prepare(mStatus.getActivity());
            ((SlidingMenuActivity) mStatus.getActivity()).showFragment(mFragment);
        }
        else{
            // In this branch the secondary pixels fire before the browser intent starts.
            trackSecondaryImpressions();
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getTargetUrl()));
            mStatus.getActivity().startActivity(i);
        }
      return true;
    }
    
    /**
     * Sends the primary and third-party impression pixels on separate background threads, each
     * only when its URL is non-empty.
     */
    public void trackingAdViewShow(){
        if(!hasTracked){
            if (primaryImpressionPixelUrl != null && !primaryImpressionPixelUrl.equals("")) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The primary pixel is sent with a null second argument, while the
                            // third-party pixel below is sent with the permanent link.
                            PixelTracker.trackPixel(primaryImpressionPixelUrl, null);
                        } catch (Exception e) {
                            // A failed pixel is only printed, so tracking errors never reach the
                            // caller.
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
            if (thirdPartyTrackingPixelUrl != null && !thirdPartyTrackingPixelUrl.equals("")) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            PixelTracker.trackPixel(thirdPartyTrackingPixelUrl, permanentLink);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
            // Set even when neither URL was present, so a URL set later is never tracked by this
            // method.
            hasTracked = true;
        }
    }
    
    /**
     * Starts two background threads, one for the secondary pixel and one for the secondary
     * third-party pixel, on each call; the URLs are passed unchecked to PixelTracker.
     */
    final void trackSecondaryImpressions() {
        new Thread() {
            @Override
            public void run() {
                try {
                    PixelTracker.trackPixel(
                            getSecondaryImpressionPixelUrl(),
                            getPermanentLink());
                    
                } catch (Exception e) {
                    // Failures in either thread are only printed and do not stop the other pixel.
                    e.printStackTrace();
                }
            }
        }.start();
        new Thread() {
            @Override
            public void run() {
                try {
                    PixelTracker.trackPixel(
                            getSecondaryImpThirdPartyTrackingPixelUrl(),
                            getPermanentLink());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }
   
    /**
     * Text built for the Flurry row. It is kept as a field between calls and reset on each bind.
     */
    private String summary = "";
}
