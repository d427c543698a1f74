/*
 * Uploads a single picture under NATIONAL_ID_IMAGE through SAVE_SINGLE_IMAGE_URL, then reopens the
 * profile menu with the identity-card flag set.
 */
package tz.co.imarishamaisha.ActivitiesCompleteProfile;

import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class IdentityCard extends PictureUpload {

    public IdentityCard() {
        super(R.string.profile_national_id, CompleteProfileMain.class, "NATIONAL_ID_IMAGE");
    }

    @Override
    protected void saved(SessionManager session) {
        session.setREG_IdentityCardsCompleted(1);
    }
}
