package app.hari.newsdom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

/**
 * The launcher. Posts the username and password to login; on success stores u_id and u_type in
 * logg_pref, where every other screen reads them, and opens HomeActivity.
 */
public class LoginActivity extends AppCompatActivity {

    EditText et_username, et_password;
    Button login;
    String USERNAME, PASSWORD;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setIndeterminate(false);
        progress.setCancelable(true);
        et_username = (EditText) findViewById(R.id.username);
        et_password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                USERNAME = et_username.getText().toString();
                PASSWORD = et_password.getText().toString();
                if (!USERNAME.equals("")) {
                    if (!PASSWORD.equals("")) {
                        try {
                            progress.show();
                            doLogin sendPostReqAsyncTask = new doLogin(getApplicationContext());
                            sendPostReqAsyncTask.execute("");
                        } catch (Exception e) {
                        }
                    } else {
                        et_password.setError("Enter password");
                        et_password.requestFocus();
                    }
                } else {
                    et_username.setError("Enter username");
                    et_username.requestFocus();
                }
            }
        });
    }

    class doLogin extends AsyncTask<String, String, String> {
        String response = "error";
        Context context;
        doLogin(Context c) {
            this.context = c;
        }

        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("username", "" + USERNAME));
                nameValuePairs.add(new BasicNameValuePair("password", "" + PASSWORD));
                phppath path = new phppath();
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(path.url + "login");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);
            } catch (NullPointerException r) {
                response = "error";
            } catch (Exception e) {
                response = e.toString();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject o = new JSONObject(result);
                if (o.getInt("success") == 1) {
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("logg_pref", 0).edit();
                    editor.putString("u_id", o.getString("u_id"));
                    editor.putString("u_type", o.getString("u_type"));
                    editor.apply();
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    finish();
                } else {
                    Toast.makeText(context, o.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("login", result);
            progress.dismiss();
        }
    }
}
