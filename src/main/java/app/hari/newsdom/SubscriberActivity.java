/*
 * Lists the admin's subscribers from get_subscriber, numbering the rows from 1 and handing the
 * area and sub-agent ids to the row adapter.
 */
package app.hari.newsdom;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the admin's subscribers; each row edits or deletes its subscriber, and the add button
 * opens AddSubscriber.
 */
public class SubscriberActivity extends AdminListActivity {

    ArrayList subscribers = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        create(AddSubscriber.class, "get_subscriber");
    }

    @Override
    void show(JSONArray o) throws JSONException {
        for (int i = 0; i < o.length(); i++) {
            JSONObject c = o.getJSONObject(i);
            // The serial number comes from the position in the reply, so row 0 shows "1". A
            // missing field throws, and no adapter is set.
            subscribers.add(new subscirber_list("" + (i + 1), c.getString("name"), c.getString("phno"), c.getString("address"),
                    c.getInt("subscriberID"), c.getInt("areaID"), c.getInt("subAgentID")));
        }
        list_lv.setAdapter(new subscriberList_array_adapter(this, R.layout.subscriber_list_inflate, subscribers));
    }
}
