/*
 * Fills a list with payment rows, each showing amount and date with delete and edit buttons.
 * getView inflates a row per position and stores the position in each button's tag, and the click
 * handlers read the item back by that tag. Delete starts a deletePayment task that posts the
 * payment id to the server's delete_payment endpoint off the UI thread. It then toasts the
 * server's message and calls the refresh callback passed to the constructor. Edit opens
 * AddNewsPaperActivity in edit mode with the item's fields as extras.
 */
package app.hari.newsdom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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

public class paymentList_array_adapter extends ArrayAdapter
{
    private Context context;
    private int resource;
    List object;
    paymentList_list hlist;
    ListView lv;
    int hid;
    /**
     * Id of the row last tapped for delete. Each delete task is handed its own copy through
     * execute(), since doInBackground runs later on another thread.
     */
    String paymentID="";
    private LayoutInflater inflater;
    /**
     * Callback supplied by the creator; onPostExecute of every delete task calls Refreash() on it,
     * whether or not the server reply parsed.
     */
    add_payment.refreash refreash;
    public paymentList_array_adapter(Context context, int resource, List objects, add_payment.refreash ref)
    {
        super(context, resource, objects);
        this.resource = resource;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.object = object;
        refreash=ref;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Inflates a fresh row on every call from the layout id given to the constructor;
        // convertView is not used, so each returned row is new.
        LinearLayout v = (LinearLayout) inflater.inflate(resource, null);
        // hlist holds only the item for the latest getView call, so the click handlers below look
        // their item up again from the tag instead of reading hlist.
        hlist = (paymentList_list) super.getItem(position);
        ImageButton delete=(ImageButton) v.findViewById(R.id.delete);
        ImageButton edit=(ImageButton) v.findViewById(R.id.edit);
        // Position is boxed into the tag and read back as text in onClick, e.g. 3 becomes "3" and
        // parses to 3.
        delete.setTag(position);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Qualified super reaches the adapter's getItem from inside the anonymous
                // listener.
                paymentList_list payment= (paymentList_list) paymentList_array_adapter.super.getItem(Integer.parseInt(v.getTag()+""));
                paymentID=payment.getId()+"";
                try {
                    deletePayment sendPostReqAsyncTask = new deletePayment(context);
                    sendPostReqAsyncTask.execute(paymentID);
                }catch (Exception e){

                }
            }
        });
        edit.setTag(position);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context,AddNewsPaperActivity.class);
                newsPaper_list newsPaper= (newsPaper_list) paymentList_array_adapter.super.getItem(Integer.parseInt(v.getTag()+""));
                i.putExtra("name",newsPaper.getC_name());
                i.putExtra("edition",newsPaper.getEdition());
                i.putExtra("price",newsPaper.getPrice());
                i.putExtra("id",newsPaper.getId()+"");
                i.putExtra("type","edit");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.w("edit",newsPaper.getC_name());
                context.startActivity(i);

            }
        });
        TextView amount = (TextView) v.findViewById(R.id.amount);
        amount.setText(hlist.getAmount());
        TextView date = (TextView) v.findViewById(R.id.date);
        date.setText(hlist.getDate()+"" );
        hid=hlist.getId();
        v.setId(hid);
        return v;

    }
    class deletePayment extends AsyncTask<String,String,String>
    {
        List<String> area_list = new ArrayList<String>();
        String response="error";
        Context context;
        deletePayment(Context c)
        {
            context=c;
        }
        @Override
        protected String doInBackground(String... param) {

            try {


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("paymentID",param[0]+""));
                phppath path=new phppath();
                HttpClient httpClient = new DefaultHttpClient();
                // Endpoint is the phppath base plus "delete_payment", with the id sent as the form
                // field paymentID.
                HttpPost httpPost = new HttpPost(path.url+"delete_payment");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body only for a 2xx status; other statuses
                // throw, and the catch below returns the exception text instead.
                response = httpClient.execute(httpPost, responseHandler);
                httpClient.getConnectionManager().shutdown();


            }catch (NullPointerException n)
            {

            } catch (Exception e) {
                return e.toString();
            }

            // If a NullPointerException was swallowed, response keeps its initial "error", which
            // is not JSON.
            return response;

        }
        /**
         * Runs on the UI thread with doInBackground's result. A reply like {"message":"Deleted"}
         * toasts "Deleted"; text that isn't JSON, such as "error", only prints a stack trace.
         */
        protected void onPostExecute(String result)
        {
            try {
                JSONObject o=new JSONObject(result);
                Toast.makeText(context,o.getString("message"),Toast.LENGTH_LONG).show();
            }catch (JSONException e) {
                e.printStackTrace();
            }

            // Called after the toast attempt on every path, so the list refreshes even when the
            // delete reply was unreadable.
            refreash.Refreash();
            Log.e("add_newspaper",result);


        }
    }
}
