/*
 * Holds one subscriber: serial number, name, phone and address as strings, plus integer ids for
 * the subscriber, its area and its agent. The subscriber list adapter shows the name and sends the
 * id to delete. It passes all fields but sno to the edit screen, where agentID travels under the
 * key "subAgentID".
 */
package app.hari.newsdom;

public class subscirber_list {
    private String c_name;
    private String phone;
    private String address;
    private String sno;
    private int areaID;
    private int agentID;
    private int id;
    /**
     * Argument order is sno, name, phone, address, id, areaID, agentID; the three ints are
     * positional, so swapping id, areaID or agentID still compiles.
     */
    public subscirber_list(String sno,String nameText,String phoneText,String addressText,int id,int areaID, int agentID)
    {
        this.sno=sno;
        c_name=nameText;
        this.id=id;
        phone=phoneText;
        address=addressText;
        this.areaID=areaID;
        this.agentID=agentID;

    }

    public String getC_name(){return c_name; }
    public void setC_name(String nameText) { c_name=nameText; }

    public String getPhone(){return phone; }
    public void setPhone(String nameText) { phone=nameText; }

    public String getAddress(){return address; }
    public void setAddress(String nameText) { address=nameText; }

    public String getSno(){return sno; }
    public void setSno(String nameText) { sno=nameText; }

    public int getAreaID(){return areaID; }
    public void setAreaID(int id) { areaID=id; }

    public int getAgentID(){return agentID; }
    public void setAgentID(int id) { agentID=id; }

    public int getId(){return id; }
    public void setId(int id) { this.id=id; }


}
