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
import org.json.JSONException;

/**
 * Posts name and value pairs as a form to one endpoint off the UI thread and hands the reply, or
 * the text of the error that stopped it, to done on the UI thread. A reply that done can't parse
 * is only logged.
 */
public abstract class postForm extends AsyncTask<String, String, String> {
    String url;
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

    postForm(String url, String... fields) {
        this.url = url;
        for (int i = 0; i < fields.length; i += 2) {
            nameValuePairs.add(new BasicNameValuePair(fields[i], "" + fields[i + 1]));
        }
    }

    abstract void done(String result) throws JSONException;

    @Override
    protected String doInBackground(String... params) {
        try {
            phppath path = new phppath();
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(path.url + url);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            return httpClient.execute(httpPost, responseHandler);
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            done(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(url, result);
    }
}
