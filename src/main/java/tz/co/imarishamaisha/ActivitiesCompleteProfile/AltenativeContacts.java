/*
 * Profile form with a single field, ALTERNATIVE_PHONE, which ProfileForm gives a phone keypad
 * because the name contains PHONE; it posts to SAVE_ALTERNATIVE_CONTACTS_URL.
 */
package tz.co.imarishamaisha.ActivitiesCompleteProfile;

import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class AltenativeContacts extends ProfileForm {

    public AltenativeContacts() {
        super(R.string.profile_alternative, ImarishaConstants.SAVE_ALTERNATIVE_CONTACTS_URL, R.array.hints_alternative,
                "ALTERNATIVE_PHONE");
    }

    @Override
    protected void saved(SessionManager session) {
        // Marks the fourth of CompleteProfileMain's nine statuses as done.
        session.setREG_AlternativeContacts(1);
    }
}
