/*
 * Holds one payment row: amount and date as display strings plus an integer id, which the payment
 * adapter shows and sends to the server when deleting.
 */
package app.hari.newsdom;

public class paymentList_list {
    private String amount;
    private String date;
    private int id;
    public paymentList_list(String amountText, String dateText,int id)
    {
        amount=amountText;
        this.id=id;
        date=dateText;

    }

    public String getAmount(){return amount; }
    public void setAmount(String nameText) { amount=nameText; }

    public String getDate(){return date; }
    public void setDate(String nameText) { date=nameText; }

    public int getId(){return id; }
    public void setId(int id) { this.id=id; }


}
