/*
 * Renders each string of an ArrayAdapter as a row with one TextView, reusing recycled rows through
 * a ViewHolder kept in the row's tag. The row resource passed to the constructor goes to
 * ArrayAdapter, but getView always inflates activity_call_list_item itself.
 */
package com.beltetra.nstar.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beltetra.nstar.R;

/**
 * Custom Message list adapter class
 */
public class CallListAdapter extends ArrayAdapter<String> {
    public CallListAdapter(Context context, int row ) {
        super(context, row);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row gets its holder stored with setTag, and a recycled row takes it back with
        // getTag, so both branches set the text of the same TextView.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_call_list_item, null);

            ViewHolder holder = new ViewHolder();
            holder.callList = (TextView) convertView.findViewById(R.id.textview_call_list_item);
            holder.callList.setText(getItem(position));
            convertView.setTag(holder);
        } else{
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.callList.setText(getItem(position));
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView callList;
    }
}
