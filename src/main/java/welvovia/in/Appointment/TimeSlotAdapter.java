/*
 * Array adapter that draws each time slot as one text cell of a grid, showing its time and styling
 * it by availability. A caller can swap the whole backing list through setGridData, which triggers
 * a redraw.
 */
package welvovia.in.Appointment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import welvovia.in.R;

import java.util.ArrayList;

public class TimeSlotAdapter extends ArrayAdapter<TimeSlot> {
    private int layoutResourceId;
    private Context mContext;
    private ArrayList<TimeSlot> mGridData = new ArrayList<>();

    public TimeSlotAdapter(Context mContext, int layoutResourceId, ArrayList<TimeSlot> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        // Keeps its own reference to the caller's list, so getView reads from it and setGridData
        // can later replace it.
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<TimeSlot> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The context is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity context, not an application one.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }
        TextView time = (TextView) row.findViewById(R.id.txtAppTime);
        TimeSlot item = mGridData.get(position);
        time.setText(item.getappTime());
        // Free times are shown selectable; the others are greyed.
        if (item.getavailable().matches("y")) {
            time.setBackgroundResource(R.drawable.button_select);
            time.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            time.setBackgroundResource(R.drawable.button_unselect);
            time.setTextColor(mContext.getResources().getColor(R.color.btnGry));
        }
        return row;
    }
}
