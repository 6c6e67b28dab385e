package app.hari.newsdom;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the admin's sub-agents; each row edits or deletes its sub-agent, and the add button opens
 * AddSubAgentActivity.
 */
public class MA_View_SubAgentActivity extends AdminListActivity {

    ArrayList subAgents = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        create(AddSubAgentActivity.class, "get_subAgent");
    }

    @Override
    void show(JSONArray o) throws JSONException {
        for (int i = 0; i < o.length(); i++) {
            JSONObject c = o.getJSONObject(i);
            subAgents.add(new subAgent_list(c.getString("name"), c.getString("phno"), c.getString("email"),
                    c.getString("address"), c.getString("username"), c.getInt("subAgentID")));
        }
        // The adapter starts its edit screen without FLAG_ACTIVITY_NEW_TASK, so it gets this
        // activity as its context.
        list_lv.setAdapter(new subAgentList_array_adapter(this, R.layout.sub_agent_list_inflate, subAgents));
    }
}
