/*
 * Uploads the first security picture as LOAN_SECURITY_IMAGE_1, then returns to the personal loan
 * menu after marking that status as 1.
 */
package tz.co.imarishamaisha.PersonalLoan;

import tz.co.imarishamaisha.ActivitiesCompleteProfile.PictureUpload;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class LoanSecurity1 extends PictureUpload {

    public LoanSecurity1() {
        super(R.string.loan_security_1, ActivityPersonalLoanMain.class, "LOAN_SECURITY_IMAGE_1");
    }

    @Override
    protected void saved(SessionManager session) {
        session.setPersonalLoanSecurity1(1);
    }
}
