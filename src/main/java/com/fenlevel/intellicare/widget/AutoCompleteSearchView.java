/*
 * A collapsible action-bar search box built from an AutoCompleteTextView and a clear button. Every
 * text change is forwarded to a registered SearchView.OnQueryTextListener, and the keyboard search
 * action submits the text and hides the keyboard. Callers push Placemark results in through
 * updateAdapter, which replaces the suggestion names and opens the dropdown while the field is
 * shown. The adapter's filter then narrows those names by case-insensitive prefix as the user
 * types. Expanding shows and focuses the field with the keyboard; collapsing hides, clears and
 * unfocuses it.
 */
package com.fenlevel.intellicare.widget;

import android.content.Context;
import android.support.v7.view.CollapsibleActionView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevel.intellicare.R;
import com.fenlevel.intellicaredb.model.Placemark;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteSearchView extends RelativeLayout implements CollapsibleActionView {

    private Context mContext;
    /**
     * Null until setOnQueryTextListener is called. The editor action handler calls it without a
     * null check, so a listener must be set before the user can press search.
     */
    private SearchView.OnQueryTextListener listener;
    InputMethodManager inputMethodManager;
    AutoCompleteAdapter mAdapter;

    private AutoCompleteTextView mQueryTextView;
    private ImageButton mClearButton;

    public AutoCompleteSearchView(Context context) {
        super(context, null);
        mContext = context;
        inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflating with attach set to true makes the layout's children part of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_searchview, this, true);

        mQueryTextView = (AutoCompleteTextView) findViewById(R.id.search_src_text);
        mClearButton = (ImageButton) findViewById(R.id.search_button);
        // Starts with no suggestions until updateAdapter supplies names.
        mAdapter = new AutoCompleteAdapter(context, android.R.layout.simple_dropdown_item_1line);
        mQueryTextView.setAdapter(mAdapter);
        mQueryTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is consumed; returning false for other actions leaves
                // them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    listener.onQueryTextSubmit(mQueryTextView.getText().toString());
                    inputMethodManager.hideSoftInputFromWindow(mQueryTextView.getApplicationWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires onTextChanged, so the listener receives an empty
                // query.
                mQueryTextView.setText("");
            }
        });

        mQueryTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    // Runs for every change, including changes made in code, such as the clear
                    // button and collapsing.
                    listener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onActionViewCollapsed() {
        // Hides the field and the keyboard first, then clears the text, which tells the listener
        // about an empty query, and finally drops focus.
        mQueryTextView.setVisibility(GONE);
        inputMethodManager.hideSoftInputFromWindow(mQueryTextView.getApplicationWindowToken(), 0);
        mQueryTextView.setText("");
        mQueryTextView.clearFocus();
    }

    @Override
    public void onActionViewExpanded() {
        mQueryTextView.setVisibility(VISIBLE);
        mQueryTextView.requestFocus();
        // SHOW_FORCED asks for the keyboard even when it would not otherwise open on focus.
        inputMethodManager.showSoftInput(mQueryTextView, InputMethodManager.SHOW_FORCED);
    }

    public void setOnQueryTextListener(SearchView.OnQueryTextListener l) {
        listener = l;
    }

    public AutoCompleteTextView getQueryField() {
        return mQueryTextView;
    }

    /**
     * placemarks must be non-null. Names keep the placemark order, so three placemarks give three
     * suggestions in the same order.
     */
    public void updateAdapter(List<Placemark> placemarks) {
        ArrayList<String> suggest = new ArrayList<String>();
        for (Placemark m : placemarks) {
            suggest.add(m.getName());
        }
        mAdapter.setObjects(suggest);
        // setNotifyOnChange only affects ArrayAdapter's own add and remove calls; the names live
        // in mData, so the explicit notifyDataSetChanged is what refreshes the dropdown.
        mAdapter.setNotifyOnChange(true);
        mAdapter.notifyDataSetChanged();
        // The dropdown is only forced open while the field is visible, that is, while the view is
        // expanded.
        if(mQueryTextView.getVisibility() == VISIBLE) {
            mQueryTextView.showDropDown();
        }
    }

    class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

        /**
         * mOriginalData is the full list that filtering matches against. mData is the subset that
         * getCount and getItem expose.
         */
        private ArrayList<String> mOriginalData = new ArrayList<String>();
        private ArrayList<String> mData = new ArrayList<String>();

        public AutoCompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * getCount and getItem are overridden so row creation reads mData, not the base class's
         * own list, which stays empty.
         */
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public String getItem(int index) {
            return mData.get(index);
        }

        private void setObjects(ArrayList<String> data) {
            this.mData = data;
            // Both fields point to the same list. Filtering builds new lists instead of editing
            // this one, so the full set stays intact for later prefix matches.
            this.mOriginalData = data;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // An empty match empties mData too and invalidates the view.
                    mData = (ArrayList<String>) results.values;
                    if (results.count == 0)
                        notifyDataSetInvalidated();
                    else {
                        notifyDataSetChanged();
                    }
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // An empty constraint returns the current mData, not mOriginalData. For
                    // example, with [Alpha, Beta], filtering "a" gives [Alpha], and a later empty
                    // constraint still gives [Alpha] until updateAdapter resets both lists.
                    if (constraint == null || constraint.length() == 0) {
                        results.values = mData;
                        results.count = mData.size();
                    } else {
                        List<String> nList = new ArrayList<String>();
                        for (String item : mOriginalData) {
                            // Case-insensitive prefix match: "st" matches "St. Luke's" but not
                            // "East". This runs on the Filter's background thread, and
                            // publishResults then applies the result on the UI thread.
                            if (item.toUpperCase().startsWith(constraint.toString().toUpperCase()))
                                nList.add(item);
                        }
                        results.values = nList;
                        results.count = nList.size();
                    }

                    return results;
                }
            };
        }
    }

}
