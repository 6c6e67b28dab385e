/*
 * Renders each sub-agent invoice as a read-only row showing name, subscriber count, payment,
 * balance and their total. getView reads the item at the position from the list passed to the
 * constructor, fills the row's text views and sets the row's id to the item id. It starts no
 * network work and registers no listeners.
 */
package app.hari.newsdom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class subAgentListInvoice_array_adapter extends ArrayAdapter
{
    private Context context;
    private int resource;
    List object;
    subAgentInvoice_list hlist;
    ListView lv;
    int hid;
    String subAgentID="";
    private LayoutInflater inflater;

    public subAgentListInvoice_array_adapter(Context context, int resource, List objects)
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
        LinearLayout v = (LinearLayout) inflater.inflate(resource, null);
        hlist = (subAgentInvoice_list) super.getItem(position);
        LinearLayout item=(LinearLayout)v.findViewById(R.id.item);
        TextView c_name = (TextView) v.findViewById(R.id.name);
        c_name.setText(hlist.getC_name());
        TextView no = (TextView) v.findViewById(R.id.no_of_sub);
        // The count gets a fixed label, e.g. "Subscribers : 12".
        no.setText("Subscribers : "+hlist.getNo() );
        TextView payment = (TextView) v.findViewById(R.id.payment);
        payment.setText(hlist.getPayment()+"" );
        TextView balance = (TextView) v.findViewById(R.id.balance);
        balance.setText(hlist.getBalance()+"" );
        TextView total = (TextView) v.findViewById(R.id.total);
        // The total is computed here rather than stored: payment "120" and balance "30" give 150.
        // Both strings must be plain integers; any other text makes parseInt throw
        // NumberFormatException.
        total.setText((Integer.parseInt(hlist.getPayment())+Integer.parseInt(hlist.getBalance()))+"" );
        hid=hlist.getId();
        v.setId(hid);
        return v;

    }

}
