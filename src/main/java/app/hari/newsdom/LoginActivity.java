/*
 * Checks that both fields are filled, then posts them to login with a progress dialog showing. On
 * a reply with success 1 it stores the returned ids, moves to HomeActivity and finishes itself.
 * Any other success value shows the server's message.
 */
package app.hari.newsdom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. Posts the username and password to login; on success stores u_id and u_type in
 * logg_pref, where every other screen reads them, and opens HomeActivity.
 */
public class LoginActivity extends AppCompatActivity {

    EditText et_username, et_password;
    Button login;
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
                String USERNAME = et_username.getText().toString();
                String PASSWORD = et_password.getText().toString();
                // The username is checked first; only the first empty field gets the error and
                // focus, and nothing is posted.
                if (!USERNAME.equals("")) {
                    if (!PASSWORD.equals("")) {
                        progress.show();
                        new postForm("login", "username", USERNAME, "password", PASSWORD) {
                            @Override
                            void done(String result) throws JSONException {
                                // Dismissed before parsing, so a reply that is not JSON still
                                // closes the dialog. The JSONException that follows is then only
                                // logged by postForm, and the user sees no message.
                                progress.dismiss();
                                JSONObject o = new JSONObject(result);
                                // A reply without a "success" key throws here and is handled the
                                // same way as a reply that is not JSON.
                                if (o.getInt("success") == 1) {
                                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("logg_pref", Context.MODE_PRIVATE).edit();
                                    editor.putString("u_id", o.getString("u_id"));
                                    editor.putString("u_type", o.getString("u_type"));
                                    // apply updates the in-memory preferences at once and writes
                                    // to disk later, so the next screen can read u_id straight
                                    // away.
                                    editor.apply();
                                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                    // Finishing removes the login screen from the back stack, so
                                    // Back from HomeActivity does not return to it.
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), o.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }.execute("");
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
}
