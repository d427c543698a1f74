/*
 * Two-picture upload, so PictureUpload uses SAVE_MULTIPLE_IMAGE_URL with Column1/Image1 and
 * Column2/Image2, and both must be chosen before sending.
 */
package tz.co.imarishamaisha.ActivitiesCompleteProfile;

import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class Signature extends PictureUpload {

    public Signature() {
        super(R.string.profile_signature, CompleteProfileMain.class, "SIGNATURE_IMAGE_1", "SIGNATURE_IMAGE_2");
    }

    @Override
    protected void saved(SessionManager session) {
        session.setREG_SignatureCompleted(1);
    }
}
