/*
 * Checks the login screen: a right password saves the admin's id and type in the logg_pref
 * preferences, while a missing or wrong one shows an error, starts no screen and saves no id.
 */
package app.hari.newsdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends JobBase {

    @Test
    public void rightPasswordStoresTheAdminAndOpensHome() throws Exception {
        signIn();
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("logg_pref", Context.MODE_PRIVATE);
        assertEquals("1", pref.getString("u_id", null));
        assertEquals("admin", pref.getString("u_type", null));
    }

    @Test
    public void emptyOrWrongPasswordOpensNothing() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.username, "admin");
        click(login, R.id.login);
        // An empty password is caught with an error on the field itself.
        assertEquals("Enter password", "" + ((EditText) login.findViewById(R.id.password)).getError());
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        // A wrong password, by contrast, is refused with a toast.
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("logg_pref", Context.MODE_PRIVATE).getString("u_id", null));
    }
}
