/*
 * Personal loan document menu. Its rows come from the three saved upload statuses, and when all of
 * them are done its button leads on to the loan form.
 */
package tz.co.imarishamaisha.PersonalLoan;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import tz.co.imarishamaisha.ActivitiesCompleteProfile.SectionMenu;
import tz.co.imarishamaisha.Activity_Loan_Final;
import tz.co.imarishamaisha.Adapter.AdapterCompletePersonalLoanDetails;
import tz.co.imarishamaisha.R;

/**
 * The personal loan's three documents; once all are sent the button opens the application form
 * for loan type "1".
 */
public class ActivityPersonalLoanMain extends SectionMenu {

    public ActivityPersonalLoanMain() {
        super(R.string.loan_personal);
    }

    @Override
    protected int[] statuses() {
        // Each value turns to 1 when License, LoanSecurity1 or LoanSecurity2 saves its picture.
        return new int[]{session.getPersonalLoanLicense(), session.getPersonalLoanSecurity1(),
                session.getPersonalLoanSecurity2()};
    }

    @Override
    protected RecyclerView.Adapter adapter(int[] status) {
        return new AdapterCompletePersonalLoanDetails(context, getResources().getStringArray(R.array.personal_loan_menu), status);
    }

    @Override
    protected void allDone() {
        // "1" tells Activity_Loan_Final that this is a personal loan application.
        open(new Intent(context, Activity_Loan_Final.class).putExtra("LoanTypeId", "1"));
    }
}
