/*
 * Shows the logged-in admin's invoice totals and the sub agents' invoice rows for a chosen month
 * and year, and lets the admin add invoices for that period. Changing either spinner updates the
 * shared MONTH or YEAR field and starts two background POSTs: one for the admin totals and one for
 * the sub-agent rows. The button starts a third POST that adds invoices. Each task reads ADMINID,
 * MONTH and YEAR when its background step runs, parses the reply on the UI thread, and dismisses
 * the one shared progress dialog. Tapping a sub-agent row opens invoice_subscriber with that row's
 * figures and the current month and year.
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
import android.widget.AdapterView;
import android.widget.Button;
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

public class invoice_subAgent extends AppCompatActivity {
    Spinner month,year;
    Button add_all_invoice;
    TextView payment,balance,total;
    /**
     * Captured once at creation and used only to pick the default month and year.
     */
    Date date = new Date();
    /**
     * Kept as strings because they are sent as form fields and passed on as intent extras.
     */
    String MONTH,YEAR,ADMINID;
    int requestFlag=0;//set when a request is running
    SharedPreferences pref;
    ListView subAgent_lv;
    /**
     * Raw list of subAgentInvoice_list rows; the adapter and the item-click lookup both use this
     * same list, so list positions match the rows.
     */
    ArrayList subAgent = new ArrayList();
    /**
     * One dialog is shared by all three tasks, so whichever task finishes first dismisses it.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_sub_agent);

        // u_id is read once here and reused by every request.
        pref = getApplicationContext().getSharedPreferences("logg_pref", Context.MODE_PRIVATE);
        // If no u_id is stored, ADMINID is null and the requests send the text "null", since they
        // build the field with ""+ADMINID.
        ADMINID = pref.getString("u_id",null);

        // Being cancelable only hides the dialog; no cancel listener is set, so a running task
        // keeps going.
        progress = new ProgressDialog(invoice_subAgent.this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setIndeterminate(false);
        progress.setCancelable(true);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bg_dash));
        }

        month = (Spinner) findViewById(R.id.month);
        year = (Spinner) findViewById(R.id.year);
        // MONTH is 1-based, Date.getMonth() is 0-based
        MONTH = ""+ (date.getMonth()+1);
        // Date.getYear() counts years since 1900, so 119 becomes "2019".
        YEAR = ""+ (date.getYear()+1900);
        Log.e("date",date.getYear()+" "+(date.getYear()+1900-2017));
        // The year spinner position is the year minus 2017, so its first entry is taken to be
        // 2017; for example, 2019 selects position 2.
        year.setSelection(date.getYear()+1900-2017);
        // For March, MONTH is "3", so position 2 is selected.
        month.setSelection(Integer.parseInt(MONTH)-1);
        month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 becomes MONTH "1", keeping the value 1-based for the server.
                MONTH = ""+(month.getSelectedItemPosition()+1);
                try{
                    // Totals and the sub-agent list are fetched by two separate tasks that may
                    // finish in either order, and the first to finish dismisses the shared dialog.
                    progress.show();
                    getAdminInvoice sendPostReqAsyncTask = new getAdminInvoice(getApplicationContext());
                    sendPostReqAsyncTask.execute("");
                }catch (Exception e){}
                try{
                    progress.show();
                    getSubAgentList sendPostReqAsyncTask = new getSubAgentList(getApplicationContext());
                    sendPostReqAsyncTask.execute("");
                }catch (Exception e){}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The year is taken from the selected item's text, not its position, so it matches
                // whatever the spinner lists.
                YEAR = ""+ year.getSelectedItem();
                try{
                    progress.show();
                    getAdminInvoice sendPostReqAsyncTask = new getAdminInvoice(getApplicationContext());
                    sendPostReqAsyncTask.execute("");
                }catch (Exception e){}
                try{
                    progress.show();
                    getSubAgentList sendPostReqAsyncTask = new getSubAgentList(getApplicationContext());
                    sendPostReqAsyncTask.execute("");
                }catch (Exception e){}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        payment = (TextView) findViewById(R.id.payment);
        balance = (TextView) findViewById(R.id.balance);
        total = (TextView) findViewById(R.id.total);
        subAgent_lv = (ListView) findViewById(R.id.subAgentList);
        add_all_invoice = (Button) findViewById(R.id.add_all_invoice);
        add_all_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Sends the current MONTH and YEAR; afterwards only a toast is shown, and the
                    // totals and list are not refetched.
                    progress.show();
                    addInvoice sendPostReqAsyncTask = new addInvoice(getApplicationContext());
                    sendPostReqAsyncTask.execute("");
                }catch (Exception e){}

            }
        });




    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Posts the admin ID, month and year to create invoices and toasts the server's message.
     */
    class addInvoice extends AsyncTask<String, String, String> {
        String url = "add_invoice_by_one";
        Context context;
        String response="error";

        addInvoice(Context c) {
            context = c;
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                requestFlag=1;
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("adminID", ""+ADMINID));
                nameValuePairs.add(new BasicNameValuePair("month", ""+MONTH));
                nameValuePairs.add(new BasicNameValuePair("year", ""+YEAR));

                phppath path=new phppath();

                HttpClient httpClient = new DefaultHttpClient();
                // The address is phppath's url plus "add_invoice".
                HttpPost httpPost = new HttpPost(path.url+"add_invoice");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Making HTTP request
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for status codes of
                // 300 and above, which lands in the generic catch below.
                response = httpClient.execute(httpPost, responseHandler);
            }
            catch(NullPointerException e)
            {
            }
            catch (Exception e)
            {
                // On a NullPointerException the result stays "error"; on any other exception its
                // toString is returned. "error" does not parse as JSON, so onPostExecute only logs
                // and dismisses.
                return e.toString();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            try{
                // Expects a JSON object with a "message" key.
                JSONObject o = new JSONObject(result);
                Toast.makeText(context,o.getString("message"),Toast.LENGTH_LONG).show();
            }catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("add_invoice",result);
            Log.e("month",MONTH+" "+YEAR+" "+ADMINID);

            // Dismissed after the try block, so the dialog closes even when parsing fails.
            progress.dismiss();
        }
    }

    /**
     * Fetches the sub-agent invoice rows for the period and binds them to the list view with a
     * click handler.
     */
    class getSubAgentList extends AsyncTask<String, String, String> {
        String response="error";
        Context context;
        getSubAgentList(Context c) {
            context = c;
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                requestFlag=1;
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("adminID", ""+ADMINID));
                nameValuePairs.add(new BasicNameValuePair("month", ""+MONTH));
                nameValuePairs.add(new BasicNameValuePair("year", ""+YEAR));

                phppath path=new phppath();

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(path.url+"get_subAgent_invoice_by_adminID_month_year");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Making HTTP request
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);
            }
            catch(NullPointerException e)
            {
            }
            catch (Exception e)
            {
                return e.toString();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            subAgent_lv.invalidate();
            // Cleared first so the previous period's rows do not mix with the new ones.
            subAgent.clear();
            try{

                // Expects a top-level array of objects with name, no, paymentAmount and balance
                // strings plus an integer subAgentID. A missing key throws JSONException partway
                // through, keeping the rows added so far but skipping setAdapter.
                JSONArray o = new JSONArray(result);
                for (int i=0;i<o.length();i++){
                    JSONObject c = o.getJSONObject(i);
                    subAgent.add(new subAgentInvoice_list(c.getString("name"),c.getString("no"),c.getString("paymentAmount"),
                            c.getString("balance"),c.getInt("subAgentID")));
                }
                // A new adapter is built on every fetch over the refilled list.
                subAgent_lv.setAdapter(new subAgentListInvoice_array_adapter(getApplicationContext(),R.layout.sub_agent_invoice_list_inflate,subAgent));
                subAgent_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes subAgent directly, which works because the adapter
                        // was built from this same list.
                        subAgentInvoice_list list = (subAgentInvoice_list) subAgent.get(position);

                        Intent i = new Intent(invoice_subAgent.this, invoice_subscriber.class);
                        i.putExtra("subAgentID",list.getId());
                        i.putExtra("name",list.getC_name());
                        i.putExtra("payment",list.getPayment());
                        i.putExtra("balance",list.getBalance());
                        // MONTH and YEAR are read at click time, so they reflect the spinners'
                        // current selection even if it changed after the list loaded.
                        i.putExtra("month",MONTH);
                        i.putExtra("year",YEAR);
                        i.putExtra("user","admin");
                        startActivity(i);
                    }
                });

            }catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("invoice_subagent",result);
            Log.e("month",MONTH+" "+YEAR+" "+ADMINID);

            progress.dismiss();
        }
    }

    /**
     * Fetches the admin's payment and balance totals for the period and shows them with their sum.
     */
    class getAdminInvoice extends AsyncTask<String, String, String> {
        String response="error";
        Context context;

        getAdminInvoice(Context c) {
            context = c;
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                requestFlag=1;
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("adminID", ""+ADMINID));
                nameValuePairs.add(new BasicNameValuePair("month", ""+MONTH));
                nameValuePairs.add(new BasicNameValuePair("year", ""+YEAR));

                phppath path=new phppath();

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(path.url+"get_invoice_by_adminID_month_year");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Making HTTP request
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);
            }
            catch(NullPointerException e)
            {
            }
            catch (Exception e)
            {
                return e.toString();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            try{
                JSONObject o = new JSONObject(result);
                // Only success 1 fills the fields; any other value blanks them so an earlier
                // period's figures are not left on screen.
                if(o.getInt("success")==1){
                    payment.setText(o.getString("paymentAmount"));
                    balance.setText(o.getString("balance"));
                    // The total is computed here: "300" and "150" give "450". Both values must be
                    // integer text for parseInt.
                    total.setText((Integer.parseInt(o.getString("paymentAmount"))+Integer.parseInt(o.getString("balance")))+"");
                }
                else{
                    payment.setText("");
                    balance.setText("");
                    total.setText("");
                }
                // The server's message is toasted in both branches.
                Toast.makeText(context,o.getString("message"),Toast.LENGTH_SHORT).show();
            }catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("add_newspaper",result);
            Log.e("month",MONTH+" "+YEAR+" "+ADMINID);

            progress.dismiss();
        }
    }

}
