/*
 * Lets the user add a newspaper delivery area or, when opened with the "type" extra set to "edit",
 * rename an existing one by posting a form to the server. onCreate reads the logged-in id from the
 * "logg_pref" preferences, prefills the name in edit mode and switches the endpoint to
 * "update_area". The submit button checks the name, shows the progress dialog and runs an addArea
 * task. That task posts the fields in the background, then toasts the server's "message" and opens
 * Area_HomeActivity. The task reads NAME, TYPE, url and intent straight from the activity, so they
 * must be set before execute.
 */
package app.hari.newsdom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAreaActivity extends AppCompatActivity {

    EditText area_name;
    Button submit;
    SharedPreferences pref;
    String adminID, NAME, PRICE, EDITION;
    phppath path = new phppath();
    ProgressDialog progress;
    Intent intent;
    String TYPE = "";
    /**
     * Endpoint name appended to path.url to form the POST address; onCreate replaces it with
     * "update_area" in edit mode.
     */
    String url = "add_area";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_area);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A missing "u_id" leaves adminID null, which the request then sends as the text "null".
        pref = getApplicationContext().getSharedPreferences("logg_pref", Context.MODE_PRIVATE);
        adminID = pref.getString("u_id", null);
        intent = getIntent();
        // The "type" extra must be present, because TYPE.equals is called on it here and again
        // inside the task; "edit" selects edit mode and any other value means add.
        TYPE = intent.getStringExtra("type");
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setIndeterminate(false);
        // A cancelable dialog can be closed with back while the request keeps running;
        // onPostExecute dismisses it either way.
        progress.setCancelable(true);
        area_name = (EditText) findViewById(R.id.sa_name);
        if (TYPE.equals("edit")) {
            area_name.setText(intent.getStringExtra("name"));
            url = "update_area";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bg_dash));
        }
        submit = (Button) findViewById(R.id.add_area);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty name is rejected; a name of just spaces passes and is sent
                // unchanged.
                if (!area_name.getText().toString().equals("")) {
                    NAME = area_name.getText().toString();
                    try {
                        progress.show();
                        // The application context is used only for the toasts; the task still
                        // reaches the activity's fields as an inner class.
                        addArea sendPostReqAsyncTask = new addArea(getApplicationContext()); sendPostReqAsyncTask.execute("");
                    } catch (Exception e) {
                    }
                } else {
                    area_name.setError("Enter News paper name");
                    area_name.requestFocus();
                }
            }
        });
    }

    class addArea extends AsyncTask<String, String, String> {
        String response = "error";
        Context context;
        addArea(Context c) {
            this.context = c;
        }

        /**
         * Returns the response body on success, "error" on a NullPointerException, or the text of
         * any other exception, such as the HttpResponseException that BasicResponseHandler throws
         * for a status of 300 or above.
         */
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("adminID", "" + adminID));
                nameValuePairs.add(new BasicNameValuePair("name", "" + NAME));
                if (TYPE.equals("edit")) {
                    // The edited area's id is read from the "id" extra at send time.
                    nameValuePairs.add(new BasicNameValuePair("areaID", "" + intent.getStringExtra("id")));
                }
                phppath path = new phppath();
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(path.url + url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);
                httpClient.getConnectionManager().shutdown();
            } catch (NullPointerException r) {
                response = "error";
            } catch (Exception e) {
                response = e.toString();
                return response;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Success means the reply parses as a JSON object holding a "message" string:
                // {"message":"Area added"} toasts that text, while "error" or an object without
                // "message" throws JSONException.
                JSONObject o = new JSONObject(result);
                Toast.makeText(context,
                        o.getString("message"),
                        Toast.LENGTH_LONG).show();
                Intent i = new Intent(AddAreaActivity.this, Area_HomeActivity.class);
                AddAreaActivity.this.startActivity(i);

            } catch (JSONException e) {
                e.printStackTrace();
                // Nothing was saved: say so and keep the typed name.
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                progress.dismiss();
                return;
            }
            // Runs on every reply from the server, so the typed name is cleared.
            area_name.setText("");
            Log.e("add_newspaper", result);
            progress.dismiss();
        }

    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen and opens Area_HomeActivity instead of returning to the
        // previous screen; finish only schedules the close, so startActivity still runs.
        Intent in = new Intent(getApplicationContext(), Area_HomeActivity.class);
        finish();
        startActivity(in);

    }
}
