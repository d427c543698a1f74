/*
 * Uploads the licence picture as LICENSE_IMAGE, then returns to the personal loan menu after
 * marking the licence status as 1.
 */
package tz.co.imarishamaisha.PersonalLoan;

import tz.co.imarishamaisha.ActivitiesCompleteProfile.PictureUpload;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class License extends PictureUpload {

    public License() {
        super(R.string.loan_license, ActivityPersonalLoanMain.class, "LICENSE_IMAGE");
    }

    @Override
    protected void saved(SessionManager session) {
        session.setPersonalLoanLicense(1);
    }
}
