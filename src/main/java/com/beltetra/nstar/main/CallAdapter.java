/*
 * Binds a list of CallData chat messages to RecyclerView rows. A message the customer sent is
 * aligned right on the in_message background; any other message is aligned left on the out_message
 * background. Each row also shows the message time as an am/pm marker followed by hour and
 * minutes. The adapter keeps the list reference it is given, so new messages appear only after
 * callers change that list and notify the adapter.
 */
package com.beltetra.nstar.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetra.nstar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * call recycler view adapter class
 */
public class CallAdapter extends RecyclerView.Adapter<CallAdapter.ViewHolder> {
    /**
     * "a h:mm" gives, for example, "PM 3:05" in an English locale. The long from getTIME is boxed
     * and formatted as epoch milliseconds.
     */
    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("a h:mm", Locale.getDefault());

    private ArrayList<CallData> mDatas;
    private Context mContext;

    public CallAdapter(ArrayList<CallData> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies the row's layout parameters.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_main_call_row_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // user comments
        if(mDatas.get(position).isCustomer()) {
            // Only gravity and background differ between the two branches; time and text are bound
            // the same way in both.
            holder.linearLayout.setGravity(Gravity.RIGHT);
            holder.time.setText(mSimpleDateFormat.format(mDatas.get(position).getTIME()));
            holder.message.setText(mDatas.get(position).getMESSAGE());
            holder.message.setBackgroundResource(R.drawable.in_message_bg);
        }
        // NFC-STAR comments
        else {
            holder.linearLayout.setGravity(Gravity.LEFT);
            holder.time.setText(mSimpleDateFormat.format(mDatas.get(position).getTIME()));
            holder.message.setText(mDatas.get(position).getMESSAGE());
            holder.message.setBackgroundResource(R.drawable.out_message_bg);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so it changes as soon as the caller adds
        // to that list.
        return mDatas.size();
    }

    /**
     * Looks up the row's three views once per inflated row, so rebinding a recycled row does no
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;
        public TextView message;
        public TextView time;

        public ViewHolder(View v) {
            super(v);
            linearLayout = (LinearLayout) v.findViewById(R.id.linearlayout_main_call_row_item);
            message = (TextView) v.findViewById(R.id.message_main_call_row_item);
            time = (TextView) v.findViewById(R.id.time_main_call_row_item);
        }
    }
}
