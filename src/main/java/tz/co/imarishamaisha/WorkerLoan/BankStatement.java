/*
 * Uploads the bank statement picture as BANK_STATEMENT, then returns to the employee loan menu
 * after marking that status as 1.
 */
package tz.co.imarishamaisha.WorkerLoan;

import tz.co.imarishamaisha.ActivitiesCompleteProfile.PictureUpload;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class BankStatement extends PictureUpload {

    public BankStatement() {
        super(R.string.loan_bank_statement, ActivityEmployeeLoanMain.class, "BANK_STATEMENT");
    }

    @Override
    protected void saved(SessionManager session) {
        session.setEmployeeMinBankStatement(1);
    }
}
