/*
 * Adds a subscriber, or in edit mode updates one, choosing its area, its sub-agent and its
 * newspapers from lists the server supplies. onCreate reads the admin id from logg_pref and starts
 * three independent postForm loads. Each load fills one widget and, in step with it, one of the id
 * lists area_id, subAgent_id and newsPaper_id, so that a widget position maps to a server id.
 * submit() relies on that alignment: it turns the spinner positions and the checked rows into ids.
 * It can only post once the loads have answered.
 */
package app.hari.newsdom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for adding a subscriber or, with "type" set to "edit", updating one: name, phone, address,
 * its area, its sub-agent and the newspapers it takes. Both modes post and then go to
 * SubscriberActivity.
 */
public class AddSubscriber extends AppCompatActivity {

    EditText et_name, et_phno, et_address;
    Spinner area, subAgent;
    ListView newsPaper_lv;
    Button submit;
    String adminID, NAME, PHNO, ADDRESS;
    /**
     * Each list is index-aligned with its widget's rows: entry i is the id of row i. The lists are
     * filled only by the load callbacks.
     */
    List<String> area_id = new ArrayList<>(), subAgent_id = new ArrayList<>(), newsPaper_id = new ArrayList<>();
    ProgressDialog progress;
    Intent intent;
    /**
     * onCreate calls equals on this value, so the starting intent must carry a "type" extra.
     */
    String TYPE = "";
    /**
     * Endpoint name that postForm appends to its base path; edit mode switches it to
     * update_subscriber.
     */
    String url = "add_subscriber";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subscriber);
        // Null when nobody has logged in; postForm builds each value as "" + value, so it would
        // then post the text "null".
        adminID = getApplicationContext().getSharedPreferences("logg_pref", Context.MODE_PRIVATE).getString("u_id", null);
        intent = getIntent();
        TYPE = intent.getStringExtra("type");
        // Shown only while submit() is posting; the three list loads run without it.
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setIndeterminate(false);
        progress.setCancelable(true);
        et_name = (EditText) findViewById(R.id.sa_name);
        et_phno = (EditText) findViewById(R.id.sa_phone);
        et_address = (EditText) findViewById(R.id.sa_address);
        area = (Spinner) findViewById(R.id.area);
        subAgent = (Spinner) findViewById(R.id.subAgent);
        newsPaper_lv = (ListView) findViewById(R.id.newsPaperList);
        // Edit mode pre-fills the fields; the lists below then select the subscriber's area,
        // sub-agent and papers. The "id" extra is posted later as subscriberID.
        if (TYPE.equals("edit")) {
            et_name.setText(intent.getStringExtra("name"));
            et_phno.setText(intent.getStringExtra("phno"));
            et_address.setText(intent.getStringExtra("address"));
            url = "update_subscriber";
        }
        // Each load fills only its own widget and id list, so the three replies may arrive in any
        // order.
        new postForm("get_area", "adminID", adminID) {
            @Override
            void done(String result) throws JSONException {
                // The areaID extra is used only when fill sees TYPE "edit"; in add mode it is
                // ignored.
                fill(area, new JSONArray(result), "areaID", area_id, intent.getStringExtra("areaID"));
            }
        }.execute("");
        new postForm("get_subAgent", "adminID", adminID) {
            @Override
            void done(String result) throws JSONException {
                fill(subAgent, new JSONArray(result), "subAgentID", subAgent_id, intent.getStringExtra("subAgentID"));
            }
        }.execute("");
        // In add mode subscriberID is posted empty, so no paper should come back marked as
        // subscribed.
        new postForm("get_newsPaper", "adminID", adminID, "subscriberID", TYPE.equals("edit") ? intent.getStringExtra("id") : "") {
            @Override
            void done(String result) throws JSONException {
                JSONArray o = new JSONArray(result);
                List<String> names = new ArrayList<>();
                for (int i = 0; i < o.length(); i++) {
                    newsPaper_id.add(o.getJSONObject(i).getString("newsPaperID"));
                    // The label joins name and edition, for example "Daily (Morning)"; the id goes
                    // to newsPaper_id at the same index.
                    names.add(o.getJSONObject(i).getString("name") + " (" + o.getJSONObject(i).getString("edition") + ")");
                }
                newsPaper_lv.setAdapter(new ArrayAdapter<String>(AddSubscriber.this, android.R.layout.simple_list_item_multiple_choice, names));
                // get_newsPaper marks with subscribed 1 the papers this subscriber takes.
                for (int i = 0; i < o.length(); i++) {
                    newsPaper_lv.setItemChecked(i, o.getJSONObject(i).getInt("subscribed") == 1);
                }
            }
        }.execute("");
        submit = (Button) findViewById(R.id.add_subscriber);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NAME = et_name.getText().toString();
                PHNO = et_phno.getText().toString();
                ADDRESS = et_address.getText().toString();
                // Checked in the order name, phone, address, and only the first empty field gets
                // the error and focus. Text made only of spaces is not empty here, so it passes.
                if (!NAME.equals("")) {
                    if (!PHNO.equals("")) {
                        if (!ADDRESS.equals("")) {
                            try {
                                submit();
                            } catch (Exception e) {
                                // With no area or sub-agent to choose, get(-1) throws and the
                                // form is not posted.
                            }
                        } else {
                            et_address.setError("Enter Address");
                            et_address.requestFocus();
                        }
                    } else {
                        et_phno.setError("Enter phone No");
                        et_phno.requestFocus();
                    }
                } else {
                    et_name.setError("Enter name");
                    et_name.requestFocus();
                }
            }
        });
    }

    /**
     * Shows the names of o in the spinner, keeps their ids in ids, and selects the one whose id is
     * selected (edit mode).
     */
    void fill(Spinner spinner, JSONArray o, String idKey, List<String> ids, String selected) throws JSONException {
        // For example, o = [{"areaID":"4","name":"North"}] with idKey "areaID" gives ids ["4"] and
        // a spinner showing "North". Ids are appended after any already in the list.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < o.length(); i++) {
            ids.add(o.getJSONObject(i).getString(idKey));
            names.add(o.getJSONObject(i).getString("name"));
        }
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
        if (TYPE.equals("edit")) {
            // indexOf compares strings, so the extra must be the same text the server returns for
            // the id, such as "4".
            spinner.setSelection(ids.indexOf(selected));
        }
    }

    /**
     * Posts the subscriber form with the chosen area and sub-agent and the checked newspapers' ids,
     * comma-separated, then shows the server's message and goes to SubscriberActivity.
     */
    void submit() {
        // For example, newsPaper_id ["3","5","8"] with rows 0 and 2 checked gives "3,8". No
        // checked rows give "", which is posted as is.
        String newsPaperID = "";
        // Bounded by the ids loaded so far; rows are never checked beyond them.
        for (int i = 0; i < newsPaper_id.size(); i++) {
            if (newsPaper_lv.isItemChecked(i)) {
                newsPaperID += (newsPaperID.equals("") ? "" : ",") + newsPaper_id.get(i);
            }
        }
        // The ids are read at the spinners' current positions through the index-aligned lists, so
        // this line throws if a list is still empty.
        postForm post = new postForm(url, "adminID", adminID, "name", NAME, "phno", PHNO, "address", ADDRESS,
                "areaID", area_id.get(area.getSelectedItemPosition()),
                "subAgentID", subAgent_id.get(subAgent.getSelectedItemPosition()), "newsPaperID", newsPaperID) {
            @Override
            void done(String result) throws JSONException {
                // Dismissed before parsing, so the dialog closes whether or not the reply is JSON.
                progress.dismiss();
                try {
                    JSONObject o = new JSONObject(result);
                    Toast.makeText(getApplicationContext(), o.getString("message"), Toast.LENGTH_LONG).show();
                    // This form is not finished, so Back from the list returns to it.
                    startActivity(new Intent(AddSubscriber.this, SubscriberActivity.class));
                } catch (JSONException e) {
                    // Nothing was saved: say so and keep the form as typed.
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                }
            }
        };
        if (TYPE.equals("edit")) {
            // Added after construction because only edit mode posts it; a missing "id" extra is
            // sent as "null".
            post.nameValuePairs.add(new BasicNameValuePair("subscriberID", "" + intent.getStringExtra("id")));
        }
        // Shown before execute, and closed again only in done.
        progress.show();
        post.execute("");
    }
}
