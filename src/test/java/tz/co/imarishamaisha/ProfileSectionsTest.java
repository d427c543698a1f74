/*
 * Robolectric tests of the profile-completion screens, run against a local stub backend. Before
 * each test a fresh BackendServer starts and PHONE is registered through the verifyphone endpoint.
 * The new user id is stored in the shared SessionManager, so every screen opened afterwards sends
 * that id, and the server is stopped after each test. Helpers read the section menu's rows, answer
 * the image picker with a generated JPEG, and fetch an uploaded picture back over HTTP. Each test
 * then checks session flags, the next started activity, toasts and the user's record as the server
 * holds it.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tz.co.imarishamaisha.ActivitiesCompleteProfile.CompleteProfileMain;
import tz.co.imarishamaisha.ActivitiesCompleteProfile.Employment;
import tz.co.imarishamaisha.ActivitiesCompleteProfile.Passport;
import tz.co.imarishamaisha.ActivitiesCompleteProfile.PersonalDetails;
import tz.co.imarishamaisha.ActivitiesCompleteProfile.Signature;
import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileSectionsTest {
    /**
     * Customer phone registered before every test; server.user(PHONE) reads back that customer's
     * stored columns.
     */
    static final String PHONE = "0712345678";
    BackendServer server;
    /**
     * The tests set completion flags here before launching a screen, and read them back after the
     * screen has saved.
     */
    SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @Before
    public void start() throws Exception {
        // Backend.start takes the phone of the backend's first staff user.
        server = Backend.start("0700000001");
        // Must run before any activity is set up, because the screens send the stored user id with
        // their requests.
        session.setUseId(newUser(server, PHONE));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Registers the phone on the server as the launcher does and returns the user id. */
    static String newUser(BackendServer server, String phone) throws Exception {
        // Registers the phone by posting to verifyphone as a form, then takes the id from the
        // server's own record rather than from the JSON reply.
        Seed.post(server, "verifyphone", "PhoneNumber", phone);
        return server.user(phone).get("USER_ID");
    }

    /** Each row's name and mark ("+" done, "-" pending), rows laid out on a tall screen. */
    static String rows(Activity menu) {
        RecyclerView rv = menu.findViewById(R.id.rv);
        // Lays the list out at 480x4000 px so that all nine rows get child views; a short list
        // would only create the rows that fit, and getChildCount would come up short.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Each row becomes "number name" plus "+;" when the mark's content description is
            // "Imekamilika", or "-;" otherwise, for example "1 Namba ya simu+;".
            rows.append(((TextView) row.findViewById(R.id.number)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.txt)).getText())
                    .append(row.findViewById(R.id.mark).getContentDescription().equals("Imekamilika") ? "+;" : "-;");
        }
        return rows.toString();
    }

    /** Taps the picture, and answers the picker with a 1600x1200 JPEG behind a content Uri. */
    static void pick(Activity screen, int image) {
        screen.findViewById(image).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 1600x1200 bitmap saved as a quality-90 JPEG; the tests later expect 800 wide and
        // 600 high, half of each side.
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The view id goes into the Uri path so that each picture gets its own Uri. The supplier
        // returns a new stream on each open, so the screen can read the image more than once.
        Uri uri = Uri.parse("content://media/external/images/" + image);
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivers RESULT_OK with the Uri as data, in answer to the same intent the screen
        // started.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The picture the server serves back under the app's image folder. */
    static Bitmap served(String file) throws Exception {
        // Reads the whole HTTP response and decodes it; a body that is not an image decodes to
        // null, and the caller's getWidth or getHeight would then throw.
        byte[] bytes = new URL(ImarishaConstants.IMAGE_FOLDER_URL + file).openStream().readAllBytes();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void menuShowsTheNineSectionsWithTheirStatesAndARowOpensItsSection() {
        // Only the phone and referee flags are set, so rows 1 and 6 show "+" and the other seven
        // show "-".
        session.setREG_PhoneNumberCompleted(1);
        session.setREG_RefereeCompleted(1);
        CompleteProfileMain menu = Robolectric.setupActivity(CompleteProfileMain.class);

        assertEquals("1 Namba ya simu+;2 Taarifa binafsi-;3 Makazi-;4 Mawasiliano mengine-;5 Kazi-;"
                + "6 Wadhamini+;7 Picha ya pasipoti-;8 Kitambulisho cha taifa-;9 Sahihi-;", rows(menu));
        // The continue button stays hidden while any section is still pending.
        assertEquals(View.GONE, menu.findViewById(R.id.btn_continue).getVisibility());

        ((RecyclerView) menu.findViewById(R.id.rv)).getChildAt(6).performClick();
        // Child 6 is the seventh row, the passport picture; tapping it opens Passport and closes
        // the menu.
        assertEquals(Passport.class.getName(), LoanHomeTest.next(menu));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aCompleteProfileGoesOnToLoanHome() {
        // All nine section flags are set; the continue tap must then mark the basic profile
        // complete and move on to LoanHome.
        session.setREG_PhoneNumberCompleted(1);
        session.setREG_PersonalDetailsCompleted(1);
        session.setREG_ResidentInfoCompleted(1);
        session.setREG_AlternativeContacts(1);
        session.setREG_EmploymentInfo(1);
        session.setREG_RefereeCompleted(1);
        session.setREG_PassportCompleted(1);
        session.setREG_IdentityCardsCompleted(1);
        session.setREG_SignatureCompleted(1);
        CompleteProfileMain menu = Robolectric.setupActivity(CompleteProfileMain.class);

        menu.findViewById(R.id.btn_continue).performClick();

        assertTrue(session.getREG_BasicProfileCompleted());
        assertEquals(LoanHome.class.getName(), LoanHomeTest.next(menu));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aNewUserSavesHisNamesAfterAnEmptyFieldIsRefused() {
        PersonalDetails form = Robolectric.setupActivity(PersonalDetails.class);
        LinearLayout fields = form.findViewById(R.id.form_fields);
        // The names fill form_fields by position; index 1 is left empty so that the first save is
        // refused.
        String[] names = {"Asha", "", "Juma", "Mama Asha"};
        for (int i = 0; i < names.length; i++) {
            ((TextView) fields.getChildAt(i)).setText(names[i]);
        }
        form.findViewById(R.id.btn_save).performClick();
        // The refusal is only a toast: no request is sent and no screen is started.
        assertEquals(form.getString(R.string.FILL_ALL_THE_BLANKS), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        ((TextView) fields.getChildAt(1)).setText("Rehema");
        form.findViewById(R.id.btn_save).performClick();
        // The second save goes over the network and finishes later, so the test waits until the
        // form closes.
        Backend.await(form::isFinishing);

        assertEquals(1, session.getREG_PersonalDetailsCompleted());
        assertEquals(CompleteProfileMain.class.getName(), LoanHomeTest.next(form));
        // The second field is stored as MNAME and the fourth as OTHER_NAME.
        assertEquals("Rehema", server.user(PHONE).get("MNAME"));
        assertEquals("Mama Asha", server.user(PHONE).get("OTHER_NAME"));
    }

    @Test
    public void aRefusedOrUnsentFormStaysWithItsMessage() {
        // User id 999 was never registered, so the backend refuses the save, and the test expects
        // the SOMETHING_WENT_WRONG toast.
        session.setUseId("999");
        Employment form = Robolectric.setupActivity(Employment.class);
        ((TextView) ((LinearLayout) form.findViewById(R.id.form_fields)).getChildAt(0)).setText("Fundi");
        form.findViewById(R.id.btn_save).performClick();
        Backend.await(() -> form.getString(R.string.SOMETHING_WENT_WRONG).equals(ShadowToast.getTextOfLatestToast()));

        // After Backend.sendHostsTo(1), the test expects the next save to end with the
        // INTERNET_ERROR toast.
        Backend.sendHostsTo(1);
        form.findViewById(R.id.btn_save).performClick();
        Backend.await(() -> form.getString(R.string.INTERNET_ERROR).equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure marks the section done or closes the form.
        assertEquals(0, session.getREG_EmploymentInfo());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aPassportPhotoIsScaledSentAndServedBack() throws Exception {
        Passport screen = Robolectric.setupActivity(Passport.class);
        // The passport screen hides the second picture slot because it takes a single image.
        assertEquals(View.GONE, screen.findViewById(R.id.image2).getVisibility());
        pick(screen, R.id.image1);
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image1)).getDrawable()).getBitmap();
        // The 1600-wide pick is shown scaled to 800 wide.
        assertEquals(800, shown.getWidth());

        screen.findViewById(R.id.btn_send).performClick();
        Backend.await(screen::isFinishing);

        assertEquals(1, session.getREG_PassportCompleted());
        assertEquals(CompleteProfileMain.class.getName(), LoanHomeTest.next(screen));
        String file = server.user(PHONE).get("PASSPORT_IMAGE");
        // The stored file name is the user id followed by "_PASSPORT_IMAGE.jpg".
        assertEquals(session.getUseId() + "_PASSPORT_IMAGE.jpg", file);
        // The served copy is 600 high, keeping the 1600x1200 aspect ratio at half size.
        assertEquals(600, served(file).getHeight());
    }

    @Test
    public void theSignatureNeedsBothPictures() throws Exception {
        Signature screen = Robolectric.setupActivity(Signature.class);
        pick(screen, R.id.image1);
        // With only the first picture chosen, sending shows picture_choose_first and starts
        // nothing.
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals(screen.getString(R.string.picture_choose_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        pick(screen, R.id.image2);
        screen.findViewById(R.id.btn_send).performClick();
        Backend.await(screen::isFinishing);

        assertEquals(1, session.getREG_SignatureCompleted());
        // Each signature picture is stored under its own column and served back 800 wide.
        assertEquals(800, served(server.user(PHONE).get("SIGNATURE_IMAGE_1")).getWidth());
        assertEquals(800, served(server.user(PHONE).get("SIGNATURE_IMAGE_2")).getWidth());
    }
}
