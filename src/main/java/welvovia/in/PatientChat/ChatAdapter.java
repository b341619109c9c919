/*
 * Binds a list of ChatClass items to grid rows inflated from the layout given at construction,
 * writing each item's message and status into the row's two text views.
 */
package welvovia.in.PatientChat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import welvovia.in.R;

import java.util.ArrayList;

public class ChatAdapter extends ArrayAdapter<ChatClass> {
    private int layoutResourceId;
    /**
     * getView casts this to Activity to get its inflater, so the adapter must be built with an
     * Activity context.
     */
    private Context mContext;
    private ArrayList<ChatClass> mGridData = new ArrayList<>();

    public ChatAdapter(Context mContext, int layoutResourceId, ArrayList<ChatClass> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<ChatClass> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // A null convertView means there is no row to recycle. A new row is inflated and its two
        // text views are cached in a ViewHolder tag, so recycled rows skip findViewById.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.message = (TextView) row.findViewById(R.id.txtMessageCh);
            holder.status = (TextView) row.findViewById(R.id.txtStatusCh);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Items are read by position from the list this adapter keeps in mGridData.
        holder.message.setText(mGridData.get(position).getmessage());
        holder.status.setText(mGridData.get(position).getstatus());
        return row;
    }

    static class ViewHolder {
        TextView message, status;
    }
}
