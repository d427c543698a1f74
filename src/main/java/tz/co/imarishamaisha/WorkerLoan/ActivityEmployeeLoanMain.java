/*
 * Employee loan document menu. Its rows come from the two saved upload statuses, and when both are
 * done its button leads on to the loan form.
 */
package tz.co.imarishamaisha.WorkerLoan;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import tz.co.imarishamaisha.ActivitiesCompleteProfile.SectionMenu;
import tz.co.imarishamaisha.Activity_Loan_Final;
import tz.co.imarishamaisha.Adapter.AdapterCompleteEmployeeLoanDetails;
import tz.co.imarishamaisha.R;

/**
 * The employee loan's two documents; once both are sent the button opens the application form
 * for loan type "2".
 */
public class ActivityEmployeeLoanMain extends SectionMenu {

    public ActivityEmployeeLoanMain() {
        super(R.string.loan_worker);
    }

    @Override
    protected int[] statuses() {
        // Each value becomes 1 once that document's upload has been saved.
        return new int[]{session.getEmployeeWorkId(), session.getEmployeeMinBankStatement()};
    }

    @Override
    protected RecyclerView.Adapter adapter(int[] status) {
        return new AdapterCompleteEmployeeLoanDetails(context, getResources().getStringArray(R.array.employee_loan_menu), status);
    }

    @Override
    protected void allDone() {
        // "2" tells Activity_Loan_Final that this is an employee loan application.
        open(new Intent(context, Activity_Loan_Final.class).putExtra("LoanTypeId", "2"));
    }
}
