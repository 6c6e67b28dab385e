/*
 * Lets an admin view, add, update or delete one invoice for a single subscriber in a chosen month
 * and year. Changing either spinner, and opening the screen, runs get_invoice, which posts
 * subscriberID, month and year and then fills the amount and discount fields, stores INVOICEID and
 * sets ADD and the button states. addUpdateInvoice posts to the add or the update endpoint
 * depending on ADD, and deleteInvoice posts INVOICEID; both then run get_invoice again to refresh
 * the form. The background tasks share MONTH, YEAR, INVOICEID, ADD and the progress dialog with
 * the activity, so update and delete act on whatever get_invoice loaded last.
 */
package app.hari.newsdom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class add_invoice extends AppCompatActivity {
    Intent intent;
    Spinner year, month;
    /**
     * All request parameters are kept as strings; MONTH is 1-based text such as "3", and INVOICEID
     * is only ever assigned by get_invoice from the server reply.
     */
    String YEAR,MONTH,ADMINID,SUBAGENTID,SUBSCRIBERID,INVOICEID;
    SharedPreferences pref;
    ListView subAgent_lv;
    EditText et_amount,et_discount;
    Button b_add_invoice,b_delete_invoice;
    ProgressDialog progress;
    Date date=new Date();
    int c=0;
    ArrayList subAgent=new ArrayList();
    /**
     * get_invoice writes this flag after each load, and addUpdateInvoice reads it to pick the
     * endpoint and decide whether to send invoiceID.
     */
    int ADD=1;//1=add,0=update

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice);

        //fetching admin details from shared preferences
        pref = getApplicationContext().getSharedPreferences("logg_pref", Context.MODE_PRIVATE);
        // If no "u_id" is stored this is null, and the ""+ concatenation in the requests then
        // sends the text "null".
        ADMINID = pref.getString("u_id", null);


        //setting up progress dialog
        progress=new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setIndeterminate(false);
        // Being cancelable, the dialog can be dismissed with back while a request is still
        // running.
        progress.setCancelable(true);


        //setting up background color for android 5.0 lollypop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bg_dash));

        }

        intent=getIntent();
        // Concatenating with "" turns a missing extra into the string "null" instead of a null
        // reference.
        SUBAGENTID=""+intent.getStringExtra("subAgentID");
        SUBSCRIBERID =""+intent.getStringExtra("subscriberID");

        month=(Spinner)findViewById(R.id.month);
        year=(Spinner)findViewById(R.id.year);
        et_amount=(EditText)findViewById(R.id.amount);
        et_discount=(EditText)findViewById(R.id.discount);
        b_add_invoice=(Button)findViewById(R.id.add_invoice);
        b_delete_invoice=(Button)findViewById(R.id.delete_invoice);

        // MONTH is 1-based, Date.getMonth() is 0-based
        MONTH=""+(date.getMonth()+1);
        // Date.getYear() counts from 1900, so a value of 124 becomes "2024".
        YEAR=""+(date.getYear()+1900);

        Log.e("date",date.getYear()+" "+(date.getYear()+1900-2017));

        // The year spinner position is the offset from 2017, so 2024 selects position 7.
        year.setSelection(date.getYear()+1900-2017);
        // Spinner positions are 0-based, so MONTH "3" selects position 2.
        month.setSelection(Integer.parseInt(MONTH)-1);

        month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The 0-based position is turned back into a 1-based month before the reload, e.g.
                // position 11 gives "12".
                MONTH=""+(month.getSelectedItemPosition()+1);
                try {
                    progress.show();
                    get_invoice sendPostReqAsyncTask = new get_invoice(getApplicationContext());
                    sendPostReqAsyncTask.execute("");
                } catch (Exception e) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // YEAR comes from the item's text rather than its position, so the spinner's
                // entries must be the year numbers the server expects.
                YEAR=""+year.getSelectedItem();
                try {
                    progress.show();
                    get_invoice sendPostReqAsyncTask = new get_invoice(getApplicationContext());
                    sendPostReqAsyncTask.execute("");
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        subAgent_lv=(ListView)findViewById(R.id.subAgentList);


        // Initial load for the current month and year set above.
        try {
            progress.show();
            get_invoice sendPostReqAsyncTask = new get_invoice(getApplicationContext());
            sendPostReqAsyncTask.execute("");
        } catch (Exception e) {

        }

        try {
            progress.show();
            get_invoice sendPostReqAsyncTask = new get_invoice(getApplicationContext());
            sendPostReqAsyncTask.execute("");
        } catch (Exception e) {

        }

        // Add and update share this button; which request runs is decided later by ADD inside
        // addUpdateInvoice.
        b_add_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    progress.show();
                } catch (Exception e) {
                    return;
                }
                try {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // isConnectedOrConnecting also accepts a network that is still being set up,
                    // so a request can start before the link is fully up.
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    } else {
                        addUpdateInvoice sendPostReqAsyncTask = new addUpdateInvoice(getApplicationContext());
                        sendPostReqAsyncTask.execute("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        b_delete_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    progress.show();
                    deleteInvoice sendPostReqAsyncTask = new deleteInvoice(getApplicationContext());
                    sendPostReqAsyncTask.execute("");
                } catch (Exception e) {

                }
            }
        });



    }


    /**
     * Sends the amount and discount typed for the selected month, creating an invoice when ADD is
     * 1 or updating INVOICEID when ADD is 0, then reloads the form.
     */
    class addUpdateInvoice extends AsyncTask<String, String, String> {
        /**
         * Default add endpoint; it is replaced by the update endpoint below when ADD is 0.
         */
        String url="add_invoice_by_one";
        String response="error";
        Context context;
        addUpdateInvoice(Context c){
            context=c;
        }
        @Override
        protected String doInBackground(String... arg0) {

            try {
                c=1;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The field text is sent exactly as typed, with no checks; an empty field is sent
                // as "".
                nameValuePairs.add(new BasicNameValuePair("discount", ""+et_discount.getText()));
                nameValuePairs.add(new BasicNameValuePair("amount", ""+et_amount.getText()));
                nameValuePairs.add(new BasicNameValuePair("adminID", ""+ADMINID));
                // The day is fixed at 1, so the invoice is addressed by month and year alone.
                nameValuePairs.add(new BasicNameValuePair("day", ""+1));
                nameValuePairs.add(new BasicNameValuePair("month", ""+MONTH));
                nameValuePairs.add(new BasicNameValuePair("year", ""+YEAR));
                nameValuePairs.add(new BasicNameValuePair("subscriberID",""+SUBSCRIBERID));


                // In update mode the invoiceID loaded by the last get_invoice decides which record
                // the server changes.
                if (ADD==0)
                {
                    url="update_invoice";
                    nameValuePairs.add(new BasicNameValuePair("invoiceID", ""+INVOICEID));
                }

                phppath path = new phppath();
                HttpClient httpClient = new DefaultHttpClient();
                // phppath's url is used as a prefix and the endpoint name is appended to it
                // directly.
                HttpPost httpPost = new HttpPost(path.url +url);

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for status codes of
                // 300 and above, which the generic catch below turns into text.
                response = httpClient.execute(httpPost, responseHandler);


            } catch (final NullPointerException e) {

            } catch (Exception e) {


                // The exception text becomes the result, so onPostExecute fails to parse it as
                // JSON and shows no toast.
                return e.toString();
            }
            // If a NullPointerException was caught, this still returns the initial "error".
            return response;
        }

        @Override
        protected void onPostExecute(String result) {



            try {
                // A non-JSON result such as "error" throws here, and the reload below still runs.
                JSONObject json = new JSONObject(result);
                Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("add_invoice",result);

            Log.e("month",MONTH+" "+YEAR+" "+ADMINID);

            // The reload shows the dialog again and dismisses it when it is done.
            progress.dismiss();
            try {

                progress.show();
                get_invoice sendPostReqAsyncTask = new get_invoice(getApplicationContext());
                sendPostReqAsyncTask.execute("");
            } catch (Exception e) {

            }

        }
    }


    /**
     * Loads the invoice for SUBSCRIBERID, MONTH and YEAR and switches the form between update
     * mode, when one exists, and add mode.
     */
    class get_invoice extends AsyncTask<String, String, String> {

        String response="error";
        Context context;
        get_invoice(Context c){
            context=c;
        }
        @Override
        protected String doInBackground(String... arg0) {

            try {
                c=1;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("subscriberID", ""+SUBSCRIBERID));
                nameValuePairs.add(new BasicNameValuePair("month", ""+MONTH));
                nameValuePairs.add(new BasicNameValuePair("year", ""+YEAR));

                phppath path = new phppath();
                HttpClient httpClient = new DefaultHttpClient();
                // The month and year are read when the task runs, so a spinner change made before
                // this point is already included.
                HttpPost httpPost = new HttpPost(path.url +"get_invoice_by_subscriberID_month_year_1");

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);


            } catch (final NullPointerException e) {

            } catch (Exception e) {


                return e.toString();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {



            try {
                JSONObject json = new JSONObject(result);
                // A success value of 1 is treated as meaning an invoice exists for this month; any
                // other value resets the form to add mode.
                if(json.getInt("success")==1)
                {
                    JSONArray data=json.getJSONArray("data");
                    // Only the first entry of data is used, even if several invoices are returned.
                    JSONObject d=data.getJSONObject(0);

                    INVOICEID=d.getString("invoiceID");
                    et_amount.setText(d.getString("amount"));
                    et_discount.setText(d.getString("discount"));
                    b_add_invoice.setText("Update Invoice");
                    b_delete_invoice.setVisibility(View.VISIBLE);
                    // From here on a save updates INVOICEID instead of creating a new invoice.
                    ADD=0;
                }
                else
                {
                    et_amount.setText("");
                    et_discount.setText("");
                    // The fields are cleared so that figures from another month are not saved by
                    // mistake.
                    ADD=1;
                    b_delete_invoice.setVisibility(View.GONE);
                    b_add_invoice.setText("Add Invoice");
                }

                // A missing "message" throws after the fields were already set, and the catch then
                // forces add mode even though an invoice was loaded.
                Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Log.e("jsonex",e.toString());
                // No invoice was loaded for this month, so a save must not update the one that
                // INVOICEID still holds from an earlier month.
                ADD=1;
                b_delete_invoice.setVisibility(View.GONE);
                b_add_invoice.setText("Add Invoice");
            }

            Log.e("add_newspaper",result);

            Log.e("month",MONTH+" "+YEAR+" "+SUBSCRIBERID);

            // This closes the dialog shown before this task was started, including the one
            // re-shown by the add, update and delete tasks.
            progress.dismiss();
        }
    }


    /**
     * Deletes the invoice whose id the last get_invoice stored, then reloads so the form shows
     * what the server now holds for the month.
     */
    class deleteInvoice extends AsyncTask<String, String, String> {
        String url="add_invoice_by_one";
        String response="error";
        Context context;
        deleteInvoice(Context c){
            context=c;
        }
        @Override
        protected String doInBackground(String... arg0) {

            try {
                c=1;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Only the id is sent; the delete button is visible only after get_invoice loaded
                // an invoice and set INVOICEID.
                nameValuePairs.add(new BasicNameValuePair("invoiceID", ""+ INVOICEID));

                phppath path = new phppath();
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(path.url +"delete_invoice");

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);


            } catch (final NullPointerException e) {

            } catch (Exception e) {


                return e.toString();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {



            try {
                JSONObject json = new JSONObject(result);
                // Unparseable results, including exception text from doInBackground, skip the
                // toast and are only logged.
                Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("add_invoice",result);

            Log.e("month",MONTH+" "+YEAR+" "+ADMINID);

            // The reload shows the dialog again and dismisses it when it is done.
            progress.dismiss();
            // If the server no longer returns an invoice for the month, this reload clears the
            // fields and switches back to add mode.
            try {

                progress.show();
                get_invoice sendPostReqAsyncTask = new get_invoice(getApplicationContext());
                sendPostReqAsyncTask.execute("");
            } catch (Exception e) {

            }

        }
    }
}
