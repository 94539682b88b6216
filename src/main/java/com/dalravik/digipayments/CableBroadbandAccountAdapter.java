/*
 * Binds a list of account models to rows built from one layout, filling four texts and a logo in
 * each row. Each view holder connects its row's tap and long press to the adapter's two listeners,
 * which callers set with the two setter methods after construction. Both listeners get the adapter
 * position, not the model. Taps share one timestamp across all rows, so a tap on any row within a
 * second of the last accepted tap is dropped.
 */
package com.dalravik.digipayments;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.digipayments.RecyclerViewModels.CableBroadbandAccountsModel;

import java.util.List;

/**
 * Rows of the stored service accounts. Taps and long presses report the row's position.
 */
public class CableBroadbandAccountAdapter extends RecyclerView.Adapter<CableBroadbandAccountAdapter.MyViewHolder> {
    public Context context;
    /**
     * Time of the last accepted tap, in elapsedRealtime milliseconds. It is shared by every
     * holder, so the one-second gap applies across rows. Starting at 0 lets the first tap pass
     * once the device has been up more than a second.
     */
    private long mLastClickTime = 0;
    private onItemClickListener mListener;
    private onItemLongClickListener mLongListener;
    /**
     * Read by index in onBindViewHolder and getItemCount. The constructor keeps the caller's list
     * by reference, so changes to it appear only after a notify call.
     */
    public List<CableBroadbandAccountsModel> accountsModels;

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    public interface onItemLongClickListener {
        void onItemLongClick(int position);
    }

    /**
     * Replaces the tap listener. A null argument makes taps do nothing, because the holder checks
     * for null before calling it.
     */
    public void onItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Replaces the long-press listener. A null argument makes long presses do nothing apart from
     * consuming the press.
     */
    public void onItemLongClickListener(onItemLongClickListener listener) {
        this.mLongListener = listener;
    }

    public CableBroadbandAccountAdapter(Context context, List<CableBroadbandAccountsModel> accountsModels) {
        this.context = context;
        this.accountsModels = accountsModels;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView providerName, customerName, accountType, uniqueId;

        public MyViewHolder(View v) {
            super(v);
            this.logo = v.findViewById(R.id.logo);
            this.providerName = v.findViewById(R.id.providerName);
            this.customerName = v.findViewById(R.id.customerName);
            this.accountType = v.findViewById(R.id.accountType);
            this.uniqueId = v.findViewById(R.id.uniqueId);
            v.setOnClickListener(view -> {
                // Ignore clicks that come within a second of the previous one
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                    // The time is recorded only for an accepted tap, so repeated taps do not keep
                    // pushing the window forward. For example, taps at 0.0 s, 0.6 s and 1.1 s: the
                    // first passes, the second is dropped (0.6 < 1), and the third passes (1.1 -
                    // 0.0 >= 1).
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // The position is NO_POSITION while adapter changes are still pending, so the
                    // listener is skipped rather than given -1.
                    int position = getAdapterPosition();
                    if (mListener != null && position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(position);
                    }
                }
            });
            // Long presses have no one-second gap; each one is reported.
            v.setOnLongClickListener(view -> {
                int position = getAdapterPosition();
                if (mLongListener != null && position != RecyclerView.NO_POSITION) {
                    mLongListener.onItemLongClick(position);
                }
                // Returning true consumes the long press even with no listener set, so no tap
                // follows it.
                return true;
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cabletvandbroadband_account_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1 of the current list.
        CableBroadbandAccountsModel currentItem = accountsModels.get(position);
        holder.providerName.setText(currentItem.getProviderName());
        holder.customerName.setText(currentItem.getCustomerNAme());
        holder.accountType.setText(currentItem.getAccountType());
        holder.uniqueId.setText(currentItem.getUniqueId());
        // getLogo is used as a drawable resource id.
        holder.logo.setImageResource(currentItem.getLogo());
    }

    @Override
    public int getItemCount() {
        return accountsModels.size();
    }
}
