/*
 * Adapter that turns newspaper items into list rows with delete and edit buttons. getView inflates
 * a row for each position, fills it from the newsPaper_list item, and stores the position in each
 * button's tag so the click handlers can fetch the item when clicked. Delete posts the newspaper's
 * id to the server through deleteNewsPaper and shows the server's message as a Toast. Edit opens
 * AddNewsPaperActivity with the item's fields and the type "edit".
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

public class newsPaperList_array_adapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private int resource;
    private Context context;
    ListView lv;
    List object;
    /**
     * hlist and hid are overwritten by every getView call and hold only the last row drawn; the
     * click handlers do not use them.
     */
    newsPaper_list hlist;
    int hid;
    String newsPaperID="";


    public newsPaperList_array_adapter(Context context, int resource, List objects) {

        super(context, resource, objects);
        this.resource = resource;
        inflater = LayoutInflater.from(context);
        this.context=context;
        this.object = object;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored, so every call inflates a new row. Inflating with a null parent
        // means the root's layout params from the XML are not applied.
        LinearLayout row = (LinearLayout)inflater.inflate(resource, null);
        hlist = (newsPaper_list) getItem(position);
        ImageButton delete = (ImageButton)row.findViewById(R.id.delete);
        ImageButton edit = (ImageButton)row.findViewById(R.id.edit);

        // The tag carries the position so the handler finds the item at click time, not through
        // hlist, which later getView calls overwrite.
        delete.setTag(position);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsPaper_list newsPaper=(newsPaper_list) getItem(Integer.parseInt("" + v.getTag()));
                // newsPaperID is an adapter field; each task is handed its own copy, so two quick
                // deletes send their own ids.
                newsPaperID = ""+newsPaper.getId();
                try {
                    deleteNewsPaper sendPostReqAsyncTask = new deleteNewsPaper(context);
                    // The list itself is not changed here, so the deleted row stays visible until
                    // the list is reloaded.
                    sendPostReqAsyncTask.execute(newsPaperID);
                } catch (Exception e) {
                }
            }
        });
        edit.setTag(position);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,AddNewsPaperActivity.class);
                newsPaper_list newsPaper=(newsPaper_list) getItem(Integer.parseInt("" + v.getTag()));
                i.putExtra("name",newsPaper.getC_name());
                i.putExtra("edition",newsPaper.getEdition());
                i.putExtra("price",newsPaper.getPrice());
                i.putExtra("id",""+newsPaper.getId());
                i.putExtra("type","edit");
                // The adapter's context may not be an Activity, and starting an activity from a
                // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.w("edit",newsPaper.getC_name());
                context.startActivity(i);
            }
        });
        TextView c_name = (TextView)row.findViewById(R.id.name);
        c_name.setText(hlist.getC_name());
        TextView edition = (TextView)row.findViewById(R.id.edition);
        edition.setText(""+hlist.getEdition());
        TextView price = (TextView)row.findViewById(R.id.price);
        price.setText(""+hlist.getPrice());
        TextView sno = (TextView)row.findViewById(R.id.si_no);
        sno.setText(""+hlist.getSno());
        hid = hlist.getId();
        // The row's view id is set to the newspaper's id.
        row.setId(hid);

        return row;
    }
    /**
     * Sends one newspaper id, taken from params[0], to delete_newsPaper and reports the server's
     * reply.
     */
    class deleteNewsPaper extends AsyncTask<String, String, String> {
        String  response = "error";
        List<String> area_list = new ArrayList<String>();
        Context context;
        deleteNewsPaper(Context c) {
            context = c;

        }
        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("newsPaperID", ""+params[0]));

                phppath phppath = new phppath();
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(phppath.url+"delete_newsPaper");

                // the values are sent as a url-encoded form in the POST body
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);

                httpPost.setEntity(urlEncodedFormEntity);

                ResponseHandler<String> responseHandler=new BasicResponseHandler();
                response = httpClient.execute(httpPost, responseHandler);
                httpClient.getConnectionManager().shutdown();

            }
            catch(NullPointerException e){

            }
            catch(Exception e){

                // A failure returns the exception text, which fails JSON parsing in onPostExecute,
                // so no Toast appears and only the log shows it.
                return e.toString();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONObject o = new JSONObject(result);
                // Shows whatever the reply's "message" field holds; a reply without that field
                // throws JSONException and shows nothing.
                Toast.makeText(context, o.getString("message"), Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("add_newspaper",result);
        }
    }


}
