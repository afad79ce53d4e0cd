/*
 * Turns stored chat messages into display items. `fromMessages` filters, converts and orders a
 * batch of `BMessage`s, and calls `fromMessage` for each one. `fromMessage` picks a date format,
 * maps message type and sender to a layout type, and copies the sender fields. While building
 * items, `fromMessages` also appends image and thumbnail URLs to the static lists in
 * `ChatMessageAdapter`, so those lists are shared with that adapter. The private helpers turn a
 * colour string into an int and pull an image URL out of the message text.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.app.Activity;
import android.graphics.Color;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class MessageItem {
    public String entityId;
    long messageId;
    private long timestamp;
    private long senderId;
    private String senderEntityId;
    private String senderName;
    int delivered = 1;

    public String pictureThumbnail;
    public String timeText;
    public String text;
    private int color;
    public String resourcesPath;

    int layoutType;

    int type;

    /**
     * Starts at -1 until `setSelection` sets a value.
     */
    private int selection = -1;

    String imageUrl;
    String imageThumbnail;

    private int[] colors = null;

    private MessageItem(long messageId, String entityId, int type, int layoutType,
                        long userId, String pictureUrl, String dateText, String text,
                        String color, String senderEntityId, String senderName, long timestamp,
                        int delivered, String resourcesPath, String imageThumbnail) {

        this.type = type;
        this.messageId = messageId;
        this.timestamp = timestamp;
        this.senderName = senderName;
        this.senderId = userId;
        this.entityId = entityId;
        this.pictureThumbnail = pictureUrl;
        this.timeText = dateText;
        this.text = text;
        this.color = parseColor(color);
        this.senderEntityId = senderEntityId;
        this.layoutType = layoutType;
        this.delivered = delivered;
        this.resourcesPath = resourcesPath;
        this.imageThumbnail = imageThumbnail;
        // Only message types 1 and 2 carry an image URL in their text; for other types `imageUrl`
        // stays null.
        if (type == 2 || type == 1) {
            this.imageUrl = parseImageUrl(text, type);
        }
    }

    public static MessageItem fromMessage(BMessage message, Long currentUserId,
                                          SimpleDateFormat dateFormat) {
        // With no format given, the shared `TIME_FORMAT` is reset for this one message: 30000 s
        // ago gives "HH:mm", two days (172800 s) gives "MMM dd", and anything past 31536000 s
        // gives "MM/yy". Because the pattern is set on a static instance, each call overwrites the
        // pattern the last call left.
        if (dateFormat == null) {
            long timeAgoInSeconds = (new Date().getTime() - message.getDate().getTime()) / 1000;

            if (timeAgoInSeconds > 24 * 60 * 60) {

                if (timeAgoInSeconds > 365 * 24 * 60 * 60) {
                    ChatMessageAdapter.TIME_FORMAT.applyPattern("MM/yy");
                    dateFormat = ChatMessageAdapter.TIME_FORMAT;
                } else {
                    ChatMessageAdapter.TIME_FORMAT.applyPattern("MMM dd");
                    dateFormat = ChatMessageAdapter.TIME_FORMAT;
                }
            } else {
                ChatMessageAdapter.TIME_FORMAT.applyPattern("HH:mm");
                dateFormat = ChatMessageAdapter.TIME_FORMAT;
            }
        }
        BUser sender = message.getSender();
        if (sender == null) {
            return null;
        }
        long senderId = sender.getId();
        // Unboxed here, so `currentUserId` must not be null.
        long userId = currentUserId;
        // Layout depends on the message type and on whether the current user sent it
        int layoutType;
        switch (message.getTypeSafely()) {
            case 0:
                layoutType = senderId == userId ? 0 : 1;
                break;
            case 1:
                layoutType = senderId == userId ? 4 : 5;
                break;
            case 2:
                layoutType = senderId == userId ? 2 : 3;
                break;
            case 10:
            case 11:
            case 12:
                layoutType = 6;
                break;
            default:
                layoutType = -1;
                break;
        }
        return new MessageItem(message.getId(),
                message.getEntityID(), message.getTypeSafely(), layoutType,
                sender.getId(), sender.getPictureThumbnail(),
                String.valueOf(dateFormat.format(message.getDate())), message.getText(),
                sender.getMessageColor(), message.getSender().getEntityID(),
                message.getSender().getName(), message.getDate().getTime(), message.wasDelivered(),
                message.getResourcesPath(), message.getImageThumbnail());
    }

    public final String getSenderEntityId() {
        return this.senderEntityId;
    }

    public final String getSenderName() {
        return this.senderName;
    }

    public final int getSelection() {
        return this.selection;
    }

    public final void setSelection(final int selection) {
        this.selection = selection;
    }

    /**
     * Returns items in reverse input order. The shared URL lists are filled in input order and are
     * only appended to, never cleared here, so repeated calls keep adding to them.
     */
    public static List<MessageItem> fromMessages(final Activity activity, Long userId,
                                                 final List<BMessage> messages, SimpleDateFormat dateFormat) {
        List<MessageItem> items = new ArrayList<MessageItem>();
        final int maxImgWidth = activity.getResources().getDimensionPixelSize(
                R.dimen.chat_sdk_max_image_message_width);

        final ArrayList<String> IDs = new ArrayList<>();
        for (final BMessage message : messages) {
            // fromMessage runs after the skip check. A message with no sender gives a null item,
            // which is skipped.
            if (message.getDate() == null || (!StringUtil.isEmpty(message.getEntityID()) &&
                    IDs.contains(message.getEntityID()))) {
                continue;
            }
            MessageItem item = fromMessage(message, userId, dateFormat);
            if (item == null) {
                continue;
            }
            // An empty entity ID is recorded too, but it never causes a skip, because the
            // duplicate check only applies to non-empty IDs.
            IDs.add(message.getEntityID());
            items.add(item);
            String url;
            if (item.layoutType == 3) {

                final String[] contents = item.text == null ? null : item.text.split(",");
                url = contents != null && contents[0] != null
                        && (contents[0].startsWith("http") || contents[0].startsWith("https")) ? contents[0]
                        : item.text;

                ChatMessageAdapter.imageUrls.add(url);
                ChatMessageAdapter.thumbnailUrls.add(item.imageThumbnail);
            } else if (item.layoutType == 2) {

                // Layout 2, the user's own image, keeps "" when the text's first part is not an
                // http URL. It falls back to a local file URL only when the text is empty.
                url = "";
                if (!StringUtil.isEmpty(item.text)) {
                    final String[] splits = item.text.split(",");
                    if (splits[0] != null && splits[0].startsWith("http")) {
                        url = splits[0];
                    }
                } else {
                    url = "file:///" + item.resourcesPath;
                }
                ChatMessageAdapter.imageUrls.add(url);
                ChatMessageAdapter.thumbnailUrls.add(item.imageThumbnail);
            }
        }

        Collections.reverse(items);

        return items;
    }

    /**
     * A null colour or "Red" gets a random colour; otherwise a named or hex colour is tried first.
     * The fallback reads four space-separated values, three 0–1 floats and an alpha: "0.5 0.25 1.0
     * 255" gives alpha 255, red 127, green 63 and blue 255. Any other part count gives a random
     * colour, and a malformed number in the four-part form throws.
     */
    private static int parseColor(String color) {
        int result = -1;
        if (color == null || color.equals("Red")) {
            result = BMessage.randomColor();
        } else {
            try {
                result = Color.parseColor(color);
            } catch (Exception e) {
            }
            if (result == -1) {
                // Check if string is in this format: 0.157855 0.492979
                // 0.770461 255
                // [Red Green Blue Alpha]
                final String[] ss = color.split(" ");
                if (ss.length != 4) {

                    result = BMessage.randomColor();
                } else {

                    final int alpha = Integer.parseInt(ss[3]);
                    final int red = (int) (Float.parseFloat(ss[0]) * 255);
                    final int green = (int) (Float.parseFloat(ss[1]) * 255);
                    final int blue = (int) (Float.parseFloat(ss[2]) * 255);

                    result = Color.argb(alpha, red, green, blue);
                }
            }
        }
        return result;
    }

    /**
     * Type 2 takes the second comma part if there is one, so "a,b" gives "b" and "a" gives "a".
     * Type 1 falls back to splitting on "&" when there is no comma, then takes the fourth part, or
     * else the third: "p&q&r" gives "r". With fewer than three parts, the index error is caught
     * and "" is returned.
     */
    private static String parseImageUrl(String text, int type) {

        String result = "";
        if (org.apache.commons.lang3.StringUtils.isBlank(text)) {
            return result;
        }

        String[] matches = text.split(",");
        if (type == 2) {

            result = (matches.length > 1) ? matches[1] : matches[0];
        } else if (type == 1) {
            if (matches.length == 1) {
                matches = text.split("&");
            }
            try {
                result = (matches.length > 3) ? matches[3] : matches[2];
            } catch (Exception e) {
            }
        }
        return result;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final int getDelivered() {
        return this.delivered;
    }

    public final void setDelivered(int delivered) {
        this.delivered = delivered;
    }

    public final long getMessageId() {
        return this.messageId;
    }

    public final BMessage getMessage() {
        return DaoCore.a(BMessage.class, (Object) this.entityId);
    }
}
