/*
 * Lists places that match a query passed in the launching intent, and opens directions for the one
 * the user taps. onCreate finds the list and empty-result views and wires the item click. It then
 * reads the "query" extra and runs searchQuery, which asks AppState.DbHelper.getAutoSuggest for
 * matching Placemarks and stores them in mapList. The click handler reads mapList by position, so
 * it relies on the adapter being built from that same list. An inner ArrayAdapter draws each
 * Placemark as a name, an address and a category icon chosen from its folder name.
 */
package com.fenlevel.intellicare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevel.intellicaredb.model.Placemark;

import java.util.List;

public class SearchActivity extends AppCompatActivity {

    private String mQuery;
    private SearchAdapter mAdapter;
    /**
     * Placemarks currently shown; searchQuery sets this list and the click handler reads from it.
     */
    private List<Placemark> mapList;
    private ListView mList;
    private TextView mNoResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        mList = (ListView) findViewById(R.id.list);
        mNoResult = (TextView) findViewById(R.id.no_result);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row position indexes mapList directly, which lines up because the adapter
                // wraps this same list.
                Placemark m = mapList.get(position);
                String snippet = "Address : " + m.getAddress() + "\nContact no. : " + m.getContactNumber() + "\nCoordinator : " + m.getCoordinator();

                Intent dir = new Intent(SearchActivity.this, DirectionActivity.class);
                // Coordinates are stored as strings; parseDouble throws NumberFormatException for
                // non-numeric text. DirectionActivity receives them as doubles under "long" and
                // "lat", along with the name and a three-line snippet.
                dir.putExtra("long", Double.parseDouble(m.getLongitude()));
                dir.putExtra("lat", Double.parseDouble(m.getLatitude()));
                dir.putExtra("title", m.getName());
                dir.putExtra("snippet", snippet);
                startActivity(dir);
                // Finishing here removes the results screen, so going back from directions skips
                // it.
                finish();
            }

        });

        // The search text arrives as the "query" extra; it must be non-null because searchQuery
        // lower-cases it.
        mQuery = getIntent().getStringExtra("query");
        searchQuery(mQuery);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void searchQuery(String search) {
        // The key is lower-cased and trimmed before the lookup, so " Clinic " is searched as
        // "clinic".
        String searchKey = search.toLowerCase().trim();
        mapList = AppState.DbHelper.getAutoSuggest(searchKey, false);

        // On a null or empty result the list gets no adapter, and the no-result text is shown
        // instead.
        if (mapList != null && !mapList.isEmpty()) {
            mAdapter = new SearchAdapter(this, R.layout.search_entry, mapList);
            mList.setAdapter(mAdapter);
        } else {
            mNoResult.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Renders Placemarks in the search_entry layout; it keeps its own reference to the list so
     * getView can read rows by position.
     */
    class SearchAdapter extends ArrayAdapter<Placemark> {

        private Context context;
        private int resId;
        private List<Placemark> maps;


        /**
         * The list is also handed to super, so the base class counts rows from the same list that
         * getView reads.
         */
        public SearchAdapter(Context context, int resource, List<Placemark> mapList) {
            super(context, resource, mapList);
            Log.v("SEARCH", "SearchAdapter");
            this.context = context;
            this.resId = resource;
            this.maps = mapList;

        }

        public class ViewHolder {
            public TextView name, address;
            public ImageView icon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            ViewHolder holder;

            // A new row view is inflated only when nothing is recycled. Its child views are cached
            // in a ViewHolder tag, so reused rows skip findViewById.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(resId, null);

                holder = new ViewHolder();
                holder.name = (TextView) v.findViewById(R.id.name);
                holder.address = (TextView) v.findViewById(R.id.address);
                holder.icon = (ImageView) v.findViewById(R.id.icon);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            Placemark m = maps.get(position);

            holder.name.setText(m.getName());
            holder.address.setText(m.getAddress());

            // The office icon is the default, so any folder name other than the two matched names
            // also gets it. getFolderName must be non-null because equals is called on it.
            int icon = R.drawable.cat_office_active;
            if (m.getFolderName().equals("Accredited Hospitals")) {
                icon = R.drawable.cat_hospital_active;
            } else if (m.getFolderName().equals("Accredited Clinics")) {
                icon = R.drawable.cat_clinic_active;
            } else if (m.getFolderName().equals("Intellicare Offices")) {
                icon = R.drawable.cat_office_active;
            }

            holder.icon.setImageResource(icon);
            return v;
        }

    }

}
