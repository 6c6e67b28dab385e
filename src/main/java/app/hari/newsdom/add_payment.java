/*
 * Shows and records a subscriber's payments for one selected month and year. Subscriber,
 * sub-agent, month and year come from the launching intent and preset the two spinners. On open,
 * on each spinner change and after a payment is added, two background posts run: one fills the
 * payment ListView, the other fills the paid, balance and total labels. MONTH and YEAR are shared
 * fields that each task reads when its background work starts, not when it is created. All tasks
 * share one progress dialog, and any of them may dismiss it while others still run.
 */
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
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

/**
 * The inner task classes read and write this activity's fields directly: the fetch tasks read the
 * ids, MONTH and YEAR on their worker thread and update the views on the UI thread.
 */
public class add_payment extends AppCompatActivity {

    String ADMINID;
    Spinner month, year;
    Button b_add_invoice, b_delete_invoice;
    SharedPreferences pref;
    Intent intent;
    EditText et_amount, et_discount;
    String SUBAGENTID, SUBSCRIBERID;
    Date date = new Date();
    String MONTH;
    String YEAR;
    String INVOICEID;
    ProgressDialog progress;
    int c = 0;
    TextView payment, balance, total;
    ListView payment_lv;
    /**
     * A single instance is handed to every payment list adapter, so code outside this activity can
     * restart both fetches through Refreash().
     */
    refreash refreash;
    /**
     * Raw list shared by all getPayment results. Each result clears it and adds one
     * paymentList_list per element, and the same list object is passed to every new adapter.
     */
    ArrayList paymentlist_al = new ArrayList<paymentList_list>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment);
        // ADMINID is null if no "u_id" was saved, and it is only written to the log.
        pref = getApplicationContext().getSharedPreferences("logg_pref", Context.MODE_PRIVATE);
        ADMINID = pref.getString("u_id", null);
        refreash = new refreash();
        //Initializing progress dialog
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setIndeterminate(false);
        progress.setCancelable(true);



        intent = getIntent();
        // Prefixing "" turns a missing extra into the text "null", so these ids are never null and
        // that text is what the posts send.
        SUBAGENTID = "" + intent.getStringExtra("subAgentID");
        SUBSCRIBERID = "" + intent.getStringExtra("subscriberID");
        month = (Spinner ) findViewById(R.id.month);
        year = (Spinner) findViewById(R.id.year);
        et_amount = (EditText) findViewById(R.id.amount);
        et_discount = (EditText) findViewById(R.id.discount);
        payment = (TextView) findViewById(R.id.paymenta);
        balance = (TextView) findViewById(R.id.balance);
        total = (TextView) findViewById(R.id.total);
        b_add_invoice = (Button) findViewById(R.id.add_invoice);
        b_delete_invoice = (Button) findViewById(R.id.delete_invoice);
        // Both extras must be numeric text, month 1 to 12, because they are parsed just below. A
        // missing extra becomes "null" and the parse throws.
        MONTH = "" + intent.getStringExtra("month");
        YEAR = "" + intent.getStringExtra("year");
        // the year spinner starts at 2017
        year.setSelection(Integer.parseInt(YEAR) - 2017);
        // Month "3" selects position 2, because the month spinner is zero-based.
        month.setSelection(Integer.parseInt(MONTH) - 1);

        month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Converts the zero-based position back to 1-based text: position 0 gives "1", the
                // same form the intent supplies.
                MONTH = "" + (month.getSelectedItemPosition() + 1);


                // Each change starts fresh task instances. An AsyncTask can only be executed once,
                // so new ones are built every time.
                try {
                    progress.show();
                    getPayment performBackgroundTask = new getPayment(getApplicationContext());
                    performBackgroundTask.execute("");
                } catch (Exception e) {
                }
                try {
                    progress.show();
                    getSubscriberInvoice performBackgroundTask = new getSubscriberInvoice(getApplicationContext());
                    performBackgroundTask.execute("");
                } catch (Exception e) {
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike MONTH, YEAR takes the item's text rather than its position, so it holds
                // the year label itself, such as "2018".
                YEAR = "" + year.getSelectedItem();

                try {
                    progress.show();
                    getPayment performBackgroundTask = new getPayment(getApplicationContext());
                    performBackgroundTask.execute("");
                } catch (Exception e) {
                }
                try {
                    progress.show();
                    getSubscriberInvoice performBackgroundTask = new getSubscriberInvoice(getApplicationContext());
                    performBackgroundTask.execute("");
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        payment_lv = (ListView) findViewById(R.id.payment);

        // Starts the add post and a summary fetch together. The add task starts both fetches again
        // when it finishes, so the summary can load twice, and the first load may come before the
        // server has stored the new payment.
        b_add_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    progress.show();
                    addUpdatePayment performBackgroundTask = new addUpdatePayment(getApplicationContext());
                    performBackgroundTask.execute("");
                } catch (Exception e) {
                }
                try {
                    progress.show();
                    getSubscriberInvoice performBackgroundTask = new getSubscriberInvoice(getApplicationContext());
                    performBackgroundTask.execute("");
                } catch (Exception e) {
                }
            }
        });
        // Initial load for the month and year taken from the intent.
        try {
            progress.show();
            getPayment performBackgroundTask = new getPayment(getApplicationContext());
            performBackgroundTask.execute("");
        } catch (Exception e) {
        }
        try {
            progress.show();
            getSubscriberInvoice performBackgroundTask = new getSubscriberInvoice(getApplicationContext());
            performBackgroundTask.execute("");
        } catch (Exception e) {
        }
    }
    /**
     * Posts subscriberID, month and year to get_invoice_by_subscriberID_month_year and shows the
     * returned paid amount and balance, plus their sum.
     */
    class getSubscriberInvoice extends AsyncTask<String, String, String> {
        /**
         * Returned unchanged if the request ends in a NullPointerException.
         */
        String response = "error";
        Context context;

        getSubscriberInvoice(Context c) {
            context = c;

        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                // Every task sets the shared field c to 1 from its worker thread.
                c = 1;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("subscriberID", "" + SUBSCRIBERID));
                nameValuePairs.add(new BasicNameValuePair("month", "" + MONTH));
                nameValuePairs.add(new BasicNameValuePair("year", "" + YEAR));

                phppath path = new phppath();
                HttpClient httpClient = new DefaultHttpClient();
                // The endpoint name is appended directly to phppath.url, so that base must already
                // end with the path separator.
                HttpPost httpPost = new HttpPost(path.url + "get_invoice_by_subscriberID_month_year");

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // On a NullPointerException response stays "error". That string, like e.toString(), is
                // not JSON, so onPostExecute leaves the labels unchanged and toasts it.
                response = httpClient.execute(httpPost, responseHandler);
                httpClient.getConnectionManager().shutdown();


            } catch (NullPointerException e) {
            } catch (Exception e) {

                // Network or HTTP errors come back as the exception text instead of a reply.
                // onPostExecute then fails to parse it and shows it in a toast.
                return e.toString();

            }

            return response;

        }

        //On return this method is called with string parameter 's'
        protected void onPostExecute(String s) {

            try {

                // If s is not JSON, the labels keep their previous values and s is shown. They are
                // zeroed only when the server replies with a success value other than 1.
                JSONObject json = new JSONObject(s);
                // success must be the integer 1. Any other number goes to the zeroing branch, and
                // a missing key throws JSONException.
                if (json.getInt("success") == 1) {
                    payment.setText( json.getString("paymentAmount"));
                    balance.setText(json.getString("balance"));
                    // Both values are parsed as ints and added, for example "300" and "150" give
                    // "450". They must be whole numbers in text form.
                    total.setText("" + (Integer.parseInt(json.getString("paymentAmount")) + Integer.parseInt(json.getString("balance"))));
                }
                else {
                    payment.setText("0");
                    balance.setText("0");
                    total.setText("0");

                }


            } catch (JSONException e) {
                e.printStackTrace();
                // The toast shows the raw reply or exception text.
                Toast.makeText(context, s, Toast.LENGTH_LONG).show();
            }
            Log.e("add_newspaper", s);
            Log.e("subagent", MONTH + " " + YEAR + " " + SUBAGENTID);
            // Dismisses the shared dialog even if the getPayment task started alongside this one
            // is still running.
            progress.dismiss();

        }

    }

    /**
     * Posts a new payment to add_payment, then reloads the payment list and the summary whatever
     * the reply was.
     */
    class addUpdatePayment extends AsyncTask<String, String, String> {
        String response = "error";
        String url = "add_payment";
        Context context;

        addUpdatePayment(Context c) {
            context = c;

        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                c = 1;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                // The amount is sent exactly as typed, so an empty field sends an empty string.
                nameValuePairs.add(new BasicNameValuePair("amount", "" + et_amount.getText()));
                nameValuePairs.add(new BasicNameValuePair("subAgentID", "" + SUBAGENTID));
                // Every payment is recorded on day 1 of the selected month. agentType is also
                // fixed at 1.
                nameValuePairs.add(new BasicNameValuePair("day", "" + 1));
                nameValuePairs.add(new BasicNameValuePair("month", "" + MONTH));
                nameValuePairs.add(new BasicNameValuePair("year", "" + YEAR));
                nameValuePairs.add(new BasicNameValuePair("agentType", 1+ ""));
                nameValuePairs.add(new BasicNameValuePair("subscriberID", "" + SUBSCRIBERID));

                phppath path = new phppath();
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(path.url + url);

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);
                httpClient.getConnectionManager().shutdown();


            } catch (NullPointerException e) {
            } catch (Exception e) {

                // Same error path as in getSubscriberInvoice: the exception text is passed on in
                // place of a reply.
                return e.toString();

            }

            return response;

        }

        //On return this method is called with string parameter 's'
        protected void onPostExecute(String s) {

            try {

                JSONObject json = new JSONObject(s);
                // context is the application context. A reply without "message" shows no toast, but
                // the refresh below still runs.
                Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after any reply, including failures, so the list and summary reflect whatever
            // the server now holds.
            try {
                progress.show();
                getPayment performBackgroundTask = new getPayment(getApplicationContext());
                performBackgroundTask.execute("");
            } catch (Exception e) {
            }
            try {
                progress.show();
                getSubscriberInvoice performBackgroundTask = new getSubscriberInvoice(getApplicationContext());
                performBackgroundTask.execute("");
            } catch (Exception e) {
            }
            Log.e("add_invoice", s);
            Log.e("month", MONTH + " " + YEAR + " " + ADMINID);
            // Hides the dialog right after the two fetches above have shown it. Each fetch
            // dismisses it again when it finishes.
            progress.dismiss();

        }

    }

    /**
     * Restarts the same pair of fetches as the spinner listeners, for the current MONTH and YEAR
     * values.
     */
    public class refreash {
        public void Refreash() {

            try {
                progress.show();
                getPayment performBackgroundTask = new getPayment(getApplicationContext());
                performBackgroundTask.execute("");
            } catch (Exception e) {
            }
            try {
                progress.show();
                getSubscriberInvoice performBackgroundTask = new getSubscriberInvoice(getApplicationContext());
                performBackgroundTask.execute("");
            } catch (Exception e) {
            }

        }
    }

    ///////////////////////////////////////////////////payment list/////////////////////////////////////////////////////////
    class getPayment extends AsyncTask<String, String, String> {
        String response = "error";
        Context context;

        getPayment(Context c) {
            context = c;

        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                c = 1;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("subscriberID", "" + SUBSCRIBERID));
                nameValuePairs.add(new BasicNameValuePair("month", "" + MONTH));
                nameValuePairs.add(new BasicNameValuePair("year", "" + YEAR));

                phppath path = new phppath();
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(path.url + "get_payment_by_subscriberID_month_year");

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);
                httpClient.getConnectionManager().shutdown();


            } catch (NullPointerException e) {
            } catch (Exception e) {

                return e.toString();

            }

            return response;

        }

        //On return this method is called with string parameter 's'
        protected void onPostExecute(String s) {

            // Empties the shared list before parsing. If the reply is not JSON or success is not
            // 1, the list stays empty and no new adapter is set.
            paymentlist_al.clear();
            payment_lv.invalidate();
            try {

                JSONObject json = new JSONObject(s);
                if (json.getInt("success") == 1) {
                    JSONArray jsonArray = json.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // This local c shadows the activity's int field c inside the loop.
                        JSONObject c = jsonArray.getJSONObject(i);
                        // Each element needs string amount and paymentDate and an integer
                        // paymentID. A missing key throws JSONException, which ends the loop and
                        // skips setting the adapter.
                        paymentlist_al.add(new paymentList_list(c.getString("amount"), c.getString("paymentDate"), c.getInt("paymentID")));

                    }

                    // A new adapter is built on every successful fetch and given the refreash
                    // instance so its rows can start a reload.
                    payment_lv.setAdapter(new paymentList_array_adapter(getApplicationContext(), R.layout.payment_list_inflate, paymentlist_al, refreash));

                }


            } catch (JSONException e) {
                Log.e("jsonex", e.toString());
            }

            Log.e("add_newspaper", s);
            Log.e("month", MONTH + " " + YEAR + " " + SUBSCRIBERID);
            progress.dismiss();

        }

    }

    @Override
    protected void onDestroy() {
        // A fetch that ends after the screen is gone then finds no dialog left to dismiss.
        progress.dismiss();
        super.onDestroy();
    }
}
