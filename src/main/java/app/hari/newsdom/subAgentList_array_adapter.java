/*
 * Lists sub-agents as rows showing name and id, each with delete and edit buttons whose tags hold
 * the row position. Delete looks the agent up by that tag and runs a deleteSubAgent task. That
 * task posts the id to the server's delete_subAgent endpoint in the background, then toasts the
 * server's message, or the raw reply when it is not JSON. Edit reads the same item and opens
 * AddSubAgentActivity with its name, phone, email, address, username and id plus type "edit". No
 * refresh callback is held, so rows stay as they are after a delete.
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

public class subAgentList_array_adapter extends ArrayAdapter
{
    private Context context;
    private int resource;
    List object;
    subAgent_list hlist;
    ListView lv;
    int hid;
    /**
     * Id of the sub-agent last tapped for delete. Each delete task is handed its own copy through
     * execute(), so a second tap does not change the id that the first one sends.
     */
    String subAgentID="";
    private LayoutInflater inflater;
    public subAgentList_array_adapter(Context context, int resource, List objects)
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
        // Each call inflates a new row from the constructor's layout id; convertView is ignored.
        LinearLayout v = (LinearLayout) inflater.inflate(resource, null);
        // hlist is overwritten by every getView call, so the listeners fetch their agent by tag
        // rather than through this field.
        hlist = (subAgent_list) super.getItem(position);
        ImageButton delete=(ImageButton) v.findViewById(R.id.delete);
        ImageButton edit=(ImageButton) v.findViewById(R.id.edit);
        // Position is stored as an Integer and read back via its text, e.g. 5 becomes "5" and
        // parses back to 5.
        delete.setTag(position);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subAgent_list agent= (subAgent_list) subAgentList_array_adapter.super.getItem(Integer.parseInt(v.getTag()+""));
                subAgentID=agent.getId()+"";
                try {
                    deleteSubAgent sendPostReqAsyncTask = new deleteSubAgent(context);
                    sendPostReqAsyncTask.execute(subAgentID);
                }catch (Exception e){

                }
            }
        });
        edit.setTag(position);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context,AddSubAgentActivity.class);
                // The edit screen receives every field by key; id is sent as a string, so 7
                // arrives as "7".
                subAgent_list agent= (subAgent_list) subAgentList_array_adapter.super.getItem(Integer.parseInt(v.getTag()+""));
                i.putExtra("name",agent.getC_name());
                i.putExtra("phno",agent.getPhno());
                i.putExtra("email",agent.getEmail());
                i.putExtra("address",agent.getAddress());
                i.putExtra("username",agent.getUsername());
                i.putExtra("id",agent.getId()+"");
                i.putExtra("type","edit");
                Log.w("edit",agent.getC_name());
                context.startActivity(i);

            }
        });
        TextView c_name = (TextView) v.findViewById(R.id.item_name);
        c_name.setText(hlist.getC_name());
        // The item_ida view shows the agent's numeric id, not the phone number.
        TextView phno = (TextView) v.findViewById(R.id.item_ida);
        phno.setText(hlist.getId()+"" );
        hid=hlist.getId();
        v.setId(hid);
        return v;

    }
    /**
     * Inner class, so it can be created from the listener; its own context field shadows the
     * adapter's and is set from the adapter's context.
     */
    class deleteSubAgent extends AsyncTask<String,String,String>
    {
        List<String> area_list = new ArrayList<String>();
        String response="error";
        Context context;
        deleteSubAgent(Context c)
        {
            context=c;
        }
        @Override
        protected String doInBackground(String... param) {

            try {


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("subAgentID",param[0]+""));
                phppath path=new phppath();
                HttpClient httpClient = new DefaultHttpClient();
                // Posts subAgentID=<id> as a form body to the phppath base plus "delete_subAgent";
                // BasicResponseHandler gives the body for 2xx replies and throws otherwise.
                HttpPost httpPost = new HttpPost(path.url+"delete_subAgent");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);


            }catch (NullPointerException n)
            {

            } catch (Exception e) {
                // The exception text is not JSON, so onPostExecute logs a stack trace and toasts it.
                return e.toString();
            }

            // After a swallowed NullPointerException, response is still "error", which
            // onPostExecute shows as a toast.
            return response;

        }
        /**
         * Runs on the UI thread. A reply such as {"message":"Removed"} toasts "Removed"; anything
         * else is toasted as is.
         */
        protected void onPostExecute(String result)
        {
            try {
                JSONObject o=new JSONObject(result);
                Toast.makeText(context,o.getString("message"),Toast.LENGTH_LONG).show();
            }catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context,result,Toast.LENGTH_LONG).show();
            }

            Log.e("add_newspaper",result);


        }
    }
}
