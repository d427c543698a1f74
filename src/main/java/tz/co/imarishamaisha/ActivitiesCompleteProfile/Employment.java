/*
 * Profile form with one field, WORK_JOB, posted to SAVE_EMPLOYMENT_URL; on success it sets the
 * employment status, the fifth of the profile menu's nine.
 */
package tz.co.imarishamaisha.ActivitiesCompleteProfile;

import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class Employment extends ProfileForm {

    public Employment() {
        super(R.string.profile_employment, ImarishaConstants.SAVE_EMPLOYMENT_URL, R.array.hints_employment,
                "WORK_JOB");
    }

    @Override
    protected void saved(SessionManager session) {
        session.setREG_EmploymentInfo(1);
    }
}
