/*
 * Lists the admin's areas from get_area. Each reply row is kept twice, in parallel lists: as an
 * area_list holding the name and id, and as the plain name the adapter shows.
 */
package app.hari.newsdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the admin's areas. A tap on one opens AddAreaActivity to rename it; the add button opens
 * it to add one.
 */
public class Area_HomeActivity extends AdminListActivity {

    /**
     * Index-aligned with names and with the list rows, so a tapped position picks its own area.
     * Rows are only ever appended.
     */
    ArrayList<area_list> areas = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        create(AddAreaActivity.class, "get_area");
        list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Area_HomeActivity.this, AddAreaActivity.class);
                i.putExtra("type", "edit");
                i.putExtra("name", areas.get(position).getC_name());
                // The id is sent as a string built from the stored int, because the edit screen
                // reads string extras.
                i.putExtra("id", "" + areas.get(position).getId());
                startActivity(i);
            }
        });
    }

    @Override
    void show(JSONArray o) throws JSONException {
        for (int i = 0; i < o.length(); i++) {
            JSONObject c = o.getJSONObject(i);
            // A missing name or a non-numeric areaID throws here; the rows added before it are
            // kept, but the adapter is never set.
            areas.add(new area_list(c.getString("name"), c.getInt("areaID")));
            names.add(c.getString("name"));
        }
        list_lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }
}
