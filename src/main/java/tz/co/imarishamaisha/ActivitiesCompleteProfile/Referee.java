/*
 * Form for two referees, each with a name and a phone number; both PHONE_NO fields get phone
 * keypads, and success marks the sixth profile row done.
 */
package tz.co.imarishamaisha.ActivitiesCompleteProfile;

import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class Referee extends ProfileForm {

    public Referee() {
        super(R.string.profile_referee, ImarishaConstants.SAVE_REFEREE_URL, R.array.hints_referee,
                "REFEREE_1_NAMES", "REFEREE_1_PHONE_NO", "REFEREE_2_NAMES", "REFEREE_2_PHONE_NO");
    }

    @Override
    protected void saved(SessionManager session) {
        session.setREG_RefereeCompleted(1);
    }
}
