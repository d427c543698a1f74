/*
 * Checks how ActivityAppStart routes and registers. With session flags already set it forwards to
 * the matching screen and finishes. A new user pages through a three-page intro and gets a toast
 * for an empty or malformed phone; after a valid phone is registered against the stub backend he
 * lands on CompleteProfileMain with his id, phone and role stored in the session.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tz.co.imarishamaisha.ActivitiesCompleteProfile.CompleteProfileMain;
import tz.co.imarishamaisha.Fragment.FragmentDesc3;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    BackendServer server;
    SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @After
    public void stop() {
        // Only the registration test starts a server, so server is null after the routing test.
        if (server != null) server.stop();
    }

    static void assertOpens(Class<?> screen) {
        // Only create() runs, which is enough for the start screen to choose its target; the
        // screen must start the given class and finish itself.
        ActivityAppStart start = Robolectric.buildActivity(ActivityAppStart.class).create().get();
        assertEquals(screen.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void aKnownUserGoesStraightToHisScreen() {
        // Each added flag changes the route: a completed phone opens the profile, a basic profile
        // opens LoanHome, and a pending loan opens PendingLoan.
        session.setREG_PhoneNumberCompleted(1);
        assertOpens(CompleteProfileMain.class);
        session.setREG_BasicProfileCompleted(true);
        assertOpens(LoanHome.class);
        session.setPendingLoanRequest(true);
        assertOpens(PendingLoan.class);
    }

    @Test
    public void aNewUserReadsTheIntroAndRegistersHisPhone() throws Exception {
        server = Backend.start("0700000001");
        ActivityAppStart start = Robolectric.buildActivity(ActivityAppStart.class).setup().get();
        ViewPager pager = start.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof FragmentDesc3);

        start.findViewById(R.id.btn_register).performClick();
        // An empty phone is refused at once with the start_phone_empty toast.
        assertEquals(start.getString(R.string.start_phone_empty), ShadowToast.getTextOfLatestToast());
        EditText phone = start.findViewById(R.id.phone_number);
        phone.setText("12ab");
        start.findViewById(R.id.btn_register).performClick();
        // The malformed-number toast is awaited rather than asserted at once, and no screen may
        // have started.
        Backend.await(() -> ShadowToast.getTextOfLatestToast().startsWith("Namba ya simu si sahihi"));
        assertNull(shadowOf(start).peekNextStartedActivity());

        phone.setText("0712345678");
        start.findViewById(R.id.btn_register).performClick();
        Backend.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(CompleteProfileMain.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // The session's user id must equal the USER_ID that the stub assigned to this phone.
        assertEquals(server.user("0712345678").get("USER_ID"), session.getUseId());
        assertEquals("0712345678", session.getUserPhoneNumber());
        assertEquals("1", session.getUserRoleId());
        assertEquals(1, session.getREG_PhoneNumberCompleted());
    }
}
