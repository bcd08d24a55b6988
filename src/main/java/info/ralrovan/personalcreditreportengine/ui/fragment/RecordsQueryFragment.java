/*
 * Shows the query-record section of a credit report, parsed from a JSON string handed to the
 * fragment: two query totals and two lists, one for organization queries and one for personal
 * queries. newInstance stores the string in the arguments and onCreate reads it back. onCreateView
 * binds the views, and onViewCreated parses the JSON and fills the totals and both ListViews. Each
 * list is backed by a BaseAdapter that reads queryDate, queryOperator and queryReason from the
 * JSON object at each row's position.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.ui.ReportActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordsQueryFragment extends Fragment {

    /**
     * Prefixing the key with the class name keeps it from colliding with keys other fragments put
     * in the same kind of bundle.
     */
    private static final String KEY_REPORT_DATA = RecordsQueryFragment.class.getName() + ".KEY_REPORT_DATA";

    private Header mHeader;
    private TextView mOrganizationQueryTotalView;
    private TextView mPersonalQueryTotalView;
    private ListView mListViewOne;
    private ListView mListViewTwo;
    private LinearLayout mViewBlockOne;

    /**
     * Raw report JSON; it is parsed again on every onViewCreated call rather than kept as a
     * JSONObject.
     */
    private String mReportData;

    /**
     * The string is passed through the arguments bundle, not a field, because the fragment manager
     * restores arguments when it recreates the fragment.
     */
    public static RecordsQueryFragment newInstance(String reportData) {
        RecordsQueryFragment frag = new RecordsQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_REPORT_DATA, reportData);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 从参数中获取数据
        if (getArguments() != null) {
            // With no arguments, mReportData stays null and onViewCreated fills nothing in.
            mReportData = getArguments().getString(KEY_REPORT_DATA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The view fields must be bound here, because onViewCreated uses them right after this
     * returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = (View) inflater.inflate(R.layout.kc_pcr_fragment_records_query, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mOrganizationQueryTotalView = (TextView)rootView.findViewById(R.id.kc_pcr_organization_query_total);
        mPersonalQueryTotalView = (TextView)rootView.findViewById(R.id.kc_pcr_personal_query_total);
        mListViewOne = (ListView)rootView.findViewById(R.id.kc_pcr_list_one);
        mListViewTwo = (ListView)rootView.findViewById(R.id.kc_pcr_list_two);
        mViewBlockOne = (LinearLayout)rootView.findViewById(R.id.kc_pcr_block_one);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The cast needs a ReportActivity host; any other activity makes this click throw
        // ClassCastException.
        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReportActivity) getActivity()).popFragment();
            }
        });

        JSONObject jsonObject = null;
        try {
            // If parsing throws, jsonObject stays null and every view keeps its layout default.
            jsonObject = new JSONObject(mReportData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            try {
                // All reads sit in one try block, so the first missing key stops every later step.
                // For example, a missing listOrganizationQuery also leaves the personal list
                // without an adapter.
                mOrganizationQueryTotalView.setText(String.valueOf(jsonObject.getJSONObject("queryRecords").getInt("organizationQueryTotal")));
                mPersonalQueryTotalView.setText(String.valueOf(jsonObject.getJSONObject("queryRecords").getString("personalQueryTotal")));
                JSONArray jsonArray = jsonObject.getJSONObject("queryRecords").getJSONArray("listOrganizationQuery");
                mListViewOne.setAdapter(new ListViewOneAdapter(jsonArray));
                // When there are no organization queries, the first block's layout weight is
                // raised to 10 so it gets a larger share of its parent's space.
                if (jsonArray.length() == 0) {
                    ((LinearLayout.LayoutParams) mViewBlockOne.getLayoutParams()).weight = 10;
                }
                JSONArray jsonArray2 = jsonObject.getJSONObject("queryRecords").getJSONArray("listPersonalQuery");
                mListViewTwo.setAdapter(new ListViewTwoAdapter(jsonArray2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapter for the personal-query list; rows show data only, since isEnabled returns false for
     * every position.
     */
    public class ListViewTwoAdapter extends BaseAdapter {

        JSONArray jsonArray;

        public ListViewTwoAdapter(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            // The row count is exactly the array length; an empty array gives an empty list.
            return jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            // The adapter exposes no item objects or ids, so callers cannot get row data back
            // through it.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            // Recycled rows reuse the ViewHolder stored as a tag, so the three findViewById
            // lookups run only once per inflated row.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kc_pcr_personal_item, null);
                vh = new ViewHolder();
                vh.dateView = (TextView)convertView.findViewById(R.id.kc_pcr_query_date);
                vh.operatorView = (TextView)convertView.findViewById(R.id.kc_pcr_query_operator);
                vh.reasonView = (TextView)convertView.findViewById(R.id.kc_pcr_query_reason);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Each field is read by position from the JSON array; if a key is missing, the
            // JSONException stops the remaining fields of that row from being set.
            try {
                vh.dateView.setText(jsonArray.getJSONObject(position).getString("queryDate"));
                vh.operatorView.setText(jsonArray.getJSONObject(position).getString("queryOperator"));
                vh.reasonView.setText(jsonArray.getJSONObject(position).getString("queryReason"));
            } catch (JSONException e) {
            }

            return convertView;
        }

        private class ViewHolder {
            TextView dateView;
            TextView operatorView;
            TextView reasonView;
        }
    }

    /**
     * Adapter for the organization-query list; it works the same way as ListViewTwoAdapter and
     * differs only in the row layout it inflates.
     */
    public class ListViewOneAdapter extends BaseAdapter {

        JSONArray jsonArray;

        public ListViewOneAdapter(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            if (null == convertView) {
                // The organization row layout uses the same three view ids as the personal row, so
                // the holder fields and JSON keys match.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kc_pcr_organization_item, null);
                vh = new ViewHolder();
                vh.dateView = (TextView)convertView.findViewById(R.id.kc_pcr_query_date);
                vh.operatorView = (TextView)convertView.findViewById(R.id.kc_pcr_query_operator);
                vh.reasonView = (TextView)convertView.findViewById(R.id.kc_pcr_query_reason);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            try {
                vh.dateView.setText(jsonArray.getJSONObject(position).getString("queryDate"));
                vh.operatorView.setText(jsonArray.getJSONObject(position).getString("queryOperator"));
                vh.reasonView.setText(jsonArray.getJSONObject(position).getString("queryReason"));
            } catch (JSONException e) {
            }

            return convertView;
        }

        private class ViewHolder {
            TextView dateView;
            TextView operatorView;
            TextView reasonView;
        }
    }

}
