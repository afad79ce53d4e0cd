/*
 * Backs the chat room list with MessageItem rows and turns each one into a single inflated row:
 * received messages on the left, own messages on the right, and notices as a centred divider.
 * addMessage either merges a delivery update into the row with the same messageId or appends a new
 * row; for image rows it also inserts the image URL and thumbnail URL at the front of two static
 * lists that every gallery tap hands to SyledorGalleryActivity. getView reuses a MessageViewHolder
 * and branches on layoutType. Image thumbnails load through ImageDownloader, and every callback
 * compares its URI with the ItemInfo stored in the view's tag, so a recycled row ignores results
 * meant for an earlier message. The first row shows a time header, as does any row whose timestamp
 * is more than five minutes after the row above.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.forum.PublicProfilesActivity;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.LoginCallback;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.FileUtil;
import com.syledor.tapatalkpro.util.ImageCacheKeys;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.view.RingProgressBar;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.common.ClickableLinkSpan;
import com.syledor.tools.imagedownload.ImageDownloader;
import com.syledor.tools.net.NetworkUtils;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;

import pl.droidsonroids.gif.GifImageView;

/**
 * ListView adapter for one chat room. Every row uses the same chat_list_item layout, and getView
 * hides the parts that do not apply. The onItemClick required by OnItemClickListener has an empty
 * body, so row clicks are handled only by the listeners that getView attaches to individual child
 * views.
 */
public class ChatMessageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    static final String TAG = ChatMessageAdapter.class.getSimpleName();
    /**
     * The pattern gives a 24-hour hour and minute, for example 09:05 or 21:40. The instance is
     * static, so every adapter shares it.
     */
    static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    ChatRoomChatActivity activity;
    private LayoutInflater inflater;
    private Drawable deliveredIcon;
    private boolean initialized = false;
    List<MessageItem> messages;
    /**
     * Passed unchanged to MessageItem.fromMessage and MessageItem.fromMessages; this class assigns
     * it no other value.
     */
    private SimpleDateFormat dateFormat = null;
    private List<String> recentIds = new ArrayList<>();
    /**
     * Copied into every MessageItem that the factory calls build, so rows know which room they
     * belong to.
     */
    private long roomId = 0;
    private boolean hasMoreHistory = false;
    private int selectedIndex = -1;
    private int unsetMarker = -1991;
    private boolean showTimeStamps = false;
    private DisplayImageOptions imageOptions;
    int maxImageWidth;
    /**
     * thumbWidth and thumbHeight form the default thumbnail box that createImageInfo uses when a
     * URL carries no size. thumbWidth is also the fixed width that sized thumbnails are scaled to.
     */
    private int thumbWidth;
    private int thumbHeight;

    /**
     * roomId is unboxed into a long field, so a null roomId throws NullPointerException. The rows
     * passed in here are not added to the static gallery lists; only images that later arrive
     * through addMessage are.
     */
    public ChatMessageAdapter(ChatRoomChatActivity activity, Long roomId, List<MessageItem> messages) {
        this.messages = new ArrayList<MessageItem>();
        this.activity = activity;
        // The gallery lists are static and shared by every adapter instance, so creating an
        // adapter empties them for any adapter that still exists.
        imageUrls.clear();
        thumbnailUrls.clear();
        this.roomId = roomId;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.messages = messages == null ? new ArrayList<MessageItem>() : messages;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        maxImageWidth = activity.getResources().getDimensionPixelSize(R.dimen.chat_sdk_max_image_message_width);
        thumbWidth = activity.getResources().getDimensionPixelSize(R.dimen.chatcat_img_width);
        thumbHeight = activity.getResources().getDimensionPixelSize(R.dimen.chatcat_img_height);
        deliveredIcon = activity.getResources().getDrawable(R.drawable.delivered);
        // setCompoundDrawables draws a drawable using the bounds it already has, so the bounds
        // must be set here before getView attaches the icon. The top edge is set to the
        // divider_height dimension, which pushes the icon down by that many pixels.
        deliveredIcon.setBounds(0, activity.getResources().getDimensionPixelSize(R.dimen.divider_height), deliveredIcon.getMinimumWidth(), deliveredIcon.getMinimumHeight());
        // Every thumbnail load in getView uses these options: results are cached in memory and on
        // disk, decoded with the EXACTLY scale type, and rotated according to EXIF orientation.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .build();
    }

    /**
     * Returns true only when a new row is appended. A message the factory rejects returns false.
     * An item with no entityId and a delivered value other than 1 also returns false and changes
     * nothing. If a row with the same messageId already exists, that row's entityId, delivered,
     * imageUrl and timeText are overwritten in place and the method returns false. For example, a
     * message appended as sending (delivered 1) is later updated in place when the copy carrying
     * an entityId arrives.
     */
    public final boolean addMessage(BMessage message) {
        MessageItem item = MessageItem.fromMessage(message, roomId, dateFormat);
        if (item == null)
            return false;

        if (item.entityId != null || item.delivered == 1) {
            for (MessageItem itemTmp : messages) {
                // Only the first row with a matching messageId is updated, and the loop stops
                // there.
                if (itemTmp.messageId == item.messageId) {
                    itemTmp.entityId = item.entityId;
                    itemTmp.delivered = item.delivered;

                    itemTmp.imageUrl = item.imageUrl;
                    itemTmp.timeText = item.timeText;


                    // Refreshes the existing row. It returns false because the list did not grow.
                    notifyDataSetChanged();
                    return false;
                }
            }

            // New rows start at selection 0. For an own local image with delivered 1, getView
            // draws the upload ring from the selection whenever it is neither -1 nor 100 or more,
            // so 0 displays "0%".
            item.setSelection(0);

            // Appending at the end keeps messages in arrival order. The gallery lists below are
            // filled the other way round.
            messages.add(item);

            // 2: own image message
            if ((item.layoutType == 2) && ((item.resourcesPath != null) || (item.text != null))) {
                String imageUrl = "";
                if (!StringUtil.isEmpty(item.text)) {
                    String[] urls = item.text.split(",");
                    // Only a first comma-separated entry that starts with "http" counts as a
                    // remote URL. Otherwise an empty URL is recorded. A local path is used only
                    // when text is null or empty.
                    if (urls[0] != null && urls[0].startsWith("http")) {
                        imageUrl = urls[0];
                    } else {
                        imageUrl = "";
                    }
                } else {
                    imageUrl = "file:///" + item.resourcesPath;
                }
                // Both lists insert at index 0 in the same step, so the newest image comes first
                // and the same index in each list pairs an image with its thumbnail. Own images
                // have no separate thumbnail, which is why null is stored.
                imageUrls.add(0, imageUrl);
                thumbnailUrls.add(0, null);
            }
            // 3: received image message
            if (item.layoutType == 3) {
                String[] urls = null;
                if (item.text != null) {
                    urls = item.text.split(",");
                }

                // For a received image, a first entry starting with "http" is used. Otherwise the
                // whole text is used, so text "photo.gif" stays "photo.gif". Null text stores a
                // null URL.
                String url = urls == null ? null : (urls[0] != null && urls[0].startsWith("http")) ? urls[0] : item.text;
                imageUrls.add(0, url);
                // The thumbnail comes straight from the item and may be null.
                thumbnailUrls.add(0, item.imageThumbnail);
            }
            notifyDataSetChanged();
            return true;
        }
        // Reached only when the item has no entityId and its delivered value is not 1.
        return false;
    }

    @Override
    public Object getItem(int position) {
        // Returns the MessageItem itself, so callers cast the result to MessageItem.
        return getMessage(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to lie between 0 and this count minus
        // one. The layout types handled here (0, 1, 2, 3 and 6) are all below 8. Because a
        // recycled view is only handed back to rows of the same type, a row does not receive a
        // view last bound to a different kind of message.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // The layoutType must be below 8 to stay within getViewTypeCount.
        return messages.get(position).layoutType;
    }

    /**
     * There is no bounds check. An index outside 0..getCount()-1 throws IndexOutOfBoundsException
     * from List.get.
     */
    public final MessageItem getMessage(int zeroBasedPosition) {
        return messages.get(zeroBasedPosition);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the message's own messageId rather than its position.
        return messages.get(position).messageId;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    /**
     * Binds one row. The row's views are found once and kept in a MessageViewHolder stored as the
     * view's tag. After that, getView picks the left, right or notice branch, sets the content and
     * listeners, and finally decides whether the time header is shown. Many visibility changes in
     * every branch exist only to undo what a recycled view showed for an earlier message.
     */
    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        final MessageItem item = getMessage(position);

        final MessageViewHolder holder;
        // A new view is created only when the ListView has no recycled one. All layout types
        // inflate the same layout.
        if (v == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.chat_list_item, null);
            holder = new MessageViewHolder();
            //left
            holder.leftLayout = (RelativeLayout) v.findViewById(R.id.rec_layout);
            holder.percentView = (TextView) v.findViewById(R.id.chat_time_stamp);
            holder.badgeView = (ImageView) v.findViewById(R.id.rec_user_icon);
            holder.timeView = (TextView) v.findViewById(R.id.rec_msg_content);
            //right
            holder.rightLayout = (RelativeLayout) v.findViewById(R.id.send_layout);
            holder.avatarView = (ImageView) v.findViewById(R.id.send_user_icon);
            holder.textView = (TextView) v.findViewById(R.id.anther_name);
            holder.nameView = (TextView) v.findViewById(R.id.send_msg_content);
            //thumbnail
            holder.gifView = (GifImageView) v.findViewById(R.id.send_Image);
            holder.retryView = (ImageView) v.findViewById(R.id.send_failed);
            holder.gifOverlayView = (GifImageView) v.findViewById(R.id.rec_Image);
            //Progress
            holder.progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
            holder.uploadProgressBar = (ProgressBar) v.findViewById(R.id.progressbar1);
            holder.sizeView = (TextView) v.findViewById(R.id.send_confirm);
            holder.speedView = (TextView) v.findViewById(R.id.send_confirm_image);
            holder.ringProgress = (RingProgressBar) v.findViewById(R.id.send_img_bar);
            holder.ringProgressOverlay = (RingProgressBar) v.findViewById(R.id.rec_img_bar);
            // The same Drawable instance, with the bounds set in the constructor, is shared by the
            // confirmation labels of every row.
            holder.sizeView.setCompoundDrawables(deliveredIcon, null, null, null);
            holder.speedView.setCompoundDrawables(deliveredIcon, null, null, null);

            holder.divider = v.findViewById(R.id.header_chattip);
            holder.titleView = (TextView) v.findViewById(R.id.rec_progress_text);
            holder.subtitleView = (TextView) v.findViewById(R.id.send_progress_text);
            holder.overlayView = (ImageView) v.findViewById(R.id.send_image_bg);
            holder.thumbnailView = (ImageView) v.findViewById(R.id.rec_image_bg);
            v.setTag(holder);
        } else {
            holder = (MessageViewHolder) v.getTag();
        }

        // Both image background views start hidden on every bind; only the image branches show
        // them again.
        holder.thumbnailView.setVisibility(View.GONE);
        holder.overlayView.setVisibility(View.GONE);
        // Layout types: 0 own text, 1 received text, 2 own image, 3 received image, 6 notice
        if (item.layoutType != 6) {
            // A fresh listener bound to this item replaces the one a recycled view held, so a long
            // press acts on the message currently shown. Notice rows skip this step.
            MessageLongClickListener longClick = new MessageLongClickListener(this, item);
            holder.nameView.setOnLongClickListener(longClick);
            holder.timeView.setOnLongClickListener(longClick);
            holder.gifView.setOnLongClickListener(longClick);
            holder.gifOverlayView.setOnLongClickListener(longClick);
        }

        if (item.layoutType == 1 || item.layoutType == 3) {
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            // The text is first passed through BBcodeUtil's emoji conversion and then through
            // Html.fromHtml. EmojiImageGetter supplies the drawables for any img tags the result
            // contains.
            holder.timeView.setText(Html.fromHtml(BBcodeUtil.parseAllEmojiForChat(item.text), new EmojiImageGetter(activity), null));
            // Setting even an empty listener makes the view clickable.
            holder.timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // A missing or empty sender name is shown as the anonymous_user string.
            holder.textView.setText(StringUtil.isEmpty(item.getSenderName()) ? activity.getString(R.string.anonymous_user) : item.getSenderName());
            StringBuilder builder = new StringBuilder();
            builder.append(holder.textView.getText()).append(",index:").append(position);
            // The placeholder avatar depends on the theme: the transparent version for light
            // themes, the dark version otherwise.
            ImageLoader.displayImage(item.pictureThumbnail,
                    holder.badgeView,
                    ThemeUtil.isLightTheme(activity) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);
            // Tapping the avatar records a tracking event and opens PublicProfilesActivity with
            // the sender's entity id, name and avatar URL, plus the isfromchat flag.
            holder.badgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TapatalkTracker.init();
                    TapatalkTracker.trackEvent("Viewed Tapatalk Profile", TapatalkTracker.TrackerType.ALL);
                    Intent intent;
                    intent = new Intent(activity, PublicProfilesActivity.class);
                    intent.putExtra("intent_data_targetauid", item.getSenderEntityId());
                    intent.putExtra("intent_data_targetname", item.getSenderName());
                    intent.putExtra("intent_data_targetavatar", item.pictureThumbnail);
                    intent.putExtra("isfromchat", true);
                    activity.startActivity(intent);
                }
            });
            if (item.layoutType == 1) {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.gifOverlayView.setVisibility(View.GONE);
                holder.timeView.setText(Html.fromHtml(BBcodeUtil.parseAllEmojiForChat(item.text), new EmojiImageGetter(activity), null));
            } else if (item.layoutType == 3) {
                holder.timeView.setVisibility(View.GONE);
                holder.gifOverlayView.setVisibility(View.VISIBLE);
                final String imgUrl;
                String[] urls = null;
                if (item.text != null) {
                    urls = item.text.split(",");
                }
                // Uses the same URL rule as addMessage for received images, so imgUrl normally
                // equals the entry stored in imageUrls. A null URL becomes "" here.
                String url = urls == null ? null : (urls[0] != null && urls[0].startsWith("http")) ? urls[0] : item.text;
                imgUrl = url == null ? "" : url;

                // The stored thumbnail URL is preferred. Without one, the full image URL is loaded
                // and sized instead.
                String thumbnailUrl = item.imageThumbnail != null ? item.imageThumbnail : imgUrl;
                // createImageInfo works out the display size from an optional "?w=..&h.." suffix.
                // Storing the ItemInfo in the tag records which URL this row now expects, and the
                // load callbacks check that URL.
                ItemInfo info = createImageInfo(thumbnailUrl);
                holder.gifOverlayView.setTag(info);
                // getView uses the ItemInfo's start field as the width and its end field as the
                // height. The background view gets the same size so it sits exactly behind the
                // image.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(info.start, info.end);
                holder.gifOverlayView.setLayoutParams(params);
                holder.thumbnailView.setLayoutParams(params);
                holder.thumbnailView.setVisibility(View.VISIBLE);
                builder = new StringBuilder();
                builder.append("position:").append(position).append(",imgUrl:").append(thumbnailUrl);
                // NonViewAware means the library does not attach the result to a view, so the
                // callbacks below do it themselves. Before touching the row, each callback first
                // checks that imageUri still equals the tag's URL. FIT_INSIDE scales the image to
                // fit within the computed box.
                ImageDownloader.getInstance().load(thumbnailUrl, new NonViewAware(thumbnailUrl, new ImageSize(info.start, info.end), ViewScaleType.FIT_INSIDE), imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (holder.gifOverlayView.getTag() instanceof ItemInfo) {
                            String url = ((ItemInfo) (holder.gifOverlayView.getTag())).text;
                            // The load belongs to this row: show the ring at 0%, a placeholder
                            // image and a white background until pixels arrive.
                            if (imageUri.equals(url)) {
                                holder.ringProgressOverlay.setVisibility(View.VISIBLE);
                                holder.ringProgressOverlay.setVisibility(View.VISIBLE);
                                holder.titleView.setVisibility(View.VISIBLE);
                                holder.titleView.setText("0%");
                                holder.ringProgressOverlay.setPercent(0f);
                                holder.gifOverlayView.setImageResource(R.drawable.feed_avatar_bg);
                                holder.gifOverlayView.setBackgroundColor(activity.getResources().getColor(R.color.all_white));
                            } else {
                                holder.ringProgressOverlay.setVisibility(View.GONE);
                                holder.titleView.setText("");
                            }
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (holder.gifOverlayView.getTag() instanceof ItemInfo) {
                            String url = ((ItemInfo) (holder.gifOverlayView.getTag())).text;
                            if (imageUri.equals(url)) {
                                holder.ringProgressOverlay.setVisibility(View.GONE);
                                holder.titleView.setText("");
                                // The file cache is looked up by the same URI, so a file found
                                // here holds the bytes the loader just fetched.
                                File file = TapatalkApp.getInstance().fileCache.getFile(imageUri);
                                if (file != null && file.exists()) {
                                    String extension = FileUtil.getFileType(file.getPath());
                                    // When FileUtil reports the cached file's type as
                                    // ImageCacheKeys.IMAGE, the drawable is built from the file by
                                    // drawableLoader rather than taken from the decoded bitmap.
                                    if (ImageCacheKeys.IMAGE.equals(extension)) {
                                        try {
                                            holder.gifOverlayView.setImageDrawable(TapatalkApp.getInstance().drawableLoader.load(file).getDrawable());
                                            // The bitmap is recycled only after the file-based
                                            // drawable has been set. If that step throws, the
                                            // catch below shows the bitmap instead.
                                            if (loadedImage != null && !loadedImage.isRecycled()) {
                                                loadedImage.recycle();
                                            }

                                        } catch (Exception e) {
                                            if (loadedImage != null && !loadedImage.isRecycled()) {
                                                holder.gifOverlayView.setImageBitmap(loadedImage);
                                            }
                                        }

                                    } else {
                                        holder.gifOverlayView.setImageBitmap(loadedImage);
                                    }

                                } else {
                                    holder.gifOverlayView.setImageBitmap(loadedImage);
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Shows the theme's broken-image icon, hides the ring and background, and
                        // passes the failure to ImageDownloader.reportError.
                        holder.ringProgressOverlay.setVisibility(View.GONE);
                        holder.thumbnailView.setVisibility(View.GONE);
                        holder.gifOverlayView.setImageResource(ThemeUtil.isLightTheme(activity) ? R.drawable.image_broken : R.drawable.image_broken_dark);
                        holder.ringProgressOverlay.setVisibility(View.GONE);
                        holder.titleView.setText("");
                        ImageDownloader.getInstance().reportError(imageUri, failReason);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        if (holder.gifOverlayView.getTag() instanceof ItemInfo) {
                            String url = ((ItemInfo) (holder.gifOverlayView.getTag())).text;
                            if (imageUri.equals(url)) {
                                holder.ringProgressOverlay.setVisibility(View.VISIBLE);
                                // Progress is a whole percentage. For example, 512 bytes of 2048
                                // gives (512/2048)*100 = 25, shown as "25%".
                                int progress = (int) (((float) current / (float) total) * 100);
                                StringBuilder builder = new StringBuilder();
                                builder.append("Position:").append(position).append(",Progress:").append(progress);
                                holder.titleView.setText(progress + "%");
                                holder.ringProgressOverlay.setPercent(progress);
                            } else {
                                holder.titleView.setText("");
                                holder.ringProgressOverlay.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // Opens the gallery with the static image and thumbnail lists. The start position
                // is the first index of imgUrl in imageUrls; because the newest images are at the
                // front, a URL that appears twice opens at its newest copy, and a URL not in the
                // list gives -1.
                holder.gifOverlayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(activity, SyledorGalleryActivity.class);
                        i.putExtra("data", imageUrls);
                        i.putExtra("position", imageUrls.indexOf(imgUrl));
                        i.putExtra("chat_thumbnail_list", thumbnailUrls);
                        i.putExtra("is_from_chat", true);
                        activity.startActivity(i);
                    }
                });
            }
        } else if (item.layoutType == 0 || item.layoutType == 2) {
            // Own messages use the right-hand half of the row.
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            if (item.layoutType == 0) {
                holder.speedView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.gifView.setVisibility(View.GONE);
                holder.nameView.setText(Html.fromHtml(BBcodeUtil.parseAllEmojiForChat(item.text), new EmojiImageGetter(activity), null));
                holder.sizeView.setVisibility(View.GONE);
                // Delivery state: 0 delivered, 1 sending, 2 failed
                holder.nameView.setOnClickListener(null);
                if (item.getDelivered() == 0) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.retryView.setVisibility(View.GONE);
                } else if (item.getDelivered() == 1) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.retryView.setVisibility(View.GONE);
                } else if (item.getDelivered() == 2) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.retryView.setVisibility(View.VISIBLE);

                    // Only failed text messages get a tap action: a dialog asking whether to
                    // resend.
                    holder.nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The row switches to sending and redraws before any network
                                    // work, so the spinner appears straight away.
                                    item.setDelivered(1);
                                    ChatMessageAdapter.this.notifyDataSetChanged();
                                    // When the chat session is not logged in, it logs in first and
                                    // then follows the same send steps as the logged-in branch
                                    // further below.
                                    if (!ChatManager.getInstance(activity).getLoggedIn()) {
                                        ChatManager.getInstance(activity).login(false, new LoginCallback() {
                                            @Override
                                            public void onLoginSuccess() {
                                                // Without a network the send is abandoned: the item
                                                // goes back to failed, the message is passed to
                                                // DaoCore.c, the row redraws and a network error
                                                // toast is shown.
                                                if (!NetworkUtils.isNetworkAvailable(activity)) {
                                                    item.setDelivered(2);
                                                    try {
                                                        DaoCore.c(item.getMessage());
                                                    } catch (Exception ignored) {

                                                    }
                                                    ChatMessageAdapter.this.notifyDataSetChanged();
                                                    Toast.makeText(activity, activity.getString(R.string.network_error_param),
                                                            Toast.LENGTH_LONG).show();
                                                } else {
                                                    BMessage message_t = null;
                                                    // getMessage may throw. Any exception leaves
                                                    // message_t null, and the item is then marked
                                                    // failed.
                                                    try {
                                                        message_t = item.getMessage();
                                                    } catch (Exception e) {

                                                    }
                                                    if (message_t == null) {
                                                        item.setDelivered(2);
                                                    } else {
                                                        final BMessage deliveringMessage = message_t;
                                                        // sendMessage returns a promise. The done, fail and
                                                        // progress callbacks passed to then run when the
                                                        // send settles or reports progress.
                                                        ChatManager.getInstance(activity).getChatNetwork().sendMessage(deliveringMessage)
                                                                .then(new DoneCallback<BMessage>() {
                                                                    @Override
                                                                    public void onDone(BMessage result) {
                                                                        // On success both the row item and the returned
                                                                        // message are set to delivered 0, the result is
                                                                        // passed to DaoCore.c, and the row redraws without
                                                                        // spinner or retry icon.
                                                                        item.setDelivered(0);
                                                                        result.setDelivered(0);
                                                                        DaoCore.c(result);
                                                                        ChatMessageAdapter.this.notifyDataSetChanged();
                                                                    }
                                                                }, new FailCallback() {
                                                                    @Override
                                                                    public void onFail(Object result) {
                                                                        item.setDelivered(2);
                                                                        // The local item shows as failed, and the stored
                                                                        // message is saved as failed too.
                                                                        deliveringMessage.setDelivered(2);
                                                                        DaoCore.c(deliveringMessage);
                                                                        ChatMessageAdapter.this.notifyDataSetChanged();
                                                                    }
                                                                }, new ProgressCallback() {
                                                                    @Override
                                                                    public void onProgress(Object progress) {

                                                                    }
                                                                });
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onLoginFailed() {
                                                // A failed login marks the item failed and redraws.
                                                // No message is passed to DaoCore.c on this path.
                                                item.setDelivered(2);
                                                ChatMessageAdapter.this.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        // Logged-in branch. It follows the same network check,
                                        // message lookup and send steps as the path after a
                                        // successful login.
                                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                                            item.setDelivered(2);
                                            try {
                                                DaoCore.c(item.getMessage());
                                            } catch (Exception ignored) {

                                            }
                                            ChatMessageAdapter.this.notifyDataSetChanged();
                                            Toast.makeText(activity, activity.getString(R.string.network_error_param),
                                                    Toast.LENGTH_LONG).show();
                                        } else {
                                            BMessage message_t = null;
                                            try {
                                                message_t = item.getMessage();
                                            } catch (Exception e) {

                                            }
                                            if (message_t == null) {
                                                item.setDelivered(2);
                                            } else {
                                                final BMessage deliveringMessage = message_t;
                                                ChatManager.getInstance(activity).getChatNetwork().sendMessage(deliveringMessage)
                                                        .then(new DoneCallback<BMessage>() {
                                                            @Override
                                                            public void onDone(BMessage result) {
                                                                item.setDelivered(0);
                                                                result.setDelivered(0);
                                                                DaoCore.c(result);
                                                                ChatMessageAdapter.this.notifyDataSetChanged();
                                                            }
                                                        }, new FailCallback() {
                                                            @Override
                                                            public void onFail(Object result) {
                                                                // The fail handler works like the one on the login
                                                                // path: the row and the stored message are both
                                                                // marked failed.
                                                                item.setDelivered(2);
                                                                deliveringMessage.setDelivered(2);
                                                                DaoCore.c(deliveringMessage);
                                                                ChatMessageAdapter.this.notifyDataSetChanged();
                                                            }
                                                        }, new ProgressCallback() {
                                                            @Override
                                                            public void onProgress(Object progress) {

                                                            }
                                                        });
                                            }
                                        }
                                    }

                                }
                            });
                            // The No button needs no action, because an AlertDialog closes itself
                            // when one of its buttons is clicked.
                            builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            builder.setTitle(activity.getString(R.string.chat_resendmessage));
                            builder.create().show();
                        }
                    });
                }
            } else if (item.layoutType == 2) {
                // Own image rows hide the text view, the spinners and the confirmation labels, and
                // show only the image view.
                holder.progressBar.setVisibility(View.GONE);
                holder.speedView.setVisibility(View.GONE);
                holder.uploadProgressBar.setVisibility(View.GONE);
                holder.sizeView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                holder.gifView.setVisibility(View.VISIBLE);
                // When both resourcesPath and text are null, no image is loaded and no gallery
                // click is attached.
                if (item.resourcesPath != null || item.text != null) {
                    String imgUrl = "";
                    if (!StringUtil.isEmpty(item.text)) {
                        String[] urls = item.text.split(",");
                        if (urls[0] != null && urls[0].startsWith("http")) {
                            imgUrl = urls[0];
                        } else {
                            imgUrl = "";
                        }
                    } else {
                        imgUrl = "file:///" + item.resourcesPath;
                    }
                    String thumbnailUrl = imgUrl == null ? "" : imgUrl;
                    // A non-empty stored thumbnail replaces the image URL as the thing to load.
                    // The gallery still opens with clickUrl.
                    if (!StringUtil.isEmpty(item.imageThumbnail)) {
                        thumbnailUrl = item.imageThumbnail;
                    }
                    // clickUrl is the form stored in imageUrls, so the gallery's indexOf can find
                    // it. It is also final, so the click listener can use it.
                    final String clickUrl = imgUrl;
                    ItemInfo info = createImageInfo(thumbnailUrl);
                    holder.gifView.setTag(info);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(info.start, info.end);
                    // The background view is shown at the same size as the image and stays visible
                    // behind it.
                    holder.overlayView.setVisibility(View.VISIBLE);
                    holder.gifView.setLayoutParams(params);
                    holder.overlayView.setLayoutParams(params);
                    if (thumbnailUrl != null && thumbnailUrl.startsWith("file")) {
                        thumbnailUrl = thumbnailUrl.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
                        // For a local file, a delivered value of 1 loads the image with the upload
                        // ring driven by the item's selection, and 0 loads it with a plain ring.
                        // Any other delivered value starts no load here.
                        if (item.getDelivered() == 1) {
                            ImageDownloader.getInstance().load(thumbnailUrl, new NonViewAware(thumbnailUrl, new ImageSize(info.start, info.end), ViewScaleType.CROP), imageOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    if (holder.gifView.getTag() instanceof ItemInfo) {
                                        String url = ((ItemInfo) (holder.gifView.getTag())).text;
                                        if (imageUri.equals(url)) {
                                            // A selection of 40, for example, shows the ring at 40
                                            // with "40%". A selection of -1, or of 100 or more,
                                            // hides the ring and its text.
                                            if (item.getSelection() < 100 && item.getSelection() != -1) {
                                                new StringBuilder("set_progress:").append(item.getSelection());
                                                holder.ringProgress.setVisibility(View.VISIBLE);
                                                holder.ringProgress.setPercent(item.getSelection());
                                                holder.subtitleView.setVisibility(View.VISIBLE);
                                                holder.subtitleView.setText(item.getSelection() + "%");
                                            } else {
                                                holder.ringProgress.setVisibility(View.GONE);
                                                holder.subtitleView.setVisibility(View.GONE);
                                            }
                                            // Clearing the drawable before setting the placeholder
                                            // ensures a recycled view never shows the previous
                                            // message's picture during the load.
                                            holder.gifView.setImageDrawable(null);
                                            holder.gifView.setImageResource(R.drawable.feed_avatar_bg);
                                        } else {
                                            holder.ringProgress.setVisibility(View.GONE);
                                            holder.subtitleView.setText("");
                                        }
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (holder.gifView.getTag() instanceof ItemInfo) {
                                        String url = ((ItemInfo) (holder.gifView.getTag())).text;
                                        if (imageUri.equals(url)) {
                                            // The white background is set only once the load has
                                            // completed for this row.
                                            holder.gifView.setBackgroundColor(activity.getResources().getColor(R.color.all_white));
                                            File file = TapatalkApp.getInstance().fileCache.getFile(imageUri);
                                            if (file != null && file.exists()) {
                                                String extension = FileUtil.getFileType(file.getPath());
                                                if (ImageCacheKeys.IMAGE.equals(extension)) {
                                                    try {
                                                        holder.gifView.setImageDrawable(TapatalkApp.getInstance().drawableLoader.load(file).getDrawable());
                                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                                            loadedImage.recycle();
                                                        }
                                                    } catch (Exception e) {
                                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                                            holder.gifView.setImageBitmap(loadedImage);
                                                        }
                                                    }
                                                } else {
                                                    holder.gifView.setImageBitmap(loadedImage);
                                                }

                                            } else {
                                                holder.gifView.setImageBitmap(loadedImage);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    super.onLoadingCancelled(imageUri, view);
                                }
                            });
                        } else if (item.getDelivered() == 0) {
                            ImageDownloader.getInstance().load(thumbnailUrl, new NonViewAware(thumbnailUrl, new ImageSize(info.start, info.end), ViewScaleType.CROP), imageOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    if (holder.gifView.getTag() instanceof ItemInfo) {
                                        String url = ((ItemInfo) (holder.gifView.getTag())).text;
                                        if (imageUri.equals(url)) {
                                            holder.ringProgress.setVisibility(View.VISIBLE);
                                            holder.subtitleView.setText("");
                                            holder.gifView.setImageDrawable(null);
                                            holder.gifView.setImageResource(R.drawable.feed_avatar_bg);
                                        } else {
                                            holder.ringProgress.setVisibility(View.GONE);
                                            holder.subtitleView.setText("");
                                        }
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (holder.gifView.getTag() instanceof ItemInfo) {
                                        String url = ((ItemInfo) (holder.gifView.getTag())).text;
                                        if (imageUri.equals(url)) {
                                            holder.ringProgress.setVisibility(View.GONE);
                                            holder.subtitleView.setText("");

                                            File file = TapatalkApp.getInstance().fileCache.getFile(imageUri);
                                            if (file != null && file.exists()) {
                                                String extension = FileUtil.getFileType(file.getPath());
                                                if (ImageCacheKeys.IMAGE.equals(extension)) {
                                                    try {
                                                        holder.gifView.setImageDrawable(TapatalkApp.getInstance().drawableLoader.load(file).getDrawable());
                                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                                            loadedImage.recycle();
                                                        }

                                                    } catch (Exception e) {
                                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                                            holder.gifView.setImageBitmap(loadedImage);
                                                        }
                                                    }

                                                } else {
                                                    holder.gifView.setImageBitmap(loadedImage);
                                                }

                                            } else {
                                                holder.gifView.setImageBitmap(loadedImage);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    super.onLoadingCancelled(imageUri, view);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // Failure hides the background and ring, shows the theme's
                                    // broken-image icon and reports the error.
                                    super.onLoadingFailed(imageUri, view, failReason);
                                    holder.overlayView.setVisibility(View.GONE);
                                    holder.ringProgress.setVisibility(View.GONE);
                                    holder.subtitleView.setText("");
                                    holder.gifView.setImageResource(ThemeUtil.isLightTheme(activity) ? R.drawable.image_broken : R.drawable.image_broken_dark);
                                    ImageDownloader.getInstance().reportError(imageUri, failReason);
                                }
                            });
                        }
                    } else {
                        // Remote thumbnails show a ring that starts at 0%, which the progress
                        // listener below advances.
                        ImageDownloader.getInstance().load(thumbnailUrl, new NonViewAware(thumbnailUrl, new ImageSize(info.start, info.end), ViewScaleType.CROP), imageOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                if (holder.gifView.getTag() instanceof ItemInfo) {
                                    String url = ((ItemInfo) (holder.gifView.getTag())).text;
                                    if (imageUri.equals(url)) {
                                        holder.ringProgress.setVisibility(View.VISIBLE);
                                        holder.ringProgress.setPercent(0f);
                                        holder.subtitleView.setVisibility(View.VISIBLE);
                                        holder.subtitleView.setText("0%");
                                        holder.gifView.setImageDrawable(null);
                                        holder.gifView.setImageResource(R.drawable.feed_avatar_bg);
                                    } else {
                                        holder.ringProgress.setVisibility(View.GONE);
                                        holder.subtitleView.setText("");
                                    }
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (holder.gifView.getTag() instanceof ItemInfo) {
                                    String url = ((ItemInfo) (holder.gifView.getTag())).text;
                                    if (imageUri.equals(url)) {
                                        holder.ringProgress.setVisibility(View.GONE);
                                        holder.subtitleView.setText("");

                                        File file = TapatalkApp.getInstance().fileCache.getFile(imageUri);
                                        if (file != null && file.exists()) {
                                            String extension = FileUtil.getFileType(file.getPath());
                                            if (ImageCacheKeys.IMAGE.equals(extension)) {
                                                try {
                                                    holder.gifView.setImageDrawable(TapatalkApp.getInstance().drawableLoader.load(file).getDrawable());
                                                    if (loadedImage != null && !loadedImage.isRecycled()) {
                                                        loadedImage.recycle();
                                                    }

                                                } catch (Exception e) {
                                                    if (loadedImage != null && !loadedImage.isRecycled()) {
                                                        holder.gifView.setImageBitmap(loadedImage);
                                                    }
                                                }

                                            } else {
                                                holder.gifView.setImageBitmap(loadedImage);
                                            }

                                        } else {
                                            holder.gifView.setImageBitmap(loadedImage);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                holder.ringProgress.setVisibility(View.GONE);
                                holder.subtitleView.setText("");
                                holder.overlayView.setVisibility(View.GONE);
                                holder.gifView.setImageResource(ThemeUtil.isLightTheme(activity) ? R.drawable.image_broken : R.drawable.image_broken_dark);
                                ImageDownloader.getInstance().reportError(imageUri, failReason);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // The percentage is computed before the tag check, but it is only
                                // displayed when the row still expects this URI.
                                int progress = (int) (((float) current / (float) total) * 100);
                                StringBuilder builder = new StringBuilder();
                                builder.append("Position:").append(position).append(",Progress:").append(progress);
                                if (holder.gifView.getTag() instanceof ItemInfo) {
                                    String url = ((ItemInfo) (holder.gifView.getTag())).text;
                                    if (imageUri.equals(url)) {
                                        holder.ringProgress.setVisibility(View.VISIBLE);
                                        holder.subtitleView.setText(progress + "%");
                                        holder.ringProgress.setPercent(progress);
                                    } else {
                                        holder.subtitleView.setText("");
                                        holder.ringProgress.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }
                    // Opens the gallery at the index of clickUrl in the static image list, along
                    // with the parallel thumbnail list.
                    holder.gifView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {
                            Intent i = new Intent(activity, SyledorGalleryActivity.class);
                            i.putExtra("data", imageUrls);
                            i.putExtra("position", imageUrls.indexOf(clickUrl));
                            i.putExtra("chat_thumbnail_list", thumbnailUrls);
                            i.putExtra("is_from_chat", true);
                            activity.startActivity(i);
                        }
                    });
                }
            }
            // Own rows also load the sender avatar, with the same theme-dependent placeholder and
            // profile tap as received rows.
            ImageLoader.displayImage(item.pictureThumbnail,
                    holder.avatarView,
                    ThemeUtil.isLightTheme(activity) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TapatalkTracker.init();
                    TapatalkTracker.trackEvent("Viewed Tapatalk Profile", TapatalkTracker.TrackerType.ALL);
                    Intent intent;
                    intent = new Intent(activity, PublicProfilesActivity.class);
                    intent.putExtra("intent_data_targetauid", item.getSenderEntityId());
                    intent.putExtra("intent_data_targetname", item.getSenderName());
                    intent.putExtra("intent_data_targetavatar", item.pictureThumbnail);
                    intent.putExtra("isfromchat", true);
                    activity.startActivity(intent);
                }
            });
            // The confirmation label text is set on every own row; the branches above decide
            // whether it is visible.
            holder.speedView.setText(activity.getString(R.string.send_confirm));
        } else if (item.layoutType == 6) {
            // Notice rows hide both message halves and show only the centred divider text.
            holder.divider.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.GONE);
            TextView textView = (TextView) (holder.divider.findViewById(R.id.tip));
            // The notice text is HTML, so links in it become spans that the movement method below
            // can act on.
            textView.setText(Html.fromHtml(item.text));
            // Notice link kinds: 10 opens the other user's profile, 11 opens chat info, 12 offers to leave
            if (item.type == 10) {
                // ClickableLinkSpan is installed as the movement method, and its openUrl runs when
                // a link in the notice is tapped. The tapped URL is ignored; the action depends
                // only on item.type. Notices with other type values get no link handling here.
                textView.setMovementMethod(new ClickableLinkSpan() {
                    @Override
                    public void openUrl(String url) {
                        // The other participant is found from the room's rid through ChatManager,
                        // so the link needs no user id of its own.
                        String rid = activity.threadBean.getRid();
                        String id = ChatManager.getInstance(activity).getOtherEntityId(rid);
                        TapatalkTracker.init();
                        TapatalkTracker.trackEvent("Viewed Tapatalk Profile", TapatalkTracker.TrackerType.ALL);
                        Intent intent = new Intent(activity, PublicProfilesActivity.class);
                        intent.putExtra("intent_data_targetauid", id);
                        activity.startActivity(intent);
                    }
                });
            } else if (item.type == 11) {
                textView.setMovementMethod(new ClickableLinkSpan() {
                    @Override
                    public void openUrl(String url) {
                        activity.openChatInfo();
                    }
                });
            } else if (item.type == 12) {
                textView.setMovementMethod(new ClickableLinkSpan() {
                    @Override
                    public void openUrl(String url) {
                        // Only room types "1to1" and "group" get a dialog; any other type does
                        // nothing. Confirming in a one-to-one room blocks the user before the room
                        // is deleted, while confirming in a group room only deletes the room.
                        if ("1to1".equals(activity.threadBean.getType())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(activity.getResources().getString(R.string.leave_and_block_someone, activity.threadBean.getName()));
                            builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setPositiveButton(activity.getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    activity.blockUser();
                                    ChatManager.getInstance(activity).deleteRoom(activity.threadBean, true);
                                    // The activity returns result code 1003 to its caller and then
                                    // finishes.
                                    activity.setResult(1003);
                                    activity.finish();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            // The no-title feature is requested before show(), because window
                            // features must be requested before the dialog's content is set up.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.show();
                        } else if ("group".equals(activity.threadBean.getType())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(activity.getResources().getString(R.string.chat_delete_and_leave_msg));
                            builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setPositiveButton(activity.getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ChatManager.getInstance(activity).deleteRoom(activity.threadBean, true);
                                    activity.setResult(1003);
                                    activity.finish();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.show();
                        }
                    }
                });
            }
        }
        // The time header appears when the gap to the previous row is more than five minutes. For
        // example, a previous row at 600000 ms and this row at 960000 ms differ by 360 seconds,
        // which is more than 300, so the header shows. A gap of 300999 ms divides down to 300
        // seconds and does not show it. If either timestamp is 0, only the first row gets a
        // header.
        long lastTime = 0;
        int lastPosition = position - 1;
        // The first row has no previous row, so lastTime stays 0 there.
        if (lastPosition >= 0 && lastPosition < getCount()) {
            lastTime = getMessage(position - 1).getTimestamp();
        }
        long currentTime = item.getTimestamp();
        boolean isShowTime = false;
        if (currentTime != 0 && lastTime != 0) {
            isShowTime = (currentTime - lastTime) / 1000 > 5 * 60;
        }
        if (isShowTime || position == 0) {
            // Notice rows never show a time header, even when the gap or position would call for
            // one.
            if (item.layoutType == 6) {
                holder.percentView.setVisibility(View.GONE);
            } else {
                holder.percentView.setVisibility(View.VISIBLE);
                // The timestamp is converted from milliseconds to whole seconds and cast to int
                // before formatting.
                holder.percentView.setText(StringUtil.formatTime(activity, (int) (item.getTimestamp() / 1000)));
            }
        } else {
            holder.percentView.setVisibility(View.GONE);
        }
        return v;
    }


    /**
     * Only builds MessageItems; nothing is added to the adapter or to the gallery lists. Pass the
     * result to setMessages to display it.
     */
    public final List<MessageItem> convertMessages(List<BMessage> messages) {
        return MessageItem.fromMessages(activity, roomId, messages, dateFormat);
    }

    /**
     * The caller's list itself becomes the backing list, with no copy made, so later changes to it
     * show up after the next refresh. The gallery lists are not rebuilt. A null list makes
     * getCount throw.
     */
    public final void setMessages(List<MessageItem> msgs) {
        messages = msgs;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public final List<MessageItem> getMessages() {
        return this.messages;
    }

    /**
     * The field names do not describe their views; the findViewById calls in getView give the real
     * mapping. For example, timeView holds the received text rec_msg_content, nameView holds the
     * sent text send_msg_content, and percentView holds the chat_time_stamp header.
     */
    static class MessageViewHolder {
        private TextView nameView, titleView, subtitleView, percentView, sizeView, speedView;
        private ImageView avatarView, overlayView, thumbnailView, retryView, badgeView;
        private GifImageView gifView, gifOverlayView;
        private ProgressBar progressBar, uploadProgressBar;
        private TextView timeView, textView;
        private RingProgressBar ringProgress, ringProgressOverlay;
        private RelativeLayout rightLayout, leftLayout;
        private View divider;
    }

    /**
     * Full image URLs from every image message received through addMessage, newest first. They are
     * static, so every adapter instance shares them, and the constructor empties them. Each entry
     * shares its index with thumbnailUrls.
     */
    public static ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Thumbnail URLs at the same index as imageUrls. Own images store null, and received images
     * store their imageThumbnail.
     */
    public static ArrayList<String> thumbnailUrls = new ArrayList<String>();


    /**
     * Returns the display box for a thumbnail together with its lookup URL. Without a trailing
     * "?w=N&h=M", the box is thumbWidth by thumbHeight. With one, the box is scaled to width
     * thumbWidth while keeping the aspect ratio. For example, with thumbWidth 200, "?w=800&h=600"
     * gives 200 by 150, and "?w=100&h=50" gives 200 by 100.
     */
    private ItemInfo createImageInfo(String url) {
        int width = thumbWidth;
        int height = thumbHeight;
        // The pattern is anchored at the end, so the size must be the final part of the URL, in
        // exactly this order.
        Pattern pattern = Pattern.compile("\\?w=(\\d+)&h=(\\d+)$");
        // The url must not be null, because Pattern.matcher throws for null input. Both callers
        // pass a non-null string.
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            try {
                // A width of 0 falls back to thumbWidth. If a number is too large for an int, the
                // parse fails, the exception is swallowed and the default stays.
                width = Integer.parseInt(matcher.group(1));
                width = width == 0 ? thumbWidth : width;
            } catch (Exception e) {

            }
            try {
                height = Integer.parseInt(matcher.group(2));
                // A height of 0 resets both dimensions to the default box, whatever the width was.
                if (height == 0) {
                    width = thumbWidth;
                    height = thumbHeight;
                }
            } catch (Exception e) {

            }

        }
        // When the width already equals thumbWidth, no scaling happens. So "?w=0&h=600" keeps a
        // height of 600 at the default width.
        if (width != thumbWidth) {
            height = (int) ((float) height / width * thumbWidth);
            width = thumbWidth;
        }

        // Only file URLs lose the size suffix, matching the stripped URI that getView loads for
        // local images. Remote URLs keep it, because their loads use the URL as given.
        String file = (url != null && url.startsWith("file")) ? url.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "") : url;
        // getView reads text as the URL expected by the load callbacks, start as the width and end
        // as the height.
        return new ItemInfo(this, file, width, height);
    }

}
