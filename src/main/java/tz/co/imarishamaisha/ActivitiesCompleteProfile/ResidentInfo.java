/*
 * Three-field residence form posted to SAVE_RESIDENT_INFO with RESIDENCE, POPULAR_PLACE_NAME and
 * HERE_SINCE; success marks the third profile row done.
 */
package tz.co.imarishamaisha.ActivitiesCompleteProfile;

import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class ResidentInfo extends ProfileForm {

    public ResidentInfo() {
        super(R.string.profile_residence, ImarishaConstants.SAVE_RESIDENT_INFO, R.array.hints_residence,
                "RESIDENCE", "POPULAR_PLACE_NAME", "HERE_SINCE");
    }

    @Override
    protected void saved(SessionManager session) {
        session.setREG_ResidentInfoCompleted(1);
    }
}
