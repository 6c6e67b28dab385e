/*
 * Each test signs in, opens one list screen from home, takes its add form through a validation
 * error, a failing server and a good submit, then edits the new entry and, for all but areas,
 * deletes it. Most steps are checked twice: on the screen the app shows next and in the rows that
 * stub holds. failedSubmitKeepsTheForm turns the server's failure on and off again, so it sits
 * just before the submit that is meant to succeed. Some tests seed rows through add first, so the
 * positions in lists and spinners are known in advance.
 */
package app.hari.newsdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 5: the areas, newspapers, sub-agents and subscribers, each from its list screen. */
public class ListsTest extends JobBase {

    /**
     * Signs in, presses the given home button and hands back what follow gives for home, which
     * each test then uses as that list screen.
     */
    Activity open(int button) throws Exception {
        HomeActivity home = signIn();
        click(home, button);
        return follow(home);
    }

    /**
     * Concatenating with an empty string turns the CharSequence error into a String, so
     * assertEquals can match it against a literal; a field with no error yields the text "null"
     * instead of throwing.
     */
    static String error(Activity a, int id) {
        return "" + ((EditText) a.findViewById(id)).getError();
    }

    /** A submit that the server fails keeps the form as typed, says so and opens nothing. */
    void failedSubmitKeepsTheForm(Activity form, int button, int field, String typed) {
        serverAnswers(false);
        click(form, button);
        // The field still holds what was typed, so a failed save does not clear the form.
        assertEquals(typed, text(form.getWindow().getDecorView(), field));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
        assertNull(shadowOf(form).getNextStartedActivity());
        // Switched back so that the caller's next submit, which the test expects to succeed, meets
        // a working server.
        serverAnswers(true);
    }

    @Test
    public void areasAreAddedListedAndRenamed() throws Exception {
        Activity areas = open(R.id.areas);
        click(areas, R.id.add);
        Activity add = follow(areas);
        click(add, R.id.add_area);
        // An empty name is refused with an error on the field, and the next line checks that
        // nothing was stored.
        assertEquals("Enter News paper name", error(add, R.id.sa_name));
        assertEquals(0, stub.rows("area").size());

        type(add, R.id.sa_name, "North");
        // The failing submit runs first; the click after it, with the server answering again, is
        // the one that saves.
        failedSubmitKeepsTheForm(add, R.id.add_area, R.id.sa_name, "North");
        click(add, R.id.add_area);
        areas = follow(add);
        assertEquals("North", text(row(areas, R.id.list, 0), android.R.id.text1));

        // Clicking the row itself, not a button in it, opens the edit form with the area's current
        // name filled in.
        shadowOf((ListView) areas.findViewById(R.id.list)).performItemClick(0);
        Activity edit = follow(areas);
        assertEquals("North", text(edit.getWindow().getDecorView(), R.id.sa_name));
        type(edit, R.id.sa_name, "South");
        click(edit, R.id.add_area);
        areas = follow(edit);
        // A single row, now named South, shows that the edit renamed the area instead of adding a
        // second one.
        assertEquals(1, count(areas, R.id.list));
        assertEquals("South", text(row(areas, R.id.list, 0), android.R.id.text1));
    }

    @Test
    public void newspapersAreAddedEditedAndDeleted() throws Exception {
        // Weekly is seeded before the screen opens, so the paper added through the form lands
        // second: row index 1, serial number 2.
        add("newsPaper", "add_news_paper", "adminID", "1", "name", "Weekly", "edition", "Sunday", "price", "7");
        Activity papers = open(R.id.newspapers);
        click(papers, R.id.add);
        Activity add = follow(papers);
        type(add, R.id.np_name, "Daily");
        click(add, R.id.add_newsPaper);
        // With only the name typed, the submit flags the edition field.
        assertEquals("Enter edition", error(add, R.id.np_edition));
        type(add, R.id.np_edition, "Morning");
        type(add, R.id.np_price, "5");
        failedSubmitKeepsTheForm(add, R.id.add_newsPaper, R.id.np_price, "5");
        click(add, R.id.add_newsPaper);
        papers = follow(add);
        View daily = row(papers, R.id.list, 1);
        // The four fields are joined with spaces so that one assert covers the whole row.
        assertEquals("2 Daily Morning 5", text(daily, R.id.si_no) + " " + text(daily, R.id.name) + " "
                + text(daily, R.id.edition) + " " + text(daily, R.id.price));

        daily.findViewById(R.id.edit).performClick();
        Activity edit = follow(papers);
        type(edit, R.id.np_price, "6");
        click(edit, R.id.add_newsPaper);
        // Index 1 of the stored rows is Daily, and its price is now 6; this is read before
        // following to the next screen.
        assertEquals("6", stub.rows("newsPaper").get(1).get("price"));

        papers = follow(edit);
        // Deletes row 0, the seeded Weekly; the stored rows are read after idle(), and only Daily
        // may remain.
        row(papers, R.id.list, 0).findViewById(R.id.delete).performClick();
        idle();
        assertEquals(1, stub.rows("newsPaper").size());
        assertEquals("Daily", stub.rows("newsPaper").get(0).get("name"));
    }

    @Test
    public void subAgentsNeedAPasswordOnlyWhenAdded() throws Exception {
        Activity agents = open(R.id.subAgents);
        click(agents, R.id.add);
        Activity add = follow(agents);
        type(add, R.id.sa_name, "Ravi");
        type(add, R.id.sa_phone, "98");
        type(add, R.id.sa_address, "Main Road");
        type(add, R.id.sa_username, "ravi");
        // Every field but the password is filled, so the password error is the only thing stopping
        // the add.
        click(add, R.id.add_subAgent);
        assertEquals("Enter password", error(add, R.id.sa_password));
        assertEquals(0, stub.rows("subAgent").size());
        type(add, R.id.sa_password, "pw");
        failedSubmitKeepsTheForm(add, R.id.add_subAgent, R.id.sa_name, "Ravi");
        click(add, R.id.add_subAgent);

        // The list screen is reached here by pressing back on the form after the save.
        add.onBackPressed();
        agents = follow(add);
        View ravi = row(agents, R.id.list, 0);
        assertEquals("Ravi", text(ravi, R.id.item_name));
        ravi.findViewById(R.id.edit).performClick();
        Activity edit = follow(agents);
        type(edit, R.id.sa_phone, "99");
        click(edit, R.id.add_subAgent);
        Map<String, String> saved = stub.rows("subAgent").get(0);
        // The saved row has the new phone and still the password given at the add, so an edit that
        // leaves the password out keeps the old one.
        assertEquals("99 pw", saved.get("phno") + " " + saved.get("password"));

        // The delete button comes from the row view taken before the edit, not from a fresh list.
        ravi.findViewById(R.id.delete).performClick();
        idle();
        assertEquals(0, stub.rows("subAgent").size());
    }

    @Test
    public void subscribersKeepTheirAreaSubAgentAndPapers() throws Exception {
        // Two of each are seeded in this order, so position 1 in each spinner and in the paper
        // list is the second one: South, Mani and Weekly, whose ids are kept to check the saved
        // row.
        add("area", "add_area", "adminID", "1", "name", "North");
        String south = add("area", "add_area", "adminID", "1", "name", "South");
        add("subAgent", "add_subAgent", "adminID", "1", "name", "Ravi", "phno", "1", "email", "", "address", "x", "username", "ravi", "password", "p");
        String mani = add("subAgent", "add_subAgent", "adminID", "1", "name", "Mani", "phno", "2", "email", "", "address", "y", "username", "mani", "password", "p");
        add("newsPaper", "add_news_paper", "adminID", "1", "name", "Daily", "edition", "Morning", "price", "5");
        String weekly = add("newsPaper", "add_news_paper", "adminID", "1", "name", "Weekly", "edition", "Sunday", "price", "7");
        Activity subscribers = open(R.id.subscribers);
        click(subscribers, R.id.add);
        Activity add = follow(subscribers);
        type(add, R.id.sa_name, "Asha");
        type(add, R.id.sa_phone, "94");
        click(add, R.id.add_subscriber);
        // Name and phone alone are not enough: an empty address is flagged.
        assertEquals("Enter Address", error(add, R.id.sa_address));
        type(add, R.id.sa_address, "Lake Road");
        ((Spinner) add.findViewById(R.id.area)).setSelection(1);
        ((Spinner) add.findViewById(R.id.subAgent)).setSelection(1);
        ((ListView) add.findViewById(R.id.newsPaperList)).setItemChecked(1, true);
        failedSubmitKeepsTheForm(add, R.id.add_subscriber, R.id.sa_address, "Lake Road");
        click(add, R.id.add_subscriber);
        Map<String, String> saved = stub.rows("subscriber").get(0);
        // Only item 1 of the paper list was checked, so newsPaperID must hold Weekly's id alone.
        assertEquals(south + " " + mani + " " + weekly, saved.get("areaID") + " " + saved.get("subAgentID") + " " + saved.get("newsPaperID"));

        subscribers = follow(add);
        View asha = row(subscribers, R.id.list, 0);
        assertEquals("Asha", text(asha, R.id.name));
        asha.findViewById(R.id.edit).performClick();
        Activity edit = follow(subscribers);
        assertEquals("Lake Road", text(edit.getWindow().getDecorView(), R.id.sa_address));
        // The edit form restores both spinner positions and the checked paper, not just the text
        // fields.
        assertEquals(1, ((Spinner) edit.findViewById(R.id.area)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) edit.findViewById(R.id.subAgent)).getSelectedItemPosition());
        ListView papers = (ListView) edit.findViewById(R.id.newsPaperList);
        assertFalse(papers.isItemChecked(0));
        assertTrue(papers.isItemChecked(1));

        asha.findViewById(R.id.delete).performClick();
        idle();
        assertEquals(0, stub.rows("subscriber").size());
    }
}
