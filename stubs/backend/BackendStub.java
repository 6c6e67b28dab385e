package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's PHP backend (phppath.online), which can't be had here. It answers the
 * endpoints of shared/API.md from data kept in memory: each request is a POST of a url-encoded
 * form to /ENDPOINT, each reply JSON. One admin account, named on the command line, can log in.
 *
 * Start on its own:  java stubs/backend/BackendStub.java PORT USERNAME PASSWORD
 * then point the app at it with -Dnewsdom.url=http://127.0.0.1:PORT/
 */
public class BackendStub {
    static final String ADMIN_ID = "1";
    static final String[] INVOICE = {"adminID", "subscriberID", "month", "year", "amount", "discount"};
    final String username, password;
    final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    final HttpServer server;
    int nextId = 1;

    public BackendStub(int port, String username, String password) throws IOException {
        this.username = username;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("backend stand-in on http://127.0.0.1:" + stub.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        Object reply = answer(path.substring(path.lastIndexOf('/') + 1), form);
        byte[] out = json(reply == null ? result(0, "unknown endpoint") : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toByteArray();
    }

    /** Answers one endpoint as the server would; tests also set data up through it. */
    public synchronized String call(String endpoint, String... fields) {
        Map<String, String> form = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        return json(answer(endpoint, form));
    }

    /** The rows of one table (area, newsPaper, subAgent, subscriber, invoice, payment). */
    public synchronized List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    synchronized Object answer(String endpoint, Map<String, String> f) {
        String admin = f.getOrDefault("adminID", "");
        String month = f.getOrDefault("month", ""), year = f.getOrDefault("year", "");
        switch (endpoint) {
            case "login":
                if (username.equals(f.get("username")) && password.equals(f.get("password"))) {
                    Map<String, Object> ok = result(1, "Login successful");
                    ok.put("u_id", ADMIN_ID);
                    ok.put("u_type", "admin");
                    return ok;
                }
                return result(0, "Invalid username or password");
            case "add_area":
                return insert("area", f, "adminID", "name");
            case "update_area":
                return update("area", f, "name");
            case "get_area":
                return select("area", r -> r.get("adminID").equals(admin), "areaID", "name");
            case "add_news_paper":
                return insert("newsPaper", f, "adminID", "name", "edition", "price");
            case "update_news_paper":
                return update("newsPaper", f, "name", "edition", "price");
            case "delete_newsPaper":
                return delete("newsPaper", f);
            case "get_newsPaper": {
                Map<String, String> subscriber = find("subscriber", f.getOrDefault("subscriberID", ""));
                List<Map<String, Object>> list = select("newsPaper", r -> r.get("adminID").equals(admin),
                        "newsPaperID", "name", "edition", "price");
                for (Map<String, Object> paper : list) {
                    paper.put("subscribed", subscriber != null && papers(subscriber).contains(paper.get("newsPaperID")) ? 1 : 0);
                }
                return list;
            }
            case "add_subAgent":
                return insert("subAgent", f, "adminID", "name", "email", "address", "username", "password", "phno");
            case "update_subAgent":
                // A missing password keeps the old one.
                return update("subAgent", f, f.containsKey("password")
                        ? new String[]{"name", "email", "address", "username", "password", "phno"}
                        : new String[]{"name", "email", "address", "username", "phno"});
            case "delete_subAgent":
                return delete("subAgent", f);
            case "get_subAgent":
                return select("subAgent", r -> r.get("adminID").equals(admin),
                        "subAgentID", "name", "phno", "email", "address", "username");
            case "add_subscriber":
                return insert("subscriber", f, "adminID", "name", "phno", "address", "areaID", "subAgentID", "newsPaperID");
            case "update_subscriber":
                return update("subscriber", f, "name", "phno", "address", "areaID", "subAgentID", "newsPaperID");
            case "delete_subscriber":
                return delete("subscriber", f);
            case "get_subscriber":
                return select("subscriber", r -> r.get("adminID").equals(admin),
                        "subscriberID", "name", "phno", "address", "areaID", "subAgentID");
            case "get_subscriber_subscriberID": {
                Map<String, String> s = find("subscriber", f.getOrDefault("subscriberID", ""));
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("subscriber", select("subscriber", r -> r == s, "name", "phno"));
                List<Object> papers = new ArrayList<>();
                for (Map<String, Object> paper : select("newsPaper", r -> s != null && papers(s).contains(r.get("newsPaperID")),
                        "newsPaperID", "name", "edition", "price")) {
                    papers.add(List.of(paper));
                }
                o.put("newsPaper", papers);
                return o;
            }
            case "get_invoice_by_subscriberID_month_year":
                return figures(List.of(f.getOrDefault("subscriberID", "")), month, year);
            case "get_invoice_by_subscriberID_month_year_1": {
                Map<String, String> inv = invoice(f.getOrDefault("subscriberID", ""), month, year);
                if (inv == null) {
                    return result(0, "No invoice for this month");
                }
                Map<String, Object> o = result(1, "Invoice found");
                o.put("data", select("invoice", r -> r == inv, "invoiceID", "amount", "discount"));
                return o;
            }
            case "add_invoice_by_one":
            case "update_invoice": {
                String discount = f.getOrDefault("discount", "").isEmpty() ? "0" : f.get("discount");
                if (!f.getOrDefault("amount", "").matches("\\d+") || !discount.matches("\\d+")) {
                    return result(0, "Amount and discount must be whole numbers");
                }
                f.put("discount", discount);
                if (endpoint.equals("update_invoice")) {
                    return update("invoice", f, "amount", "discount");
                }
                if (invoice(f.getOrDefault("subscriberID", ""), month, year) != null) {
                    return result(0, "This month already has an invoice");
                }
                return insert("invoice", f, INVOICE);
            }
            case "delete_invoice":
                return delete("invoice", f);
            case "add_invoice": {
                int made = 0;
                for (Map<String, String> s : rows("subscriber")) {
                    if (s.get("adminID").equals(admin) && invoice(s.get("subscriberID"), month, year) == null) {
                        int amount = 0;
                        for (Map<String, String> paper : rows("newsPaper")) {
                            amount += papers(s).contains(paper.get("newsPaperID")) ? Integer.parseInt(paper.get("price")) : 0;
                        }
                        insert("invoice", Map.of("adminID", admin, "subscriberID", s.get("subscriberID"), "month", month,
                                "year", year, "amount", "" + amount, "discount", "0"), INVOICE);
                        made++;
                    }
                }
                return result(1, made + " invoices added");
            }
            case "get_invoice_by_adminID_month_year":
                return figures(subscribers("adminID", admin), month, year);
            case "get_invoice_by_subAgentID_month_year":
                return figures(subscribers("subAgentID", f.getOrDefault("subAgentID", "")), month, year);
            case "get_subAgent_invoice_by_adminID_month_year": {
                List<Map<String, Object>> list = select("subAgent", r -> r.get("adminID").equals(admin), "subAgentID", "name");
                for (Map<String, Object> agent : list) {
                    List<String> ids = subscribers("subAgentID", "" + agent.get("subAgentID"));
                    agent.put("no", ids.size());
                    Map<String, Object> sums = figures(ids, month, year);
                    agent.put("paymentAmount", sums.get("paymentAmount"));
                    agent.put("balance", sums.get("balance"));
                }
                return list;
            }
            case "get_subscriber_invoice_by_subAgentID_month_year":
            case "get_subscriber_by_name": {
                String name = f.getOrDefault("name", "").toLowerCase();
                List<Map<String, Object>> list = select("subscriber", r -> r.get("subAgentID").equals(f.get("subAgentID"))
                        && r.get("name").toLowerCase().contains(name), "subscriberID", "name");
                for (Map<String, Object> s : list) {
                    Map<String, Object> one = figures(List.of("" + s.get("subscriberID")), month, year);
                    int paid = (Integer) one.get("paymentAmount"), balance = (Integer) one.get("balance");
                    s.put("paidStatus", paid == 0 ? "0" : balance <= 0 ? "1" : "2");
                    s.put("paymentAmount", paid);
                    s.put("balance", balance);
                }
                return list;
            }
            case "add_payment":
                if (!f.getOrDefault("amount", "").matches("\\d+")) {
                    return result(0, "Amount must be a whole number");
                }
                f.put("paymentDate", LocalDate.now().toString());
                return insert("payment", f, "subscriberID", "subAgentID", "agentType", "month", "year", "amount", "paymentDate");
            case "get_payment_by_subscriberID_month_year": {
                List<Map<String, Object>> list = select("payment", r -> r.get("subscriberID").equals(f.get("subscriberID"))
                        && r.get("month").equals(month) && r.get("year").equals(year), "paymentID", "amount", "paymentDate");
                Map<String, Object> o = result(list.isEmpty() ? 0 : 1, list.size() + " payments");
                o.put("data", list);
                return o;
            }
            case "delete_payment":
                return delete("payment", f);
            default:
                return null;
        }
    }

    static Map<String, Object> result(int success, String message) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("success", success);
        o.put("message", message);
        return o;
    }

    Map<String, Object> insert(String table, Map<String, String> f, String... keys) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put(table + "ID", "" + nextId++);
        for (String key : keys) {
            row.put(key, f.getOrDefault(key, ""));
        }
        rows(table).add(row);
        return result(1, table + " added");
    }

    Map<String, Object> update(String table, Map<String, String> f, String... keys) {
        Map<String, String> row = find(table, f.getOrDefault(table + "ID", ""));
        if (row == null) {
            return result(0, table + " not found");
        }
        for (String key : keys) {
            row.put(key, f.getOrDefault(key, ""));
        }
        return result(1, table + " updated");
    }

    Map<String, Object> delete(String table, Map<String, String> f) {
        Map<String, String> row = find(table, f.getOrDefault(table + "ID", ""));
        return row != null && rows(table).remove(row) ? result(1, table + " deleted") : result(0, table + " not found");
    }

    Map<String, String> find(String table, String id) {
        return rows(table).stream().filter(r -> r.get(table + "ID").equals(id)).findFirst().orElse(null);
    }

    List<Map<String, Object>> select(String table, Predicate<Map<String, String>> where, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> row : rows(table)) {
            if (where.test(row)) {
                Map<String, Object> o = new LinkedHashMap<>();
                for (String key : keys) {
                    o.put(key, row.get(key));
                }
                out.add(o);
            }
        }
        return out;
    }

    static List<String> papers(Map<String, String> subscriber) {
        return Arrays.asList(subscriber.get("newsPaperID").split(","));
    }

    List<String> subscribers(String key, String value) {
        return rows("subscriber").stream().filter(r -> r.get(key).equals(value))
                .map(r -> r.get("subscriberID")).collect(Collectors.toList());
    }

    Map<String, String> invoice(String subscriberID, String month, String year) {
        return rows("invoice").stream().filter(r -> r.get("subscriberID").equals(subscriberID)
                && r.get("month").equals(month) && r.get("year").equals(year)).findFirst().orElse(null);
    }

    /**
     * The month's figures summed over some subscribers: paymentAmount is what they paid, balance
     * what their invoices leave after discount and payments. success is 0 where none has an invoice.
     */
    Map<String, Object> figures(List<String> subscriberIDs, String month, String year) {
        int paid = 0, balance = 0, invoices = 0;
        for (String id : subscriberIDs) {
            int p = 0;
            for (Map<String, String> pay : rows("payment")) {
                if (pay.get("subscriberID").equals(id) && pay.get("month").equals(month) && pay.get("year").equals(year)) {
                    p += Integer.parseInt(pay.get("amount"));
                }
            }
            Map<String, String> inv = invoice(id, month, year);
            if (inv != null) {
                invoices++;
                balance += Integer.parseInt(inv.get("amount")) - Integer.parseInt(inv.get("discount")) - p;
            }
            paid += p;
        }
        Map<String, Object> o = result(invoices > 0 ? 1 : 0, invoices > 0 ? invoices + " invoices" : "No invoice for this month");
        o.put("paymentAmount", paid);
        o.put("balance", balance);
        return o;
    }

    static String json(Object v) {
        if (v instanceof Map) {
            return ((Map<?, ?>) v).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        }
        if (v instanceof List) {
            return ((List<?>) v).stream().map(BackendStub::json).collect(Collectors.joining(",", "[", "]"));
        }
        if (v instanceof Integer) {
            return v.toString();
        }
        StringBuilder s = new StringBuilder("\"");
        for (char c : String.valueOf(v).toCharArray()) {
            s.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return s.append('"').toString();
    }
}
