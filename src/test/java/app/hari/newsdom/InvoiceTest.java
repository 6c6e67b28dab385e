/*
 * Drives the invoice and payment screens from the home screen downwards against the seeded stub
 * data. seed builds the data before each test through the stub's endpoints, so every test starts
 * from the same figures. Helpers walk from sign-in to the overview, then to Ravi's subscriber
 * list, then to one profile. serverAnswers(false) points later requests at failing paths, which
 * shows how a screen behaves when a reload fails.
 */
package app.hari.newsdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.support.v7.widget.SearchView;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 6 to 12: the month's invoices and payments, from invoice_subAgent down, for this month.
 * Ravi's subscribers: Asha (Daily 5 + Weekly 7, paid 12), Babu (Daily, paid 2), Dev (Weekly,
 * nothing paid); Mani's: Chitra (Weekly, no invoice).
 */
public class InvoiceTest extends JobBase {
    /**
     * Current month and year as numbers in text, so the seeded invoices fall in the month that the
     * overview selects by default.
     */
    String month = "" + LocalDate.now().getMonthValue(), year = "" + LocalDate.now().getYear();
    String ravi, asha, babu, dev, chitra;

    @Before
    public void seed() throws Exception {
        String daily = add("newsPaper", "add_news_paper", "adminID", "1", "name", "Daily", "edition", "Morning", "price", "5");
        String weekly = add("newsPaper", "add_news_paper", "adminID", "1", "name", "Weekly", "edition", "Sunday", "price", "7");
        String area = add("area", "add_area", "adminID", "1", "name", "North");
        ravi = add("subAgent", "add_subAgent", "adminID", "1", "name", "Ravi", "phno", "1", "email", "", "address", "x", "username", "ravi", "password", "p");
        String mani = add("subAgent", "add_subAgent", "adminID", "1", "name", "Mani", "phno", "2", "email", "", "address", "y", "username", "mani", "password", "p");
        asha = subscriber("Asha", area, ravi, daily + "," + weekly);
        babu = subscriber("Babu", area, ravi, daily);
        dev = subscriber("Dev", area, ravi, weekly);
        chitra = subscriber("Chitra", area, mani, weekly);
        // Asha 12 (5 + 7), Babu 5, Dev 7, Chitra none. Payments Asha 12 and Babu 2 give paid 14,
        // balance 0 + 3 + 7 = 10 and total 24.
        invoice(asha, "12");
        invoice(babu, "5");
        invoice(dev, "7");
        pay(asha, "12");
        pay(babu, "2");
    }

    String subscriber(String name, String area, String agent, String papers) throws Exception {
        // The phone is "9" followed by the name's length, so Asha gets "94", as the profile test
        // checks.
        return add("subscriber", "add_subscriber", "adminID", "1", "name", name, "phno", "9" + name.length(), "address", "z",
                "areaID", area, "subAgentID", agent, "newsPaperID", papers);
    }

    void invoice(String subscriber, String amount) throws Exception {
        add("invoice", "add_invoice_by_one", "amount", amount, "discount", "", "adminID", "1", "day", "1", "month", month,
                "year", year, "subscriberID", subscriber);
    }

    void pay(String subscriber, String amount) {
        // Goes straight to the stub; every payment is recorded under Ravi with agentType "1".
        stub.call("add_payment", "amount", amount, "subAgentID", ravi, "day", "1", "month", month, "year", year,
                "agentType", "1", "subscriberID", subscriber);
    }

    invoice_subAgent overview() throws Exception {
        HomeActivity home = signIn();
        click(home, R.id.invoices);
        return (invoice_subAgent) follow(home);
    }

    invoice_subscriber ravisSubscribers() throws Exception {
        invoice_subAgent overview = overview();
        shadowOf((ListView) overview.findViewById(R.id.subAgentList)).performItemClick(0);
        return (invoice_subscriber) follow(overview);
    }

    subscriber_profile profile(int position) throws Exception {
        invoice_subscriber list = ravisSubscribers();
        shadowOf((ListView) list.findViewById(R.id.subAgentList)).performItemClick(position);
        return (subscriber_profile) follow(list);
    }

    /**
     * Joins the paid, balance and total texts with spaces; three empty texts give "  ".
     */
    static String figures(Activity a, int paymentId) {
        return text(a.getWindow().getDecorView(), paymentId) + " " + text(a.getWindow().getDecorView(), R.id.balance)
                + " " + text(a.getWindow().getDecorView(), R.id.total);
    }

    static void nextMonth(Activity a) {
        Spinner months = (Spinner) a.findViewById(R.id.month);
        // Advances one month and wraps from index 11 (December) to 0. idle then delivers the
        // reload that the change starts.
        months.setSelection((months.getSelectedItemPosition() + 1) % 12);
        idle();
    }

    @Test
    public void overviewShowsThisMonthsTotalsAndOneRowPerSubAgent() throws Exception {
        invoice_subAgent overview = overview();
        // The spinner is zero-based, so for example March is expected at index 2.
        assertEquals(LocalDate.now().getMonthValue() - 1, ((Spinner) overview.findViewById(R.id.month)).getSelectedItemPosition());
        // 14 paid, 10 balance, 24 total, from the seeded figures.
        assertEquals("14 10 24", figures(overview, R.id.payment));
        assertEquals(2, count(overview, R.id.subAgentList));
        View ravisRow = row(overview, R.id.subAgentList, 0);
        assertEquals("Ravi Subscribers : 3 14 10 24", text(ravisRow, R.id.name) + " " + text(ravisRow, R.id.no_of_sub) + " "
                + text(ravisRow, R.id.payment) + " " + text(ravisRow, R.id.balance) + " " + text(ravisRow, R.id.total));

        nextMonth(overview);
        // The next month has no invoices, so all three figures are blank, while the sub-agent rows
        // show 0.
        assertEquals("  ", figures(overview, R.id.payment));
        assertEquals("0 0", text(row(overview, R.id.subAgentList, 0), R.id.payment) + " " + text(row(overview, R.id.subAgentList, 0), R.id.balance));
    }

    @Test
    public void addAllMakesAnInvoiceOfItsPapersPricesForTheSubscriberWithout() throws Exception {
        // Removing Asha's invoice leaves Babu and Dev with invoices. Add-all must then invoice
        // Asha at 5 + 7 = 12 and Chitra at 7, which makes 4 invoices.
        stub.rows("invoice").removeIf(r -> r.get("subscriberID").equals(asha));
        click(overview(), R.id.add_all_invoice);
        assertTrue(ShadowToast.showedToast("2 invoices added"));
        assertEquals("12", stub.rows("invoice").stream().filter(r -> r.get("subscriberID").equals(asha)).findFirst().get().get("amount"));
        assertEquals("7", stub.rows("invoice").stream().filter(r -> r.get("subscriberID").equals(chitra)).findFirst().get().get("amount"));
        assertEquals(4, stub.rows("invoice").size());
    }

    @Test
    public void aSubAgentsSubscribersShowTheirPaidStatusAndCounts() throws Exception {
        invoice_subscriber list = ravisSubscribers();
        assertEquals("14 10 24", figures(list, R.id.payment));
        assertEquals(3, count(list, R.id.subAgentList));
        // Rows follow the seed order: Asha paid 12 of 12, Babu 2 of 5, Dev 0 of 7.
        assertEquals("Fully Paid", text(row(list, R.id.subAgentList, 0), R.id.status));
        assertEquals("Partial Paid", text(row(list, R.id.subAgentList, 1), R.id.status));
        assertEquals("Not Paid", text(row(list, R.id.subAgentList, 2), R.id.status));
        assertEquals("1 1 1", text(list.getWindow().getDecorView(), R.id.full) + " " + text(list.getWindow().getDecorView(), R.id.partial)
                + " " + text(list.getWindow().getDecorView(), R.id.notpaid));

        // With the server failing, the month change must leave the list empty rather than keep the
        // old rows.
        serverAnswers(false);
        nextMonth(list);
        assertEquals(0, ((ListView) list.findViewById(R.id.subAgentList)).getCount());
    }

    @Test
    public void searchListsOnlyTheMatchingSubscribers() throws Exception {
        invoice_subscriber list = ravisSubscribers();
        // "BA" must keep Babu and drop Asha and Dev, so the match ignores case.
        find(list.getWindow().getDecorView(), SearchView.class).setQuery("BA", true);
        idle();
        assertEquals(1, count(list, R.id.subAgentList));
        assertEquals("Babu", text(row(list, R.id.subAgentList, 0), R.id.name));

        serverAnswers(false);
        // "A" would match both Asha and Babu among the rows already shown. Getting 0 rows with the
        // server down means the search result comes from a new request.
        find(list.getWindow().getDecorView(), SearchView.class).setQuery("A", true);
        idle();
        assertEquals(0, ((ListView) list.findViewById(R.id.subAgentList)).getCount());
    }

    /**
     * Depth-first search that returns the first view of the given type, or null if there is none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void profileShowsTheSubscribersPapersAndMonth() throws Exception {
        // Position 0 of Ravi's list is Asha.
        subscriber_profile profile = profile(0);
        View v = profile.getWindow().getDecorView();
        assertEquals("Asha 94", text(v, R.id.name) + " " + text(v, R.id.phno));
        assertEquals("No of NewsPaper : 2", text(v, R.id.no_of_newspaper));
        assertEquals("Weekly 7", text(row(profile, R.id.newsPaperList, 1), R.id.name) + " " + text(row(profile, R.id.newsPaperList, 1), R.id.price));
        // A third row after the two papers carries "Total" in its edition field and the sum 12 in
        // its price.
        assertEquals("Total 12", text(row(profile, R.id.newsPaperList, 2), R.id.edition) + " " + text(row(profile, R.id.newsPaperList, 2), R.id.price));
        // Asha paid 12, balance 0, total 12.
        assertEquals("12 0 12", figures(profile, R.id.payment));
    }

    @Test
    public void anInvoiceIsAddedUpdatedAndDeleted() throws Exception {
        // With no invoices, the profile opens the invoice screen in add mode.
        stub.rows("invoice").clear();
        subscriber_profile profile = profile(0);
        click(profile, R.id.add_invoice);
        add_invoice invoice = (add_invoice) follow(profile);
        assertEquals("Add Invoice", text(invoice.getWindow().getDecorView(), R.id.add_invoice));

        click(invoice, R.id.add_invoice);
        // An empty amount is rejected on the screen, and nothing reaches the stub.
        assertTrue(ShadowToast.showedToast("Amount and discount must be whole numbers"));
        assertEquals(0, stub.rows("invoice").size());

        type(invoice, R.id.amount, "12");
        click(invoice, R.id.add_invoice);
        assertEquals("Update Invoice", text(invoice.getWindow().getDecorView(), R.id.add_invoice));
        // After a save the button switches to update mode, and an empty discount is stored as "0".
        assertEquals("12 0", stub.rows("invoice").get(0).get("amount") + " " + stub.rows("invoice").get(0).get("discount"));

        type(invoice, R.id.discount, "2");
        click(invoice, R.id.add_invoice);
        // Still one row, so the second click updated the invoice instead of adding another.
        assertEquals(1, stub.rows("invoice").size());
        assertEquals("2", stub.rows("invoice").get(0).get("discount"));

        click(invoice, R.id.delete_invoice);
        assertEquals("Add Invoice", text(invoice.getWindow().getDecorView(), R.id.add_invoice));
        assertEquals(0, stub.rows("invoice").size());

        type(invoice, R.id.amount, "12");
        click(invoice, R.id.add_invoice);
        // The month change fails to load. The saved 20 must then not replace this month's first
        // invoice, which stays at 12.
        serverAnswers(false);
        nextMonth(invoice);
        serverAnswers(true);
        type(invoice, R.id.amount, "20");
        click(invoice, R.id.add_invoice);
        assertEquals("12", stub.rows("invoice").get(0).get("amount"));
    }

    @Test
    public void aPaymentIsListedMovesTheFiguresAndIsDeleted() throws Exception {
        // Position 1 is Babu: paid 2, balance 3, total 5.
        subscriber_profile profile = profile(1);
        click(profile, R.id.add_payment);
        add_payment payment = (add_payment) follow(profile);
        assertEquals(1, count(payment, R.id.payment));
        assertEquals("2 3 5", figures(payment, R.id.paymenta));

        type(payment, R.id.amount, "3");
        // On the payment screen the save button has the id add_invoice.
        click(payment, R.id.add_invoice);
        assertEquals(2, count(payment, R.id.payment));
        assertEquals("3 " + LocalDate.now(), text(row(payment, R.id.payment, 1), R.id.amount) + " " + text(row(payment, R.id.payment, 1), R.id.date));
        // 2 + 3 = 5 paid leaves a balance of 0.
        assertEquals("5 0 5", figures(payment, R.id.paymenta));

        // Deleting the first payment (2) leaves 3 paid and 2 due, and the stub keeps one payment
        // row for Babu.
        row(payment, R.id.payment, 0).findViewById(R.id.delete).performClick();
        idle();
        assertEquals(1, count(payment, R.id.payment));
        assertEquals("3 2 5", figures(payment, R.id.paymenta));
        assertEquals(1, stub.rows("payment").stream().filter(r -> r.get("subscriberID").equals(babu)).count());
    }
}
