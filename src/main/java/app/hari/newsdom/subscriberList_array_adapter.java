/*
 * Lists subscribers by name, each row with delete and edit buttons that carry the row position in
 * their tags. Delete finds the subscriber by that tag and runs a deleteSubscriber task. That task
 * posts the id to the server's delete_subscriber endpoint in the background, then shows the
 * server's message as a short toast. Edit opens AddSubscriber in edit mode with name, phone,
 * address and the subscriber, agent and area ids as extras; sno is not sent.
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

public class subscriberList_array_adapter extends ArrayAdapter
{
    private Context context;
    private int resource;
    List object;
    subscirber_list hlist;
    ListView lv;
    int hid;
    /**
     * Id of the subscriber last tapped for delete. Each delete task is handed its own copy through
     * execute(), so a second tap does not change the id that the first one sends.
     */
    String subscriberID="";
    private LayoutInflater inflater;
    public subscriberList_array_adapter(Context context, int resource, List objects)
    {
        super(context, resource, objects);
        this.resource = resource;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.object = object;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call; convertView is never reused.
        LinearLayout v = (LinearLayout) inflater.inflate(resource, null);
        // hlist changes with each getView call, so the listeners re-read their subscriber from the
        // tag instead.
        hlist = (subscirber_list) super.getItem(position);
        ImageButton delete=(ImageButton) v.findViewById(R.id.delete);
        ImageButton edit=(ImageButton) v.findViewById(R.id.edit);
        // The Integer position is read back as text and parsed, e.g. 2 becomes "2" and then 2.
        delete.setTag(position);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscirber_list subscriber= (subscirber_list) subscriberList_array_adapter.super.getItem(Integer.parseInt(v.getTag()+""));
                subscriberID=subscriber.getId()+"";
                try {
                    deleteSubscriber sendPostReqAsyncTask = new deleteSubscriber(context);
                    sendPostReqAsyncTask.execute(subscriberID);
                }catch (Exception e){

                }
            }
        });
        edit.setTag(position);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context,AddSubscriber.class);
                subscirber_list subscriber= (subscirber_list) subscriberList_array_adapter.super.getItem(Integer.parseInt(v.getTag()+""));
                i.putExtra("name",subscriber.getC_name());
                i.putExtra("phno",subscriber.getPhone());
                i.putExtra("address",subscriber.getAddress());
                i.putExtra("id",subscriber.getId()+"");
                // The agent id travels under the key "subAgentID"; all ids go as strings, so
                // areaID 4 arrives as "4".
                i.putExtra("subAgentID",subscriber.getAgentID()+"");
                i.putExtra("areaID",subscriber.getAreaID()+"");
                i.putExtra("type","edit");
                // Android needs this flag to start an activity from a context that is not an
                // Activity, and the adapter's context may be any Context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.w("edit",subscriber.getC_name());
                context.startActivity(i);

            }
        });
        TextView c_name = (TextView) v.findViewById(R.id.name);
        c_name.setText(hlist.getC_name());
        hid=hlist.getId();
        v.setId(hid);
        return v;

    }
    /**
     * Inner class built from the delete listener with the adapter's context, which it keeps in its
     * own field for the toast.
     */
    class deleteSubscriber extends AsyncTask<String,String,String>
    {
        List<String> area_list = new ArrayList<String>();
        String response="error";
        Context context;
        deleteSubscriber(Context c)
        {
            context=c;
        }
        @Override
        protected String doInBackground(String... param) {

            try {


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("subscriberID",param[0]+""));
                phppath path=new phppath();
                HttpClient httpClient = new DefaultHttpClient();
                // Sends subscriberID=<id> as a form body to the phppath base plus
                // "delete_subscriber".
                HttpPost httpPost = new HttpPost(path.url+"delete_subscriber");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler yields the body for 2xx replies and throws for other
                // statuses, which the catch below turns into the returned exception text.
                response = httpClient.execute(httpPost, responseHandler);


            }catch (NullPointerException n)
            {

            } catch (Exception e) {
                return e.toString();
            }

            // A swallowed NullPointerException leaves response as its initial "error".
            return response;

        }
        /**
         * Runs on the UI thread. A JSON reply like {"message":"Deleted"} toasts "Deleted"; other
         * text, such as "error" or an exception message, only prints a stack trace. The result is
         * logged either way.
         */
        protected void onPostExecute(String result)
        {
            try {
                JSONObject o=new JSONObject(result);
                Toast.makeText(context,o.getString("message"),Toast.LENGTH_SHORT).show();
            }catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("subbbbbbbbbbbbbbbbbbbbbbbbbbbb",result);


        }
    }
}
