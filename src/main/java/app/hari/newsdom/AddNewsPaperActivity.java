/*
 * Lets the user add a newspaper with its name, edition and price, or edit one when the "type"
 * extra is "edit", by posting a form to the server. onCreate reads the logged-in id from
 * "logg_pref", prefills the three fields from extras in edit mode and switches the endpoint to
 * "update_news_paper". The submit button requires all three fields, copies them into NAME, EDITION
 * and PRICE, shows the progress dialog and runs an addNewsPaper task. That task posts them in the
 * background, then toasts the server's "message" and opens NewsPaperActivity. The task reads the
 * activity's fields directly, so they must be set before execute.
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

public class AddNewsPaperActivity extends AppCompatActivity {

    EditText np_name, edition, price;
    Button submit;
    SharedPreferences pref;
    String adminID, NAME, PRICE, EDITION;
    phppath path = new phppath();
    ProgressDialog progress;
    Intent intent;
    String u_type;
    String TYPE = "";
    /**
     * Endpoint name appended to path.url for the POST; replaced by "update_news_paper" in edit
     * mode.
     */
    String url = "add_news_paper";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_news_paper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pref = getApplicationContext().getSharedPreferences("logg_pref", Context.MODE_PRIVATE);
        adminID = pref.getString("u_id", null);
        u_type = pref.getString("u_type", null);
        intent = getIntent();
        // The "type" extra must be present, since TYPE.equals is called on it in onCreate and in
        // the task.
        TYPE = intent.getStringExtra("type");
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setIndeterminate(false);
        progress.setCancelable(true);
        np_name = (EditText) findViewById(R.id.np_name);
        edition = (EditText) findViewById(R.id.np_edition);
        price = (EditText) findViewById(R.id.np_price);
        submit = (Button) findViewById(R.id.add_newsPaper);
        if (TYPE.equals("edit")) {
            np_name.setText(intent.getStringExtra("name"));
            edition.setText(intent.getStringExtra("edition"));
            price.setText(intent.getStringExtra("price"));
            url = "update_news_paper";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bg_dash));
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in the order name, edition, price, and only the first empty field
                // gets an error and focus, so a tap with all three empty flags just the name.
                if (!np_name.getText().toString().equals("")) {
                    if (!edition.getText().toString().equals("")) {
                        if (!price.getText().toString().equals("")) {
                        NAME = np_name.getText().toString();
                        EDITION = edition.getText().toString();
                        // Price is kept as typed text and nothing here parses it, so "12.50" and
                        // "abc" both reach the server.
                        PRICE = price.getText().toString();
                        try {
                            progress.show();
                            addNewsPaper sendPostReqAsyncTask = new addNewsPaper(getApplicationContext()); sendPostReqAsyncTask.execute("");
                        } catch (Exception e) {
                        }
                    } else {
                        price.setError("Enter price");
                        price.requestFocus();}} else {
                        edition.setError("Enter edition");
                        edition.requestFocus();
                    }
                } else {
                    np_name.setError("Enter News paper name");
                    np_name.requestFocus();
                }
            }
        });
    }

    /**
     * Inner task that reads NAME, EDITION, PRICE, TYPE, url and intent from the enclosing
     * activity; the context passed in is used only for toasts.
     */
    class addNewsPaper extends AsyncTask<String, String, String> {
        String response = "error";
        Context context;
        addNewsPaper(Context c) {
            this.context = c;
        }

            /**
             * Returns the response body on success, "error" on a NullPointerException, or the text
             * of any other exception, such as the HttpResponseException that BasicResponseHandler
             * throws for a status of 300 or above.
             */
            protected String doInBackground (String...params){
                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("adminID", "" + adminID));
                    nameValuePairs.add(new BasicNameValuePair("name", "" + NAME));
                    nameValuePairs.add(new BasicNameValuePair("edition", "" + EDITION));
                    nameValuePairs.add(new BasicNameValuePair("price", "" + PRICE));

                    if (TYPE.equals("edit")) {
                        // The edited newspaper's id comes from the "id" extra and is added only in
                        // edit mode, so an add request never carries it.
                        nameValuePairs.add(new BasicNameValuePair("newsPaperID", "" + intent.getStringExtra("id")));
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
            protected void onPostExecute (String result){
                try {
                    // Success means the reply is a JSON object with a "message" string; a body
                    // such as {"message":"Saved"} toasts that text, while "error" or an object
                    // lacking "message" throws JSONException and goes to the catch branch.
                    JSONObject o = new JSONObject(result);
                    Toast.makeText(context,
                            o.getString("message"),
                            Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Nothing was saved: say so and keep the form open as typed.
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    progress.dismiss();
                    return;
                }
                // Runs on every reply from the server.
                np_name.setText("");
                edition.setText("");
                price.setText("");
                // Logged at error level under the tag "add_newspaper" only on the success path.
                Log.e("add_newspaper", result);
                // NewsPaperActivity is opened after every reply, with "type" set to "add".
                Intent i = new Intent(AddNewsPaperActivity.this, NewsPaperActivity.class);
                i.putExtra("type","add");
                AddNewsPaperActivity.this.startActivity(i);
                progress.dismiss();
            }

        }
    }
