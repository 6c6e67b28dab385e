/*
 * Base for the admin's list screens. A subclass calls create from onCreate after super.onCreate,
 * giving it the add screen, the endpoint and any extra form fields. create wires the add button
 * and posts the request with adminID added. It then hands the parsed JSON array to the subclass's
 * show, which builds the rows.
 */
package app.hari.newsdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * A screen that lists the signed-in admin's records from a get_ endpoint, with an add button that
 * opens addScreen with type "add".
 */
public abstract class AdminListActivity extends AppCompatActivity {

    ListView list_lv;
    String adminID;

    /**
     * Called on the UI thread with the reply parsed as an array. A reply that is not an array
     * throws before show runs, and postForm only logs it.
     */
    abstract void show(JSONArray o) throws JSONException;

    void create(final Class<?> addScreen, String url, String... fields) {
        setContentView(R.layout.activity_list);
        adminID = getApplicationContext().getSharedPreferences("logg_pref", Context.MODE_PRIVATE).getString("u_id", null);
        list_lv = (ListView) findViewById(R.id.list);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AdminListActivity.this, addScreen);
                i.putExtra("type", "add");
                startActivity(i);
            }
        });
        postForm load = new postForm(url, fields) {
            @Override
            void done(String result) throws JSONException {
                show(new JSONArray(result));
            }
        };
        // Appended after the caller's fields, so no subclass needs to pass adminID itself.
        load.nameValuePairs.add(new BasicNameValuePair("adminID", "" + adminID));
        load.execute("");
    }
}
