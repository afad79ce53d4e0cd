/*
 * Uploads the image picked in ChatRoomChatActivity for one pending BMessage in the background and
 * forwards upload progress to the activity. When the upload finishes, it parses the attachment,
 * puts its url and thumbnail url into the message, and hands it to activity.networkManager.g().b.
 * When that promise is done, the matching adapter item and the message get delivered state 0, the
 * message goes to DaoCore.c, and the list is refreshed.
 */
package com.syledor.tapatalkpro.chat;

import android.os.AsyncTask;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.adapter.directory.MessageItem;
import com.syledor.tapatalkpro.adapter.misc.UploadImageInfo;
import com.syledor.tapatalkpro.bean.UploadedAttachment;
import com.syledor.tapatalkpro.util.AttachmentUploader;
import com.syledor.tapatalkpro.util.FileUtil;
import com.syledor.tapatalkpro.util.UploadProgressListener;
import com.syledor.tapatalkpro.util.UploadResultParser;

import org.jdeferred.DoneCallback;

final class ImageUploadTask extends AsyncTask<Object, Integer, Object> {
    final ChatRoomChatActivity activity;
    @Override
    protected Object doInBackground(Object[] params) {
        AttachmentUploader helper = new AttachmentUploader(activity);
        helper.setProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(int propress) {
                // publishProgress hands each value to onProgressUpdate on the UI thread.
                publishProgress(propress);
            }
        });
        // The upload targets the current chat room's id, and the returned String is parsed in
        // onPostExecute.
        return helper.upload(uploader, activity.chatRoom.getRid());
    }
    private BMessage message;

    private UploadImageInfo uploader;

    /**
     * Holds the last progress value passed to the activity, for throttling.
     */
    private int lastProgress = 0;
    @Override
    protected void onPostExecute(Object result) {
        String uploadresult = (String) result;
        // Any parse or update failure is only printed, and the message keeps its text and
        // thumbnail unchanged.
        try {
            UploadedAttachment attachment = UploadResultParser.parseAttachment(uploadresult);
            message.setText(attachment.getUrl());
            message.setImageThumbnail(attachment.getThumbnailUrl());
            activity.networkManager.g().b(message).done(new DoneCallback() {

                @Override
                public void onDone(Object result) {
                    BMessage bmessage = (BMessage) result;
                    if (activity.messageAdapter != null && activity.messageAdapter.getMessages().size() > 0){
                        for (MessageItem messageItem : activity.messageAdapter.getMessages()){
                            // Only the list item whose message id matches the returned message is
                            // updated.
                            if (messageItem.getMessageId() == bmessage.getId()){
                                messageItem.setDelivered(0);
                                bmessage.setDelivered(0);
                                DaoCore.c(bmessage);
                                activity.messageAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Integer[] count = (Integer[]) values;
        super.onProgressUpdate(count);
        // Reports only jumps of more than 5 points, plus the value 101. From 0, a value of 4 is
        // skipped and 6 is reported. Then 11 is skipped and 12 is reported. A value of 101 always
        // passes.
        if (count[0] - lastProgress > 5 || count[0] == 101) {
            lastProgress = count[0];
            activity.updateUploadProgress(message, count[0]);
        }
    }

    public ImageUploadTask(ChatRoomChatActivity activity, BMessage message, String imagePath) {
        super();
        this.activity = activity;
        this.message = message;
        uploader = new UploadImageInfo(activity);
        // imagePath only decides the MIME type; the image data comes from activity.selectedImage.
        String fileType = FileUtil.getMimeType(imagePath);
        // GIFs get an explicit MIME type and loadGif. Every other type goes through loadImage.
        if ("image/gif".equals(fileType)) {
            uploader.mimeType = "image/gif";
            uploader.loadGif(activity.selectedImage, 0);
        } else {

            uploader.loadImage(activity.selectedImage, 0);
        }

    }
}
