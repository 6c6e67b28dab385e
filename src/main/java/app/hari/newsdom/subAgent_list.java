package app.hari.newsdom;

/**
 * Sub-agent model; every field is passed to the edit screen as an extra. The constructor order is
 * name, phno, email, address, username, id, which differs from the field order.
 */
public class subAgent_list {
    private String c_name;
    private String username;
    private String phno;
    private String email;
    private String address;
    private int id;
    public subAgent_list(String nameText,String phnoText,String emailText,String addressText,String usernameText,int id)
    {
        c_name=nameText;
        this.id=id;
        username=usernameText;
        phno=phnoText;
        email=emailText;
        address=addressText;

    }

    public String getC_name(){return c_name; }
    public void setC_name(String nameText) { c_name=nameText; }

    public String getUsername(){return username; }
    public void setUsername(String nameText) { username=nameText; }

    public String getPhno(){return phno; }
    public void setPhno(String nameText) { phno=nameText; }

    public String getEmail(){return email; }
    public void setEmail(String nameText) { email=nameText; }

    public String getAddress(){return address; }
    public void setAddress(String nameText) { address=nameText; }

    public int getId(){return id; }
    public void setId(int id) { this.id=id; }


}
