/*
 * Four-field names form posted to SAVE_NAMES_URL; hints_personal needs at least four entries, and
 * all four fields must be filled, since ProfileForm rejects blanks.
 */
package tz.co.imarishamaisha.ActivitiesCompleteProfile;

import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class PersonalDetails extends ProfileForm {

    public PersonalDetails() {
        super(R.string.profile_personal, ImarishaConstants.SAVE_NAMES_URL, R.array.hints_personal,
                "FNAME", "MNAME", "LNAME", "OTHER_NAME");
    }

    @Override
    protected void saved(SessionManager session) {
        session.setREG_PersonalDetailsCompleted(1);
    }
}
