/*
 * Fills an ExpandableListView from a list of headers. Each group row shows a header's title, and
 * its single child is a two-column RecyclerView of that header's cards, backed by MyAdapter, which
 * receives the click interface. Group views expand themselves as they are drawn. Neither
 * getGroupView nor getChildView reuses convertView, so each call inflates a new view.
 */
package com.dalravik.digipayments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.digipayments.Interfaces.ClickInterface;

import java.util.ArrayList;

/**
 * Each group row shows a header's title; its one child shows the header's cards through MyAdapter,
 * whose taps reach the ClickInterface. Groups are shown expanded.
 */
public class ServicesAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ArrayList<ServiceHeader> headers;
    private final ClickInterface listner;

    public ServicesAdapter(Context context, ArrayList<ServiceHeader> headers, ClickInterface listner) {
        this.context = context;
        this.headers = headers;
        this.listner = listner;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group: the whole card grid.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the header's card list whatever childPosition is, since there is only one child.
        return headers.get(groupPosition).getItems();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions, so they are not stable across changes to the list.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title = (TextView) LayoutInflater.from(context).inflate(R.layout.services_header, parent, false);
        title.setText(headers.get(groupPosition).getTitle());
        // A group drawn collapsed is expanded on the spot, so every group opens without a tap and
        // does not stay closed.
        if (!isExpanded) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
        }
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RecyclerView cards = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.services_child, parent, false);
        // Two cards per row. The grid, its layout manager and its MyAdapter are all rebuilt each
        // time the child is drawn.
        cards.setLayoutManager(new GridLayoutManager(context, 2));
        cards.setAdapter(new MyAdapter(context, headers.get(groupPosition).getItems(), listner));
        return cards;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
