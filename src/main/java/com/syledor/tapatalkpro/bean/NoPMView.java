/*
 * Inflates the nopmlayout view for an activity, either as it stands or with its message_text label
 * set to given text; the static variant does the same without needing an instance.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.Serializable;

public class NoPMView extends BaseItemView implements Serializable {

    public NoPMView() {

    }

    public View getItemView(Activity context) {
        // Inflated with a null parent, so the caller must attach the view, and layout params
        // declared on the XML root are not applied.
        return context.getLayoutInflater().inflate(R.layout.nopmlayout, null);
    }

    public View getItemView(Activity context, String text) {
        View view = context.getLayoutInflater().inflate(
                R.layout.nopmlayout, null);
        ((TextView)view.findViewById(R.id.message_text)).setText(text);

        return view;
    }

    public static View getItemLoadView(Activity context, String text) {
        View view = context.getLayoutInflater().inflate(
                R.layout.nopmlayout, null);
        ((TextView)view.findViewById(R.id.message_text)).setText(text);

        return view;
    }
}
