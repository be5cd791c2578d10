/*
 * Binds a list of string maps to rows through SimpleAdapter's normal from/to mapping and then
 * paints the rows in alternating colors by position.
 */
package uk.co.norsanor.masjidalfarooq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapter extends SimpleAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> arrayList;

    public CustomAdapter(Context context, ArrayList<HashMap<String, String>> arrayList, int resource, String[] from, int[] to) {
        super(context, arrayList, resource, from, to);
        this.context=context;
        this.arrayList=arrayList;
        LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The parent handles view reuse and text binding, and only the background is changed
        // afterwards, so recycled rows are repainted every time.
        View rowView = super.getView(position, convertView, parent);

        //set backgroundColor
        if (position % 2 == 0) {
            // Even positions get col2 and odd ones col1, so rows 0, 2 and 4 share one color and
            // rows 1 and 3 the other.
            rowView.setBackgroundColor(context.getResources().getColor(R.color.col2));
        } else {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.col1));
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

}
