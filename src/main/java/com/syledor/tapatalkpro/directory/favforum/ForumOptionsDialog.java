/*
 * Shows an options menu for one followed forum or interest tag row. newInstance reads the labels
 * from the host's resources and decides which entries appear, based on the item's kind, the list
 * size and the row's sub-forum state. onCreateDialog lists those entries with icons, and onClick
 * maps the chosen label back to a host or adapter action. Entries are matched by label text,
 * ignoring case, not by index constant, so the order of the list does not matter.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class ForumOptionsDialog extends DialogFragment implements DialogInterface.OnClickListener
{
    /**
     * Localized labels, filled in newInstance; both the icon choice and the click handling compare
     * against them.
     */
    String moveLabel;
    String makePrivateLabel;
    String makePublicLabel;
    String deleteLabel;
    String expandLabel;
    String collapseLabel;
    String feedSettingsLabel;
    String pushSettingsLabel;
    
    /**
     * The entries actually shown. The dialog adapter and onClick both index this one list, so a
     * click's which matches the row drawn.
     */
    ArrayList<String> menuItems = new ArrayList<String>();

    private View anchorView;
    /**
     * The row's data (forum or tag), its group position and its view; onClick passes them back to
     * the host.
     */
    private Object item;
    private int position;
    private FollowingFragment host;
    
    /**
     * Fields are assigned directly on the new fragment, and the host must already hold its forum
     * data, adapter and expandable manager.
     */
    static ForumOptionsDialog newInstance(Object item, int pos, FollowingFragment host, View v)
    {
        ForumOptionsDialog d = new ForumOptionsDialog();
        d.item = item;
        d.position = pos;
        d.host = host;
        d.anchorView = v;

        d.moveLabel = host.getResources().getString(R.string.favforum_dialog_move);
        d.makePrivateLabel = host.getResources().getString(R.string.favforum_dialog_public_to_private);
        d.makePublicLabel = host.getResources().getString(R.string.favforum_dialog_private_to_public);
        d.deleteLabel = host.getResources().getString(R.string.favforum_dialog_delete_forum);
        d.expandLabel = host.getResources().getString(R.string.favforum_dialog_expand_subscribe);
        d.collapseLabel = host.getResources().getString(R.string.favforum_dialog_collapse_subscribe);
        d.feedSettingsLabel = host.getResources().getString(R.string.favforum_dialog_feed_settings);
        d.pushSettingsLabel = host.getResources().getString(R.string.favforum_dialog_push_settings);
        
        d.menuItems = new ArrayList<String>();
        // Delete and feed settings always appear; push settings only for non-tag items.
        d.menuItems.add(d.deleteLabel);
        d.menuItems.add(d.feedSettingsLabel);
        if (!(item instanceof InterestTag)) {
            d.menuItems.add(d.pushSettingsLabel);
        }
        // Move appears only when there is more than one item to reorder.
        if (host.forumData.getItems().size() > 1) {
            d.menuItems.add(d.moveLabel);
        }
        // Rows with sub-forums offer collapse or expand based on their current state. Example: an
        // expanded forum in a list of 3 gives Delete, Feed settings, Push settings, Move,
        // Collapse.
        if (host.adapter.hasSubForums(pos)) {
            if (host.expandableManager.isGroupExpanded(pos)) d.menuItems.add(d.collapseLabel);
            else d.menuItems.add(d.expandLabel);
        }
        

        return d;
    }

    @
    Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The custom title shows the forum name or tag display text; other item kinds keep the
        // layout's own text.
        TextView title = (TextView) inflater.inflate(R.layout.dialog_title_textview, null);
        if (item instanceof TapatalkForum) {
            title.setText(((TapatalkForum) item).getName());
        } else if (item instanceof InterestTag) {
            title.setText(((InterestTag) item).getTagDisplay());
        }

        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(title)
                .setAdapter(new BaseAdapter() {

                    @
                    Override
                    public int getCount() {
                        return menuItems.size();
                    }

                    @
                    Override
                    public Object getItem(int position) {
                        return menuItems.get(position);
                    }

                    @
                    Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @
                    Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Each menu row is a fresh TextView from the menu-item layout, with its
                        // icon drawn at the left.
                        TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.forummenuitem,
                                parent,
                                false);
                        tv.setText(menuItems.get(position));
                        tv.setCompoundDrawablePadding(9);
                        String label = menuItems.get(position);
                        int drawableId = -1;
                        // The icon comes from the label text, and ThemeUtil resolves the drawable
                        // by name for the active theme.
                        if (label.equalsIgnoreCase(makePrivateLabel)) {
                            drawableId = ThemeUtil.getDrawableId("ic_menu_private", getActivity());
                        } else if (label.equalsIgnoreCase(makePublicLabel)) {
                            drawableId = ThemeUtil.getDrawableId("ic_menu_public", getActivity());
                        } else if (label.equalsIgnoreCase(moveLabel)) {
                            drawableId = ThemeUtil.getDrawableId("ic_menu_move", getActivity());
                        } else if (label.equalsIgnoreCase(deleteLabel)) {
                            drawableId = ThemeUtil.getDrawableId("ic_menu_delete", getActivity());
                        } else if (label.equalsIgnoreCase(expandLabel)) {
                        	drawableId = ThemeUtil.getDrawableId("ic_menu_expand", getActivity());
                        } else if (label.equalsIgnoreCase(collapseLabel)) {
                        	drawableId = ThemeUtil.getDrawableId("ic_menu_collapse", getActivity());
                        } else if (label.equalsIgnoreCase(feedSettingsLabel)) {
                        	drawableId = ThemeUtil.getDrawableId("ic_menu_feed_settings", getActivity());
                        } else if (label.equalsIgnoreCase(pushSettingsLabel)) {
                        	drawableId = ThemeUtil.getDrawableId("ic_menu_notification", getActivity());
                        }
                        tv.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
                        return tv;
                    }
                }, ForumOptionsDialog.this)
                .create();
    }

    @
    Override
    public void onClick(
            DialogInterface dialog,
            int which) {
        // which is the index of the tapped entry in menuItems.
        String item = menuItems.get(which);
        if (item.equalsIgnoreCase(makePrivateLabel) || item.equalsIgnoreCase(makePublicLabel)) {
            // privacy options trigger no action here
        } else if (item.equalsIgnoreCase(moveLabel)) {
            // Move puts the anchor row into the adapter's move mode, where it can then be dragged.
            host.adapter.expandItem(anchorView);
        } else if (item.equalsIgnoreCase(deleteLabel)) {
            // Delete hands the item, its position and its view to the host's unsubscribe flow.
            host.unsubscribeItem((ForumListItem) this.item, position, anchorView);
        }else if(item.equalsIgnoreCase(expandLabel)){
        	// Expand and collapse both call toggleMute, which flips the state whichever way it
        	// currently stands.
        	host.toggleMute(this.item, position);
        }else if(item.equalsIgnoreCase(collapseLabel)){
        	host.toggleMute(this.item, position);
        }else if(item.equalsIgnoreCase(feedSettingsLabel)){
        	host.openFeedSettings(this.item);
        }else if(item.equalsIgnoreCase(pushSettingsLabel)){
        	host.openNotificationSettings(this.item);
        }
    }

}
