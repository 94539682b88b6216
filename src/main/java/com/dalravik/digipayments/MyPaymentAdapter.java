/*
 * Shows payment history rows, each with a transaction id, unique id, category, provider, status
 * text in its own color and a status image. A tapped row is reported by its adapter position to an
 * onItemClickListener. Each holder takes the listener when it is created, and row taps are
 * debounced by one timestamp that the whole adapter shares.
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

import com.dalravik.digipayments.RecyclerViewModels.MyPaymentModels;

import java.util.ArrayList;
import java.util.List;

public class MyPaymentAdapter extends RecyclerView.Adapter<MyPaymentAdapter.MyViewHolder> {
    public Context context;
    private long mLastClickTime = 0;
    /**
     * This is read only in onCreateViewHolder, so holders built before a listener is registered
     * keep null and ignore taps.
     */
    private onItemClickListener mListener;
    public List<MyPaymentModels> myPaymentModels = new ArrayList<>();

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Register the callback before the RecyclerView first lays out rows, because each holder
     * copies the listener when it is built and never reads this field again.
     */
    public void onItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    public MyPaymentAdapter(Context context, List<MyPaymentModels> myPaymentModels) {
        this.context = context;
        this.myPaymentModels = myPaymentModels;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView iconS;
        public TextView serCategory;
        public TextView serProvider;
        public TextView status;
        public TextView txnId;
        public TextView uniqueId;

        public MyViewHolder(View v, final onItemClickListener listener) {
            super(v);
            this.cardView = v.findViewById(R.id.cardView);
            this.txnId = v.findViewById(R.id.txnId);
            this.uniqueId = v.findViewById(R.id.uniqueId);
            this.serProvider = v.findViewById(R.id.serProvider);
            this.serCategory = v.findViewById(R.id.serType);
            this.status = v.findViewById(R.id.status);
            this.iconS = v.findViewById(R.id.statusColor);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore clicks that come within a second of the previous one
                    if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                        // The timestamp is updated before the null-listener check, so a tap with
                        // no listener still starts the one-second gate.
                        mLastClickTime = SystemClock.elapsedRealtime();
                        if (listener != null) {
                            // getAdapterPosition gives the position after any later inserts or
                            // removals, not the one from bind time. The index passed on therefore
                            // matches the list as it is now.
                            int position = getAdapterPosition();
                            // NO_POSITION is returned while the item is being removed or has no
                            // laid-out position yet.
                            if (position != RecyclerView.NO_POSITION) {
                                listener.onItemClick(position);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mypayment_layout, parent, false), this.mListener);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        MyPaymentModels currentItem = this.myPaymentModels.get(position);
        holder.txnId.setText(currentItem.getTxnId());
        holder.uniqueId.setText(currentItem.getUniqueId());
        holder.serCategory.setText(currentItem.getSerCategory());
        holder.serProvider.setText(currentItem.getSerProvider());
        holder.status.setText(currentItem.getStatus());
        // getLogo must be a drawable resource id. getStatusColor must be a resolved color int, not
        // a resource id, because setTextColor takes the color itself; MyPayments passes values
        // from getResources().getColor.
        holder.iconS.setImageResource(currentItem.getLogo());
        holder.status.setTextColor(currentItem.getStatusColor());
    }

    @Override
    public int getItemCount() {
        return this.myPaymentModels.size();
    }
}
