/*
 * Binds a list of service entries (a title and an icon resource) to card rows, and reports a
 * tapped card to a ClickInterface by its displayed title text rather than by its position. One
 * click timestamp belongs to the adapter, so taps on all cards pass through the same one-second
 * gate.
 */
package com.dalravik.digipayments;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.digipayments.Interfaces.ClickInterface;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
    /**
     * MyViewHolder is an inner class, so every holder reads and writes this one value. A tap on
     * one card therefore also blocks taps on other cards for that second.
     */
    private long mLastClickTime = 0;
    ClickInterface listner;
    public Context context;
    /**
     * The caller's list is kept as passed in. getItemCount and onBindViewHolder read it directly,
     * so changes to it appear only after the adapter is notified.
     */
    public List<ServicesRecyclerViewLayout> serviceTitle = new ArrayList<>();

    public MyAdapter(Context context, List<ServicesRecyclerViewLayout> serviceTitle, ClickInterface listner) {
        this.context = context;
        this.serviceTitle = serviceTitle;
        this.listner = listner;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.services_recyclerview_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position indexes serviceTitle directly. getIconImg goes to setImageResource, so it must
        // be a drawable resource id.
        ServicesRecyclerViewLayout currentItem = this.serviceTitle.get(position);
        holder.textView.setText(currentItem.getTitle());
        holder.iconS.setImageResource(currentItem.getIconImg());
    }

    @Override
    public int getItemCount() {
        return this.serviceTitle.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView iconS;
        public TextView textView;

        public MyViewHolder(View v) {
            super(v);
            this.cardView = v.findViewById(R.id.cardView);
            this.textView = v.findViewById(R.id.titleService);
            this.iconS = v.findViewById(R.id.iconImg);
            this.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignore clicks that come within a second of the previous one
                    if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // The listener gets the title text that is bound to this holder at the
                        // moment of the tap, so two services with the same title look the same to
                        // it.
                        listner.recyclerviewOnClick(textView.getText().toString());
                    }
                }
            });
        }
    }
}
