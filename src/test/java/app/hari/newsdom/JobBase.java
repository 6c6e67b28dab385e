package app.hari.newsdom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app's screens against a fresh backend stand-in on a free port. AsyncTasks run their
 * requests at once, and idle() delivers their results to the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {
    BackendStub stub;

    @Before
    public void startStub() throws Exception {
        stub = new BackendStub(0, "admin", "secret");
        serverAnswers(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Points the app at the stand-in, or, when ok is false, at paths that it answers with 404. */
    void serverAnswers(boolean ok) {
        System.setProperty("newsdom.url", "http://127.0.0.1:" + stub.port() + (ok ? "/" : "/down-"));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that from asked for, as Android would. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Signs in through LoginActivity, which stores the admin's id for every other screen. */
    HomeActivity signIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.username, "admin");
        type(login, R.id.password, "secret");
        click(login, R.id.login);
        return (HomeActivity) follow(login);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row view at position, as the list shows it. */
    static View row(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    static int count(Activity a, int listId) {
        return ((ListView) a.findViewById(listId)).getAdapter().getCount();
    }

    /** Posts to the stand-in and returns the id of the row that was added last to table. */
    String add(String table, String endpoint, String... fields) throws Exception {
        assertEquals(1, new JSONObject(stub.call(endpoint, fields)).optInt("success"));
        return stub.rows(table).get(stub.rows(table).size() - 1).get(table + "ID");
    }
}
