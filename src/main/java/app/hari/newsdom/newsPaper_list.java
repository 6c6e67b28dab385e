/*
 * Holds one newspaper's serial number, name, edition and price as strings, plus its integer id,
 * which newsPaperList_array_adapter uses to fill a row and the edit screen's extras. The
 * constructor takes the serial number first, ahead of the name.
 */
package app.hari.newsdom;

public class newsPaper_list {

    private String c_name;
    private int id;
    private String edition;
    private String price,sno;

    public newsPaper_list(String sno,String c_name, String edition, String price, int id) {
        this.c_name = c_name;
        this.id = id;
        this.edition = edition;
        this.price = price;
        this.sno = sno;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String nameText) {
        this.c_name = nameText;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String nameText) {
        this.edition = nameText;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String nameText) {
        this.price = nameText;
    }
    public String getSno() {
        return sno;
    }

    public void setSno(String nameText) {
        this.sno = nameText;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


}
