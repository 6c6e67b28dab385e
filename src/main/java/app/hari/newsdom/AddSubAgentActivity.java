/*
 * Lets the user register a sub-agent with name, address, phone, username, password and email, or
 * edit one when the "type" extra is "edit", by posting a form to the server. onCreate reads the
 * logged-in id from "logg_pref", prefills every field but the password in edit mode and switches
 * the endpoint to "update_subAgent". The submit button copies all six fields into the activity's
 * strings, then checks name, phone, address, username and password in turn. When they pass, it
 * shows the progress dialog and runs an addSubAgent task. That task posts the values in the
 * background, then toasts the server's "message" and clears the form. The task reads those strings
 * and TYPE, url and intent from the activity, so the click handler must set them first.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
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

public class AddSubAgentActivity extends AppCompatActivity {

    AutoCompleteTextView tv_name,tv_address,tv_phno,tv_username,tv_password, tv_email;
    Spinner area;
    Button submit;
    String adminID,NAME,ADDRESS,PHNO,USERNAME,PASSWORD,AREAID,EMAIL;
    int POSISION;
    SharedPreferences pref;
    List<String> area_list_id = new ArrayList<>();
    phppath path = new phppath();
    ProgressDialog progress;
    Intent intent;
    String TYPE = "";
    String u_type;
    /**
     * Endpoint name appended to path.url for the POST; replaced by "update_subAgent" in edit mode.
     */
    String url = "add_subAgent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sub_agent);
        pref = getApplicationContext().getSharedPreferences("logg_pref", Context.MODE_PRIVATE);
        adminID = pref.getString("u_id", null);
        u_type = pref.getString("u_type", null);
        intent = getIntent();
        // The "type" extra must be present, since TYPE.equals is called on it here, in the click
        // handler and in the task.
        TYPE = intent.getStringExtra("type");
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setIndeterminate(false);
        progress.setCancelable(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bg_dash));
        }
        tv_name = (AutoCompleteTextView)findViewById(R.id.sa_name);
        tv_address = (AutoCompleteTextView)findViewById(R.id.sa_address);
        tv_phno = (AutoCompleteTextView)findViewById(R.id.sa_phone);
        tv_username = (AutoCompleteTextView)findViewById(R.id.sa_username);
        tv_password = (AutoCompleteTextView)findViewById(R.id.sa_password);
        tv_email = (AutoCompleteTextView)findViewById(R.id.sa_email);
        // No password extra is read, so in edit mode the password box starts empty and the user
        // may leave it that way.
        if (TYPE.equals("edit")) {
            tv_name.setText(intent.getStringExtra("name"));
            tv_address.setText(intent.getStringExtra("address"));
            tv_phno.setText(intent.getStringExtra("phno"));
            tv_username.setText(intent.getStringExtra("username"));
            tv_email.setText(intent.getStringExtra("email"));
            url = "update_subAgent";
        }
        submit = (Button)findViewById(R.id.add_subAgent);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six fields are read on each tap before any check, so the task sends exactly
                // the values that were validated; email is never checked and may be sent empty.
                NAME = tv_name.getText().toString();
                PHNO = tv_phno.getText().toString();
                EMAIL = tv_email.getText().toString();
                ADDRESS = tv_address.getText().toString();
                USERNAME = tv_username.getText().toString();
                PASSWORD = tv_password.getText().toString();
                // Only the first empty field in the order name, phone, address, username, password
                // gets an error and focus, so one tap flags at most one field.
                if (!NAME.equals("")){
                    if(!PHNO.equals("")){
                        if (!ADDRESS.equals("")){
                            if(!USERNAME.equals("")){
                                // A password is required when adding, but in edit mode an empty
                                // one passes, and the task then leaves the password out of the
                                // request.
                                if (!PASSWORD.equals("")||TYPE.equals("edit")){
                                    try {
                                        progress.show();
                                        addSubAgent sendPostReqAsyncTask = new addSubAgent(getApplicationContext());
                                        sendPostReqAsyncTask.execute("");
                                    } catch (Exception e) {
                                    }
                                }else {
                                    tv_password.setError("Enter password");
                                    tv_password.requestFocus();
                                }
                            }else {
                                tv_username.setError("Enter username");
                                tv_username.requestFocus();
                            }
                        }else {
                            tv_address.setError("Enter Address");
                            tv_address.requestFocus();
                        }
                    }else {
                        tv_phno.setError("Enter phone No");
                        tv_phno.requestFocus();
                    }
                }else {
                    tv_name.setError("Enter name");
                    tv_name.requestFocus();
                }
            }
        });
    }

    /**
     * Inner task that reads adminID, the form strings, TYPE, url and intent from the enclosing
     * activity; the context passed in is used only for toasts.
     */
    class addSubAgent extends AsyncTask<String, String, String>
    {
        String response = "error";
        Context context;
        List<String> area_list = new ArrayList<>();
        addSubAgent(Context c){
            this.context=c;
        }
        /**
         * Returns the response body on success, "error" on a NullPointerException, or the text of
         * any other exception, such as the HttpResponseException that BasicResponseHandler throws
         * for a status of 300 or above.
         */
        protected String doInBackground(String... params)
        {
            try
            {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("adminID",
                        ""+adminID));
                nameValuePairs.add(new BasicNameValuePair("name",
                        ""+NAME));
                nameValuePairs.add(new BasicNameValuePair("email",
                        ""+EMAIL));
                nameValuePairs.add(new BasicNameValuePair("address",
                        ""+ADDRESS));
                nameValuePairs.add(new BasicNameValuePair("username",
                        ""+USERNAME));
                // The password pair is added only when non-empty: an add always sends it because
                // the click check required one, while an edit with a blank box sends no "password"
                // field at all.
                if (!PASSWORD.equals("")){
                nameValuePairs.add(new BasicNameValuePair("password",
                        ""+PASSWORD));}
                // The phone number goes under the key "phno".
                nameValuePairs.add(new BasicNameValuePair("phno",
                        ""+PHNO));
               if(TYPE.equals("edit")){
                    // The edited sub-agent's id comes from the "id" extra and is sent only in edit
                    // mode.
                    nameValuePairs.add(new BasicNameValuePair("subAgentID",
                            ""+intent.getStringExtra("id")));}
                phppath path = new phppath();
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(path.url+url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);
                httpClient.getConnectionManager().shutdown();
            }
            catch (NullPointerException r)
            {
                // The "error" and exception-text results are not JSON, so onPostExecute toasts
                // them as they are and keeps the form.
                response="error";
            }
            catch (Exception e)
            {
                response=e.toString();
                return response;
            }
            return response;
        }
        @Override
        protected void onPostExecute(String result)
        {
            try {
                // Success means the reply is a JSON object with a "message" string;
                // {"message":"Added"} toasts that text, while a plain-text body or an object
                // without "message" throws JSONException.
                JSONObject o= new JSONObject(result);
                Toast.makeText(context,
                        o.getString("message"),
                        Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
                // Nothing was saved, so the form keeps what was typed.
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                progress.dismiss();
                return;
            }
            // The form is cleared after every reply from the server, and the activity stays open.
            tv_name.setText("");
            tv_address.setText("");
            tv_phno.setText("");
            tv_username.setText("");
            tv_email.setText("");
            tv_password.setText("");
            // Logged at error level under the tag "add_newspaper", only on the success path.
            Log.e("add_newspaper",result);
            progress.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen and opens MA_View_SubAgentActivity rather than returning to
        // the previous screen; finish only schedules the close, so startActivity still runs.
        Intent in = new Intent(getApplicationContext(),MA_View_SubAgentActivity.class);
        finish();
        startActivity(in);

    }
}
