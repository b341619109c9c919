/*
 * Binds a list of vaccine records to rows, inflating the layout resource given at construction and
 * caching each row's text views in a ViewHolder kept as the row's tag. setGridData swaps in a new
 * list and asks the view to redraw, and getCount, getItem and getView all read whichever list was
 * set last. Each row shows either its due-date section or its given-date section, chosen by
 * whether the record's given value is empty.
 */
package welvovia.in.Chart;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import welvovia.in.R;

import java.util.ArrayList;

public class vaccineAdapter extends ArrayAdapter<vaccine>{
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<vaccine> mGridData = new ArrayList<vaccine>();

    /**
     * The context must be an Activity, because getView casts it to get a LayoutInflater.
     */
    public vaccineAdapter(Context mContext, int layoutResourceId, ArrayList<vaccine> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<vaccine> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    // Rows are counted and taken from the list last given, not the one given at construction.
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public vaccine getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // A null convertView means no row can be recycled, so one is inflated and its views are
        // looked up once. A recycled row reuses the holder stored in its tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            // Passing false for attachToRoot lets the adapter view attach the row itself, while
            // parent still supplies the layout params.
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.id = (TextView) row.findViewById(R.id.txtVaccineIDVC);
            holder.vaccinId = (TextView) row.findViewById(R.id.txtVaccineNameID);
            holder.number = (TextView) row.findViewById(R.id.txtNumber);
            holder.brand = (TextView) row.findViewById(R.id.txtbrandnametr);
            holder.batch = (TextView) row.findViewById(R.id.txtbatchnotr);
            holder.site = (TextView) row.findViewById(R.id.txtsitetr);
            holder.name = (TextView) row.findViewById(R.id.txtVaccineName);
            holder.due = (TextView) row.findViewById(R.id.txtdueDateVC);
            holder.given = (TextView) row.findViewById(R.id.txtgivenDateVC);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        vaccine item = mGridData.get(position);
        // Only the id goes through Html.fromHtml, so markup in it is rendered rather than shown as
        // text.
        holder.id.setText( Html.fromHtml(item.getIds()));
        holder.vaccinId.setText(mGridData.get(position).getvaccinId());
        holder.number.setText(mGridData.get(position).getnumber());
        holder.brand.setText(mGridData.get(position).getbrand());
        holder.batch.setText(mGridData.get(position).getbatch());
        holder.site.setText(mGridData.get(position).getsite());
        holder.name.setText(mGridData.get(position).getname());
        holder.due.setText(mGridData.get(position).getdue());
        holder.given.setText(mGridData.get(position).getgiven());
        // The two sections are looked up on every call rather than cached in the holder.
        LinearLayout Due= (LinearLayout) row.findViewById(R.id.layoutDue);
        LinearLayout Giv = (LinearLayout) row.findViewById(R.id.layoutCycle);
        // Both visibilities are set on every call because a recycled row keeps whatever state its
        // previous item left. An empty given value shows the due section and hides the given one;
        // any other value does the reverse.
        if (mGridData.get(position).getgiven().matches("")){
            Giv.setVisibility(View.GONE);
            Due.setVisibility(View.VISIBLE);
        }
        else{
            Giv.setVisibility(View.VISIBLE);
            Due.setVisibility(View.GONE);
        }
        return row;
    }

    /**
     * Static, so a holder keeps no reference to the adapter and is only a cache of one row's
     * views.
     */
    static class ViewHolder {
        TextView id;
        TextView vaccinId;
        TextView number;
        TextView brand;
        TextView batch;
        TextView site;
        TextView name;
        TextView due;
        TextView given;
    }
}
