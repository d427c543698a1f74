/*
 * Uploads the employee loan's work ID picture under the WORK_ID_IMAGE field, returns to
 * ActivityEmployeeLoanMain, and its saved hook sets the session's work ID flag to 1.
 */
package tz.co.imarishamaisha.WorkerLoan;

import tz.co.imarishamaisha.ActivitiesCompleteProfile.PictureUpload;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class WorkId extends PictureUpload {

    public WorkId() {
        super(R.string.loan_work_id, ActivityEmployeeLoanMain.class, "WORK_ID_IMAGE");
    }

    @Override
    protected void saved(SessionManager session) {
        session.setEmployeeWorkId(1);
    }
}
