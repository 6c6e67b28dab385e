/*
 * Shows one sub-agent's invoice figures and subscriber list for a chosen month and year, and lets
 * the user search subscribers by name. onCreate reads the sub-agent id, month, year and starting
 * totals from the launching Intent, and the two spinners then keep MONTH and YEAR current. Each
 * spinner selection starts getSubAgentInvoice for the payment, balance and total figures and
 * getSubscriberList for the list and paid-status counts; a search runs searchSubscriber, which
 * refills the same list. All three tasks read the shared fields when they run, post them under
 * phppath.url, and dismiss the one shared progress dialog when their result arrives.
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
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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

public class invoice_subscriber extends AppCompatActivity {
    SharedPreferences pref;
    String ADMINID;
    ProgressDialog progress;
    ListView subAgent_lv;
    /**
     * Request parameters shared by the three tasks, kept as strings; MONTH runs from 1 to 12 and
     * YEAR holds the year text shown in the spinner.
     */
    String SUBAGENTID,MONTH,YEAR,USER;
    TextView payment,balance,total,full,partial,notpaid;
    Intent intent;
    Date date =new Date();
    Spinner month,year;
    /**
     * Search text from the SearchView, read by searchSubscriber when it runs.
     */
    String NAME;
    int c=0;
    /**
     * Backing list of subscriberInvoice_list rows for subAgent_lv. Both list tasks clear and
     * refill it, and the row click handlers read it by position, so it must match what the adapter
     * shows.
     */
    ArrayList subsriberList = new ArrayList();
    /**
     * Paid-status tallies, reset to zero at the start of each list load.
     */
    int c_full = 0,c_partial =0,c_notpaid=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_subscriber);
        // The id stored under "u_id" at login is only logged below and is not sent with any
        // request.
        pref = getApplicationContext().getSharedPreferences("logg_pref", Context.MODE_PRIVATE);
        ADMINID = pref.getString("u_id", null);
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setIndeterminate(false);
        progress.setCancelable(true);
        // Colouring the status bar needs API 21; older devices keep the theme's colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.bg_dash));
        }
        //RETRIEVING IDs AND INITIALIZING INTENT
        intent = getIntent();
        // A missing extra gives the sub-agent id "0".
        SUBAGENTID = ""+intent.getIntExtra("subAgentID", 0);
        USER = intent.getStringExtra("user");
        //VIEWS INITIALIZATION
        month = (Spinner) findViewById(R.id.month);
        year = (Spinner) findViewById(R.id.year);
        // Month and year arrive as strings. A missing extra becomes the text "null", which
        // parseInt below rejects with NumberFormatException.
        MONTH = ""+intent.getStringExtra("month");
        YEAR = ""+intent.getStringExtra("year");
        Log.e("date",date.getYear()+" "+((date.getYear() + 1900)-2017));
        // Year position 0 is 2017, so "2019" selects position 2; month positions are 0-based, so
        // month "3" also selects position 2.
        year.setSelection(Integer.parseInt(YEAR)-2017);
        month.setSelection(Integer.parseInt(MONTH)-1);
        // No request is sent directly from onCreate. Spinner reports its initial selection to this
        // listener after layout, and that call loads the first data; each later pick reloads both
        // the totals and the list.
        month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Converts the 0-based position back to a month number, e.g. position 0 gives "1".
                MONTH = ""+(month.getSelectedItemPosition()+1);
                //INVOICE TOTALS FOR THE SUBAGENT
                try {
                    progress.show();
                    // A new task is made on each call because an AsyncTask can run only once. With
                    // the default serial executor, this request completes before the list request
                    // below starts.
                    getSubAgentInvoice sendPostReqAsyncTask = new getSubAgentInvoice(getApplicationContext());
                    sendPostReqAsyncTask.execute("");
                } catch (Exception e) {
                }

                //SUBSCRIBERS PER SUBAGENTS
                try {
                    progress.show();
                    getSubscriberList sendPostReqAsyncTask = new getSubscriberList(getApplicationContext());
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
                // Takes the item's text rather than its position, so YEAR is whatever label the
                // spinner shows, e.g. "2018".
                YEAR = ""+year.getSelectedItem();
                //INVOICE TOTALS FOR THE SUBAGENT
                try {
                    progress.show();
                    getSubAgentInvoice sendPostReqAsyncTask = new getSubAgentInvoice(getApplicationContext());
                    sendPostReqAsyncTask.execute("");
                } catch (Exception e) {
                }

                //SUBSCRIBERS PER SUBAGENTS
                try {
                    progress.show();
                    getSubscriberList sendPostReqAsyncTask = new getSubscriberList(getApplicationContext());
                    sendPostReqAsyncTask.execute("");
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        payment = (TextView) findViewById(R.id.payment);
        balance = (TextView) findViewById(R.id.balance);
        total = (TextView) findViewById(R.id.total);
        full = (TextView) findViewById(R.id.full);
        partial = (TextView) findViewById(R.id.partial);
        notpaid = (TextView) findViewById(R.id.notpaid);
        subAgent_lv = (ListView) findViewById(R.id.subAgentList);
        //SETTING VALUES
        payment.setText(intent.getStringExtra("payment"));
        balance.setText(intent.getStringExtra("balance"));
        // The total is payment plus balance as integers, e.g. "150" and "50" show "200". Both
        // extras must be whole-number strings, or parseInt throws.
        total.setText( ""+(
                         Integer.parseInt(intent.getStringExtra("payment"))
                        +Integer.parseInt(intent.getStringExtra("balance"))
        ));

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search box in the action bar. Submitting a query and each text change both start a name
        // search.
        getMenuInflater().inflate(R.menu.search, menu);

        MenuItem search_item = menu.findItem(R.id.mi_search);
        SearchView searchView =
                (SearchView) search_item.getActionView();
        searchView.setFocusable(false);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only a submit shows the dialog; the text-change path below searches without it.
                NAME=query;
                try {
                    progress.show();
                    searchSubscriber sendPostReqAsyncTask = new searchSubscriber(getApplicationContext());
                    sendPostReqAsyncTask.execute("");
                } catch (Exception e) {
                }
                query.toUpperCase();
                // Returning false leaves SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke starts a request, and each result replaces the whole list, so
                // the reply that finishes last decides what is shown.
                NAME=newText;
                try {
                    searchSubscriber sendPostReqAsyncTask = new searchSubscriber(getApplicationContext());
                    sendPostReqAsyncTask.execute("");
                } catch (Exception e) {
                }

                return false;
            }
        });

        return true;
    }
    /**
     * Fetches the sub-agent's payment and balance for MONTH and YEAR, then writes them and their
     * sum into the three summary TextViews.
     */
    class getSubAgentInvoice extends AsyncTask<String, String, String> {
        /**
         * Returned unchanged when a NullPointerException is swallowed below; onPostExecute then
         * fails to parse it as JSON.
         */
        String  response = "error";
        Context context;
        getSubAgentInvoice(Context c) {
            context = c;

        }
        @Override
        protected String doInBackground(String... query) {
            try {
                c=1;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The fields are read when the background work starts, not when the task was
                // created.
                nameValuePairs.add(new BasicNameValuePair("subAgentID", ""+SUBAGENTID));
                nameValuePairs.add(new BasicNameValuePair("month", ""+MONTH));
                nameValuePairs.add(new BasicNameValuePair("year", ""+YEAR));

                phppath phppath = new phppath();
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(phppath.url+"get_invoice_by_subAgentID_month_year");

                // the values are sent as a url-encoded form in the POST body
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);

                httpPost.setEntity(urlEncodedFormEntity);

                ResponseHandler<String> responseHandler=new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);
                httpClient.getConnectionManager().shutdown();
            }
            catch (NullPointerException e){

            }
            catch(Exception e){

                // Network and HTTP errors come back as the exception's text instead of a body;
                // BasicResponseHandler throws on status 300 or above.
                return e.toString();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A non-JSON result throws JSONException, and the fields are blanked as for a
                // month with no invoices. The dialog is still dismissed.
                JSONObject o = new JSONObject(result);
                // The server signals success with the integer 1. Any other value means there is no
                // invoice for that month, and the figures are cleared.
                if(o.getInt("success")==1){
                    payment.setText(o.getString("paymentAmount"));
                    balance.setText(o.getString("balance"));
                    // The sum is computed here, e.g. paymentAmount "300" and balance "120" give
                    // "420"; both values must parse as ints.
                    total.setText(""+(Integer.parseInt(o.getString("paymentAmount"))+Integer.parseInt(o.getString("balance"))));
                }else{
                    payment.setText("");
                    balance.setText("");
                    total.setText("");
                }



            } catch (JSONException e) {
                Log.e("jsonexception",e.toString());
                // The figures shown belong to the month that was asked for before, so they go.
                payment.setText("");
                balance.setText("");
                total.setText("");
            }
            Log.e("ghgfhfgh",result);
            Log.e("month",""+MONTH+" "+YEAR+" "+ADMINID);

            // This dialog is shared with the list task, so whichever of the two finishes first
            // hides it.
            progress.dismiss();
        }
    }
    /**
     * Fetches the sub-agent's subscribers with their invoice status for MONTH and YEAR, then
     * rebuilds the list, its click handling and the three status counts.
     */
    class getSubscriberList extends AsyncTask<String, String, String> {
        String  response = "error";
        Context context;
        getSubscriberList(Context c) {
            context = c;

        }
        @Override
        protected String doInBackground(String... query) {
            try {
                c=1;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("subAgentID", ""+SUBAGENTID));
                nameValuePairs.add(new BasicNameValuePair("month", ""+MONTH));
                nameValuePairs.add(new BasicNameValuePair("year", ""+YEAR));

                phppath phppath = new phppath();
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(phppath.url+"get_subscriber_invoice_by_subAgentID_month_year");

                // the values are sent as a url-encoded form in the POST body
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);

                httpPost.setEntity(urlEncodedFormEntity);

                ResponseHandler<String> responseHandler=new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);
                httpClient.getConnectionManager().shutdown();
            }
            catch (NullPointerException e){

            }
            catch(Exception e){

                return e.toString();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            //FILLING THE SUBSCRIBER LIST AND PAID STATUS COUNTS


            subAgent_lv.invalidate();
            // Clearing first makes each reply replace the previous list rather than add to it. An
            // empty array leaves the list empty and writes 0 for all three counts.
            subsriberList.clear();
            c_full = 0;
            c_partial = 0;
            c_notpaid = 0;
            try {
                JSONArray o = new JSONArray(result);
                for (int i = 0; i < o.length(); i++) {
                    // This local c hides the activity field c inside the loop.
                    JSONObject c = o.getJSONObject(i);
                    // paidStatus "1" counts as full, "2" as partial and "0" as not paid; any other
                    // value is still listed but counted nowhere. For example, statuses 1, 0, 2, 1
                    // give full 2, partial 1 and not paid 1.
                    if (c.getString("paidStatus").equals("1")) {
                        c_full++;
                    }
                    if (c.getString("paidStatus").equals("2")) {
                        c_partial++;
                    }
                    if (c.getString("paidStatus").equals("0")) {
                        c_notpaid++;
                    }
                    // A missing key or a non-integer subscriberID throws JSONException, and the
                    // rows added before it stay in the list that the catch block displays.
                    subsriberList.add(new subscriberInvoice_list(
                            c.getString("name"),
                            c.getString("paidStatus"),
                            c.getString("paymentAmount"),
                            c.getString("balance"),
                            c.getInt("subscriberID")));
                }

                // A new adapter is set on every load instead of notifying the old one.
                subAgent_lv.setAdapter(new subscriberListInvoice_array_adapter(getApplicationContext(), R.layout.subscriber_invoice_list_inflate, subsriberList));

                full.setText(""+c_full);
                partial.setText(""+c_partial);
                notpaid.setText(""+c_notpaid);

                // The click handler looks up subsriberList by the clicked position. A change to
                // the list must therefore be followed by setting a new adapter.
                subAgent_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the subscriber's profile with the same sub-agent, month, year and
                        // user, so it covers the same period.
                        Intent i = new Intent(invoice_subscriber.this,subscriber_profile.class);
                        subscriberInvoice_list subscriber=(subscriberInvoice_list)subsriberList.get(position);
                        i.putExtra("subscriberID",subscriber.getId());
                        i.putExtra("subAgentID",""+SUBAGENTID);
                        i.putExtra("name",subscriber.getC_name());
                        i.putExtra("payment", subscriber.getPayment());
                        i.putExtra("balance", subscriber.getBalance());
                        i.putExtra("year", ""+YEAR);
                        i.putExtra("month",""+MONTH);
                        i.putExtra("user",USER);
                        startActivity(i);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                // The list was emptied above, and the ListView must be told so.
                subAgent_lv.setAdapter(new subscriberListInvoice_array_adapter(getApplicationContext(), R.layout.subscriber_invoice_list_inflate, subsriberList));
            }

            Log.e("subagent",result);
            Log.e("month",""+MONTH+" "+YEAR+" "+SUBAGENTID);


            progress.dismiss();
        }
    }
    /**
     * Posts NAME together with the sub-agent, month and year to get_subscriber_by_name and shows
     * the matching subscribers in the same list.
     */
    class searchSubscriber extends AsyncTask<String, String, String> {
        String  response = "error";
        Context context;
        searchSubscriber(Context c) {
            context = c;

        }
        @Override
        protected String doInBackground(String... query) {
            try {
                c=1;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("name", ""+NAME));
                nameValuePairs.add(new BasicNameValuePair("subAgentID", ""+SUBAGENTID));
                nameValuePairs.add(new BasicNameValuePair("month", ""+MONTH));
                nameValuePairs.add(new BasicNameValuePair("year", ""+YEAR));

                phppath phppath = new phppath();
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(phppath.url+"get_subscriber_by_name");

                // the values are sent as a url-encoded form in the POST body
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);

                httpPost.setEntity(urlEncodedFormEntity);

                ResponseHandler<String> responseHandler=new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);
                httpClient.getConnectionManager().shutdown();
            }
            catch (NullPointerException e){

            }
            catch(Exception e){

                return e.toString();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            //FILLING THE SUBSCRIBER LIST WITH THE SEARCH RESULTS


            subAgent_lv.invalidate();
            subsriberList.clear();
            // The counters are zeroed, but this task never writes them to the count views, which
            // keep the figures from the last full list load.
            c_full = 0;
            c_partial = 0;
            c_notpaid = 0;
            try {
                JSONArray o = new JSONArray(result);
                for (int i = 0; i < o.length(); i++) {
                    JSONObject c = o.getJSONObject(i);
                    subsriberList.add(new subscriberInvoice_list(
                            c.getString("name"),
                            c.getString("paidStatus"),
                            c.getString("paymentAmount"),
                            c.getString("balance"),
                            c.getInt("subscriberID")));
                }

                subAgent_lv.setAdapter(new subscriberListInvoice_array_adapter(getApplicationContext(), R.layout.subscriber_invoice_list_inflate, subsriberList));

                // Same click handling as the full list, now reading the search results held in
                // subsriberList.
                subAgent_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent i = new Intent(invoice_subscriber.this,subscriber_profile.class);
                        subscriberInvoice_list subscriber=(subscriberInvoice_list)subsriberList.get(position);
                        i.putExtra("subscriberID",subscriber.getId());
                        i.putExtra("subAgentID",""+SUBAGENTID);
                        i.putExtra("name",subscriber.getC_name());
                        i.putExtra("payment", subscriber.getPayment());
                        i.putExtra("balance", subscriber.getBalance());
                        i.putExtra("year", ""+YEAR);
                        i.putExtra("month",""+MONTH);
                        i.putExtra("user",USER);
                        startActivity(i);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                // The list was emptied above, and the ListView must be told so.
                subAgent_lv.setAdapter(new subscriberListInvoice_array_adapter(getApplicationContext(), R.layout.subscriber_invoice_list_inflate, subsriberList));
            }

            Log.e("subagent",result);
            Log.e("month",""+MONTH+" "+YEAR+" "+SUBAGENTID);


            // Also dismisses the shared dialog, even when the text-change path never showed it.
            progress.dismiss();
        }
    }
    /**
     * Closes this screen with finish().
     */
    @Override
    public void onBackPressed() {

        finish();

    }
}
