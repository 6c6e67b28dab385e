/*
 * Holds one subscriber invoice row: name, paid status, payment and balance as strings, and an
 * integer id. The invoice adapter maps paidStatus codes "0", "1" and "2" to Not Paid, Fully Paid
 * and Partial Paid, and parses payment and balance as integers to show a total.
 */
package app.hari.newsdom;

public class subscriberInvoice_list {
    private String c_name;
    private String paidStatus;
    private String payment;
    private String balance;
    private int id;
    public subscriberInvoice_list(String nameText, String statusText,String paymentText,String balanceText,int id)
    {
        c_name=nameText;
        this.id=id;
        paidStatus=statusText;
        payment=paymentText;
        balance=balanceText;
    }

    public String getC_name(){return c_name; }
    public void setC_name(String nameText) { c_name=nameText; }

    public String getPaidStatus(){return paidStatus; }
    public void setPaidStatus(String nameText) { paidStatus=nameText; }

    public String getPayment(){return payment; }
    public void setPayment(String nameText) { payment=nameText; }

    public String getBalance(){return balance; }
    public void setBalance(String nameText) { balance=nameText; }

    public int getId(){return id; }
    public void setId(int id) { this.id=id; }


}
