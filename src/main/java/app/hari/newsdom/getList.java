package app.hari.newsdom;

import android.os.AsyncTask;
import android.util.Log;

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
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Posts name and value pairs to one of the get_ endpoints and hands the JSON array it returns to
 * show on the UI thread. A reply that is not an array is only logged.
 */
public abstract class getList extends AsyncTask<String, String, String> {
    String url;
    String response = "error";
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

    getList(String url, String... fields) {
        this.url = url;
        for (int i = 0; i < fields.length; i += 2) {
            nameValuePairs.add(new BasicNameValuePair(fields[i], "" + fields[i + 1]));
        }
    }

    abstract void show(JSONArray o) throws JSONException;

    @Override
    protected String doInBackground(String... params) {
        try {
            phppath path = new phppath();
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(path.url + url);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            response = httpClient.execute(httpPost, responseHandler);
        } catch (Exception e) {
            response = e.toString();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            show(new JSONArray(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(url, result);
    }
}
