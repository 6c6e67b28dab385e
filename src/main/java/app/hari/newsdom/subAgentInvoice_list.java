/*
 * Holds one sub-agent invoice row: name, subscriber count, payment and balance as strings, and an
 * integer id. The invoice adapter shows these and parses payment and balance as whole numbers to
 * show their sum.
 */
package app.hari.newsdom;

public class subAgentInvoice_list {
    private String c_name;
    private String no;
    private String payment;
    private String balance;
    private int id;
    /**
     * Arguments are name, count, payment, balance, then id last.
     */
    public subAgentInvoice_list(String nameText, String noText,String paymentText,String balanceText,int id)
    {
        c_name=nameText;
        this.id=id;
        no=noText;
        payment=paymentText;
        balance=balanceText;
    }

    public String getC_name(){return c_name; }
    public void setC_name(String nameText) { c_name=nameText; }

    public String getNo(){return no; }
    public void setNo(String nameText) { no=nameText; }

    public String getPayment(){return payment; }
    public void setPayment(String nameText) { payment=nameText; }

    public String getBalance(){return balance; }
    public void setBalance(String nameText) { balance=nameText; }

    public int getId(){return id; }
    public void setId(int id) { this.id=id; }


}
