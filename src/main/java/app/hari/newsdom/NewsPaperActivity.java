package app.hari.newsdom;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the admin's newspapers with serial numbers from 1; each row edits or deletes its paper,
 * and the add button opens AddNewsPaperActivity.
 */
public class NewsPaperActivity extends AdminListActivity {

    ArrayList newsPapers = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        create(AddNewsPaperActivity.class, "get_newsPaper", "subscriberID", "");
    }

    @Override
    void show(JSONArray o) throws JSONException {
        for (int i = 0; i < o.length(); i++) {
            JSONObject c = o.getJSONObject(i);
            newsPapers.add(new newsPaper_list("" + (i + 1), c.getString("name"), c.getString("edition"), c.getString("price"), c.getInt("newsPaperID")));
        }
        list_lv.setAdapter(new newsPaperList_array_adapter(this, R.layout.list_item_newspaper_invoice_inflate, newsPapers));
    }
}
