/*
 * Binds a list of Family objects to rows of a list or grid. Each row is inflated once from the
 * given layout, and its text views are looked up and kept in a ViewHolder tagged on the row.
 * Recycled rows reuse that holder, so only setText runs per item. setGridData swaps in a new list
 * and triggers a redraw.
 */
package welvovia.in.Family;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import welvovia.in.R;

import java.util.ArrayList;

public class FamilyAdapter extends ArrayAdapter<Family> {

    private int layoutResourceId;
    private Context mContext;
    private ArrayList<Family> mGridData = new ArrayList<>();

    public FamilyAdapter(Context mContext, int layoutResourceId, ArrayList<Family> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<Family> mGridData) {
        this.mGridData = mGridData;
        // notifyDataSetChanged makes the attached view call getCount and getView again against the
        // new list.
        notifyDataSetChanged();
    }

    // Rows are counted and taken from the list last given, not the one given at construction.
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public Family getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The context must be an Activity because it is cast to get the inflater, and an
            // application context would throw ClassCastException here.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.id = (TextView) row.findViewById(R.id.txtPatientIdFM);
            holder.familyName = (TextView) row.findViewById(R.id.txtPatientNameFM);
            holder.dob = (TextView) row.findViewById(R.id.txtDobFM);
            holder.gender = (TextView) row.findViewById(R.id.txtGenderFM);

            holder.age = (TextView) row.findViewById(R.id.txtAgeFM);

            holder.relation = (TextView) row.findViewById(R.id.txtRelationFM);
            holder.doctorid = (TextView) row.findViewById(R.id.txtDoc);
            holder.doctorname = (TextView) row.findViewById(R.id.txtDocNames);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        Family item = mGridData.get(position);


        // The id is parsed as HTML, so markup in it is rendered rather than shown as text. The
        // other fields are set as plain text.
        holder.id.setText(Html.fromHtml(item.getId()));
        holder.familyName.setText(mGridData.get(position).getFamilyName());

        holder.dob.setText(mGridData.get(position).getDob());
        holder.gender.setText(mGridData.get(position).getGender());
        holder.age.setText(mGridData.get(position).getage());
        holder.relation.setText(mGridData.get(position).getRelation());
        holder.doctorid.setText(mGridData.get(position).getdoctorid());
        holder.doctorname.setText(mGridData.get(position).getdoctorname());


        return row;
    }

    /**
     * Static, so it holds no reference to the adapter, and one instance is created per inflated
     * row.
     */
    static class ViewHolder {
        public TextView id, familyName,dob, gender, age, relation, doctorid,doctorname;
    }
}
