/*
 * Feeds an expandable list from a Smack roster. Each group row is a RosterGroup, and each child
 * row is one RosterEntry of that group, showing its name, presence status and a fixed avatar. The
 * constructor copies the roster's groups into groupArrayList and seeds presenceMap from
 * roster.getPresence for every entry. Later presence changes arrive through setPresence, which
 * refreshes the list. Child rows are read from the group's live entry collection, so child
 * positions follow its iteration order.
 */
package com.syrarel.chankelibrary.chat;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrarel.chankelibrary.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterGroup;

public class ChatContactsAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater mInflater;

    private Roster roster;
    /**
     * Keyed by RosterEntry.getUser strings; ConcurrentHashMap allows puts and gets from different
     * threads without outside locking, and it rejects null keys and values.
     */
    private Map<String, Presence> presenceMap = new ConcurrentHashMap<String, Presence>();
    List<RosterGroup> groupArrayList = new ArrayList<RosterGroup>();
    Handler handler = new Handler() {};

    public ChatContactsAdapter(Context context, Roster roster) {
        this.context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.roster = roster;
        setRosterGroup(roster.getGroups());
    }

    /**
     * Every call notifies the list, so setRosterGroup triggers one refresh per roster entry.
     */
    public void setPresence(String user, Presence presence) {
        presenceMap.put(user, presence);
        notifyDataSetChanged();
    }

    public Presence getPresence(String user) {
        return presenceMap.get(user);
    }

    /**
     * Appends rather than replaces, so groups already in groupArrayList stay there.
     */
    public void setRosterGroup(Collection<RosterGroup> groups){
        RosterEntry rosterEntry;
        for (RosterGroup group : groups) {
            groupArrayList.add(group);
            for (Iterator j = group.getEntries().iterator(); j.hasNext();) {
                rosterEntry = (RosterEntry) j.next();
                Presence presence = roster.getPresence(rosterEntry.getUser());
                setPresence(rosterEntry.getUser(), presence);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return groupArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        RosterGroup rosterGroup = groupArrayList.get(groupPosition);
        // Counts the live entry collection, so this count matches getChild only while the group is
        // unchanged between the two calls.
        return rosterGroup.getEntries().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArrayList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        RosterGroup rosterGroup = groupArrayList.get(groupPosition);
        Collection<RosterEntry> rosterEntries = rosterGroup.getEntries();

        // just used to convert
        List<RosterEntry> list = new ArrayList<RosterEntry>();
        // getEntries returns a Collection with no index access, so every lookup copies it into a
        // list, which costs O(n) for a group of n entries.
        for (RosterEntry rosterEntry : rosterEntries)
            list.add(rosterEntry);
        return list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0; because hasStableIds returns false, the list does not rely on them.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    TextView getTextView() {
        // The height of 84 and the padding are raw pixels, while setTextSize(20) is in scaled
        // pixels.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, 84);
        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(36, 0, 0, 0);
        textView.setTextSize(20);
        textView.setTextColor(Color.BLACK);
        return textView;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
        View convertView, ViewGroup parent) {
        // A new layout and TextView are built on every call, and convertView is never reused for
        // group rows.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 10, 0, 10);
        layout.setLayoutParams(lp);

        TextView textView = getTextView();
        // Replaces the 36-pixel padding from getTextView with 120, indenting the group name
        // further.
        textView.setPadding(120, 0, 0, 0);
        textView.setTextColor(Color.BLACK);
        textView.setText(groupArrayList.get(groupPosition).getName());

        layout.addView(textView);
        return layout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
        boolean isLastChild, View convertView, ViewGroup parent) {
        UserInfoHolder holder = null;
        // The first inflation stores the three child views in a holder set as the tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            holder = new UserInfoHolder();
            convertView = mInflater.inflate(R.layout.item_contacts, null);
            holder.tv_user_name = (TextView) convertView
                .findViewById(R.id.tv_user_name);
            holder.tv_status = (TextView) convertView
                .findViewById(R.id.tv_status);
            holder.iv_avatar = (ImageView) convertView
                .findViewById(R.id.iv_avatar);
            convertView.setTag(holder);
        } else {
            holder = (UserInfoHolder) convertView.getTag();
        }

        RosterEntry rosterEntry = (RosterEntry) getChild(groupPosition, childPosition);
        holder.tv_user_name.setText(rosterEntry.getName());

        // Users with no stored presence show the literal text unknown.
        Presence presence = getPresence(rosterEntry.getUser());
        if (presence != null)
            holder.tv_status.setText(presence.getStatus());
        else
            holder.tv_status.setText("unknown");

        holder.iv_avatar.setImageResource(R.drawable.avatar);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the view references of one child row and is stored as that row's tag.
     */
    final class UserInfoHolder {
        TextView tv_user_name;
        TextView tv_status;
        ImageView iv_avatar;
    }

}
