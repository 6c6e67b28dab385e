/*
 * Renders each subscriber invoice as a read-only row with name, payment status, payment, balance
 * and their total. getView fetches the item by position from the list given to the constructor,
 * fills the row's text views and sets the row's id to the item id. There are no listeners or
 * network calls.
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

public class subscriberListInvoice_array_adapter extends ArrayAdapter
{
    private Context context;
    private int resource;
    List object;
    subscriberInvoice_list hlist;
    ListView lv;
    int hid;
    String subAgentID="";
    private LayoutInflater inflater;

    public subscriberListInvoice_array_adapter(Context context, int resource, List objects)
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
        hlist = (subscriberInvoice_list) super.getItem(position);
        LinearLayout item=(LinearLayout)v.findViewById(R.id.item);
        TextView c_name = (TextView) v.findViewById(R.id.name);
        c_name.setText(hlist.getC_name());
        TextView status = (TextView) v.findViewById(R.id.status);
        // The status code is matched as a string: "0" Not Paid, "1" Fully Paid, "2" Partial Paid.
        // Any other value leaves the text view unset by this code, and a null status throws.
        if(hlist.getPaidStatus().equals("0"))
        {status.setText("Not Paid" ); }
        else if(hlist.getPaidStatus().equals("1"))
        {status.setText("Fully Paid" ); }
        else if(hlist.getPaidStatus().equals("2"))
        {status.setText("Partial Paid" ); }
        TextView payment = (TextView) v.findViewById(R.id.payment);
        payment.setText(hlist.getPayment()+"" );
        TextView balance = (TextView) v.findViewById(R.id.balance);
        balance.setText(hlist.getBalance()+"" );
        TextView total = (TextView) v.findViewById(R.id.total);
        // The total sums the two strings as ints, e.g. payment "80" and balance "20" show 100;
        // non-numeric text throws NumberFormatException.
        total.setText((Integer.parseInt(hlist.getPayment())+Integer.parseInt(hlist.getBalance()))+"" );
        hid=hlist.getId();
        v.setId(hid);
        return v;

    }

}
