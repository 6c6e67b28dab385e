/*
 * Shows one subscriber's profile: name, phone, the newspapers they take with a summed price, and
 * the payment, balance and total for a chosen month and year. The launching intent supplies the
 * starting month, year, payment and balance. Two background POST requests then refresh the screen:
 * one loads the subscriber and their papers, the other loads that period's invoice. Picking a
 * month or year in either spinner updates the MONTH or YEAR field and reruns both requests, and
 * the invoice request reads those fields when it runs. Both tasks share one progress dialog, and
 * the two buttons open the invoice and payment screens with the subscriber and sub-agent IDs.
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

public class subscriber_profile extends AppCompatActivity {
    TextView payment , name , phno ,balance , total , no_of_npp;
    Date date = new Date();
    Button b_invoice , b_payment;
    int loadState = 0;
    SharedPreferences pref;
    ArrayList subsriberList = new ArrayList();
    int c_full = 0;
    int c_partial = 0;
    int c_notpaid = 0;
    /**
     * MONTH holds a 1-based month number and YEAR a year, both as strings, since they are sent as
     * form fields and passed on as intent extras.
     */
    String ADMINID;
    String SUBAGENTID;
    String MONTH;
    String YEAR;
    Spinner month;
    ListView newsPaperList;
    Spinner year;
    String USER;
    Intent intent;
    ArrayList newpaperlist = new ArrayList();
    String SUBSCRIBERID;
    ProgressDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriber_profile);
        // Reads the ID stored under "u_id" in the "logg_pref" preferences, or null if none is
        // stored; in this class it is used only in a log line.
        pref = getApplicationContext().getSharedPreferences("logg_pref", Context.MODE_PRIVATE);
        ADMINID = pref.getString("u_id", null);
        // One dialog serves every load: it is shown before each request and dismissed at the end
        // of each task's onPostExecute, so with two tasks in flight the first one to finish closes
        // it.
        progress=new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setIndeterminate(false);
        progress.setCancelable(true);
        // setStatusBarColor exists only from Lollipop on, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.bg_dash));
        }
        intent = getIntent();
        // Concatenating with "" turns a missing string extra into the text "null"; the subscriber
        // ID is read as an int extra and becomes "0" when absent.
        SUBAGENTID = ""+ intent.getStringExtra("subAgentID");
        SUBSCRIBERID = ""+intent.getIntExtra("subscriberID",0);
        USER = intent.getStringExtra("user");
        month = (Spinner)findViewById(R.id.month);
        year = (Spinner)findViewById(R.id.year);
        MONTH = ""+intent.getStringExtra("month");
        YEAR =""+ intent.getStringExtra("year");
        // the year spinner starts at 2017
        year.setSelection(Integer.parseInt(YEAR)-2017);
        // Spinner positions start at 0, so month "3" selects position 2 and year "2019" selects
        // position 2; parseInt throws if either extra is missing or not a number, which ends
        // onCreate.
        month.setSelection(Integer.parseInt(MONTH)-1);
        month.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                        // Turns the zero-based position back into a month number, e.g. position 0
                        // gives "1", the form the invoice request sends.
                        MONTH = ""+(month.getSelectedItemPosition()+1);
                        try {
                            progress.show();
                            // Fresh task objects are built for every load because an AsyncTask
                            // instance can be executed only once.
                            getSubscriber sendPostReqAsyncTask = new getSubscriber(getApplicationContext());
                            sendPostReqAsyncTask.execute("");
                        }catch (Exception ex){

                        }
                        try {
                            progress.show();
                            getSubscriberInvoice sendPostReqAsyncTask = new getSubscriberInvoice(getApplicationContext());
                            sendPostReqAsyncTask.execute("");
                        }catch (Exception ex){

                        }
                    }
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
        year.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                        // Unlike the month, the year is taken from the selected item's text rather
                        // than its position, so the spinner entries must be the year values
                        // themselves.
                        YEAR = ""+(year.getSelectedItem());
                        try {
                            progress.show();
                            getSubscriber sendPostReqAsyncTask = new getSubscriber(getApplicationContext());
                            sendPostReqAsyncTask.execute("");
                        }catch (Exception ex){

                        }
                        try {
                            progress.show();
                            getSubscriberInvoice sendPostReqAsyncTask = new getSubscriberInvoice(getApplicationContext());
                            sendPostReqAsyncTask.execute("");
                        }catch (Exception ex){

                        }
                    }
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
        payment = (TextView) findViewById(R.id.payment);
        balance = (TextView) findViewById(R.id.balance);
        total = (TextView) findViewById(R.id.total);
        name = (TextView) findViewById(R.id.name);
        phno = (TextView) findViewById(R.id.phno);
        no_of_npp = (TextView) findViewById(R.id.no_of_newspaper);
        newsPaperList = (ListView) findViewById(R.id.newsPaperList);
        b_invoice = (Button) findViewById(R.id.add_invoice);
        b_payment = (Button) findViewById(R.id.add_payment);
        b_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(subscriber_profile.this , add_invoice.class);
                i.putExtra("subAgentID" , SUBAGENTID);
                i.putExtra("subscriberID" , SUBSCRIBERID);
                startActivity(i);
            }
        });
        b_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the invoice button, this also passes the month and year currently
                // selected in the spinners.
                Intent i = new Intent(subscriber_profile.this , add_payment.class);
                i.putExtra("subAgentID" , SUBAGENTID);
                i.putExtra("subscriberID" , SUBSCRIBERID);
                i.putExtra("year",YEAR);
                i.putExtra("month",MONTH);
                startActivity(i);
            }
        });
        // Shows the payment and balance handed in by the caller until the invoice request replaces
        // them; the total is their sum, e.g. "300" and "200" show 500, and parseInt throws if
        // either extra is missing or not a whole number.
        payment.setText(intent.getStringExtra("payment"));
        balance.setText(intent.getStringExtra("balance"));
        total.setText(""+(Integer.parseInt(intent.getStringExtra("payment"))+Integer.parseInt(intent.getStringExtra("balance"))));
        try {
            progress.show();
            getSubscriber sendPostReqAsyncTask = new getSubscriber(getApplicationContext());
            sendPostReqAsyncTask.execute("");
        }catch (Exception ex){

        }
        try {
            progress.show();
            getSubscriberInvoice sendPostReqAsyncTask = new getSubscriberInvoice(getApplicationContext());
            sendPostReqAsyncTask.execute("");
        }catch (Exception exeception){

        }
        // Only the "admin" user keeps the add-invoice button; the payment button stays visible for
        // everyone.
        if(USER.equals("admin")==false){
            b_invoice.setVisibility(View.GONE);
        }
    }
    /**
     * Loads the subscriber record and their newspapers by subscriber ID and rebuilds the newspaper
     * list with a trailing total row.
     */
    class getSubscriber extends AsyncTask<String, String, String> {
        String response = "error";
        Context context;
        getSubscriber (Context c){
            context = c;
        }
        @Override
        protected String doInBackground(String... arg0) {
            try {
                loadState = 1;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("subscriberID" , ""+SUBSCRIBERID));
                phppath path = new phppath();
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(path.url+"get_subscriber_subscriberID");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for a status of 300
                // or above, which the generic catch below turns into the returned text.
                response = httpClient.execute(httpPost, responseHandler);
                httpClient.getConnectionManager().shutdown();
            } catch (NullPointerException ex) {
            } catch (Exception ex) {
                // Returning the exception text hands onPostExecute a string that is not JSON, so
                // parsing fails there and the shown name and phone stay as they were; a
                // NullPointerException instead falls through and returns "error".
                return ex.toString();
            }
            return response;
        }
        @Override
        protected void onPostExecute(String result) {
            JSONObject o = null;
            JSONObject sj =null;
            JSONArray newspaper=null;
            // Emptying the list first keeps repeated loads from the spinners from appending the
            // same papers twice.
            newpaperlist.clear();
            newsPaperList.invalidate();
            try {
                o = new JSONObject(result);
                // Expects "subscriber" as an array whose first object has name and phno, and
                // "newsPaper" as an array whose entries are themselves arrays; only the first
                // object of each inner array is used.
                sj = o.getJSONArray("subscriber").getJSONObject(0);
                newspaper = o.getJSONArray("newsPaper");
                name.setText(sj.getString("name"));
                phno.setText(sj.getString("phno"));
                int total=0;
                int i;
                for(i=0;i<newspaper.length();i++){
                    JSONObject c = newspaper.getJSONArray(i).getJSONObject(0);
                        // Rows are numbered from 1, and each price string must be a whole number
                        // for parseInt to add it to the running total.
                        newpaperlist.add(new newsPaper_list(""+(i+1) , c.getString("name"),c.getString("edition"), c.getString("price") , c.getInt("newsPaperID")));
                        total += Integer.parseInt(c.getString("price"));
                }
                // The closing row puts "Total" in the edition column and the summed price in the
                // price column, with a blank serial and ID 0; prices 5, 7 and 4 give a Total row
                // of 16.
                newpaperlist.add(new newsPaper_list("","","Total",""+total,0));
                newsPaperList.setAdapter(new newsPaperList_array_adapter(getApplicationContext(),R.layout.list_item_newspaper_invoice_inflate,newpaperlist));
                // After the loop i equals the number of papers, so three entries show "No of
                // NewsPaper : 3"; the Total row is not counted.
                no_of_npp.setText("No of NewsPaper : "+i);
            } catch (JSONException e) {
                Log.e("jsonerror",e.toString());
            }
            Log.e("subscriber",result);
            // Runs after a parse failure too, because the catch only logs.
            progress.dismiss();
        }
    }
    /**
     * Loads the payment and balance recorded for this subscriber in the selected month and year.
     */
    class getSubscriberInvoice extends AsyncTask<String, String, String> {
        String response = "error";
        Context context;
        getSubscriberInvoice (Context c){
            context = c;
        }
        @Override
        protected String doInBackground(String... arg0) {
            try {
                loadState = 1;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("subscriberID" , ""+SUBSCRIBERID));
                // MONTH and YEAR are read from the activity's fields when the request is built,
                // which is how spinner changes reach the server.
                nameValuePairs.add(new BasicNameValuePair("month" , ""+MONTH));
                nameValuePairs.add(new BasicNameValuePair("year" , ""+YEAR));
                phppath path = new phppath();
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(path.url+"get_invoice_by_subscriberID_month_year");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);
                httpClient.getConnectionManager().shutdown();
            } catch (NullPointerException ex) {
            } catch (Exception ex) {
                return ex.toString();
            }
            return response;
        }
        @Override
        protected void onPostExecute(String result) {
            JSONObject o = null;
            try {
                o = new JSONObject(result);
                // A success of 1 shows the server's amounts with their sum as the total, e.g.
                // paymentAmount "150" and balance "50" give 200; any other value sets all three
                // fields to "0".
                if(o.getInt("success") ==1){
                    payment.setText(o.getString("paymentAmount"));
                    balance.setText(o.getString("balance"));
                    total.setText(""+(Integer.parseInt(o.getString("paymentAmount"))+Integer.parseInt(o.getString("balance"))));
                }
                else{
                    payment.setText("0");
                    balance.setText("0");
                    total.setText("0");
                }
                // The server's message is shown in both cases; if "message" is absent the
                // JSONException skips the toast, but the amounts already set remain.
                Toast.makeText(context , o.getString("message") , Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("add_newspaper", e.toString());
            }
            Log.e("add_newspaper", result);
            Log.e("month",MONTH+" "+YEAR+" "+ADMINID);
            // Dismissal also happens after a JSON failure, since the catch above does not rethrow.
            progress.dismiss();
        }
    }
}
