/*
 * Uploads the second security picture as LOAN_SECURITY_IMAGE_2, then returns to the personal loan
 * menu after marking that status as 1.
 */
package tz.co.imarishamaisha.PersonalLoan;

import tz.co.imarishamaisha.ActivitiesCompleteProfile.PictureUpload;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class LoanSecurity2 extends PictureUpload {

    public LoanSecurity2() {
        super(R.string.loan_security_2, ActivityPersonalLoanMain.class, "LOAN_SECURITY_IMAGE_2");
    }

    @Override
    protected void saved(SessionManager session) {
        session.setPersonalLoanSecurity2(1);
    }
}
