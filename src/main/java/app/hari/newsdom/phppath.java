package app.hari.newsdom;

public class phppath {
    String online ="https://backend.example/newsDome/index.php/data/";
    String offline="http://192.168.43.251/";
    public String url="";
    public phppath()
    {
        // url starts as the online base unless the system property newsdom.url names another.
        // Callers append endpoint names directly, so the base keeps its trailing slash.
        url=System.getProperty("newsdom.url", online);
    }
}
