/*
 * One-picture upload under PASSPORT_IMAGE through SAVE_SINGLE_IMAGE_URL; success sets the passport
 * flag and reopens the profile menu.
 */
package tz.co.imarishamaisha.ActivitiesCompleteProfile;

import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class Passport extends PictureUpload {

    public Passport() {
        super(R.string.passport_photo, CompleteProfileMain.class, "PASSPORT_IMAGE");
    }

    @Override
    protected void saved(SessionManager session) {
        session.setREG_PassportCompleted(1);
    }
}
