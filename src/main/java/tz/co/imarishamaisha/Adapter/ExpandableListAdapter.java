/*
 * Feeds an ExpandableListView from a list of question strings and a map from each question to its
 * answers. Both group and child lookups go through listDataHeader, so a question's position picks
 * both its text and its answer list.
 */
package tz.co.imarishamaisha.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import tz.co.imarishamaisha.R;

/**
 * Help questions as groups, each with its answers as children. The answers are looked up in
 * listDataChild by the question's text.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    Context context;
    List<String> listDataHeader;
    /**
     * Every header string must be a key here, since the child lookups below use it directly.
     */
    HashMap<String, List<String>> listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: with headers Q1 and Q2, and Q2 mapped to three answers, group 1 reports 3
        // children.
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are bare positions, unique only within their level, which is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one and inflates a new one only when none
        // exists.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inflater_help_question, parent, false);
        }
        TextView txt = (TextView) convertView.findViewById(R.id.txt);
        txt.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inflater_help_answer, parent, false);
        }
        TextView txt = (TextView) convertView.findViewById(R.id.txt);
        txt.setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are shown as text only and do not react to taps.
        return false;
    }
}
