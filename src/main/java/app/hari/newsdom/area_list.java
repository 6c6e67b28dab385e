/*
 * Holds a name and an integer id that are set in the constructor and can each be replaced through
 * setters.
 */
package app.hari.newsdom;

public class area_list {

    private String c_name;
    private int id;


    public area_list(String c_name,int id){
        this.c_name = c_name;
        this.id = id;

    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String nameText) {
        this.c_name = nameText;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
