/*
 * Builds the profile menu from nine session flags. When the menu's button is pressed, it records
 * the finished profile and moves to LoanHome, closing this screen.
 */
package tz.co.imarishamaisha.ActivitiesCompleteProfile;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import tz.co.imarishamaisha.Adapter.AdapterCompletePlofile;
import tz.co.imarishamaisha.LoanHome;
import tz.co.imarishamaisha.R;

/**
 * The profile's nine sections in AdapterCompletePlofile's order; once all are done the button
 * marks the basic profile complete and goes on to LoanHome.
 */
public class CompleteProfileMain extends SectionMenu {

    public CompleteProfileMain() {
        super(R.string.profile_title);
    }

    @Override
    protected int[] statuses() {
        // The order must match the rows of the profile_menu string array, since the adapter pairs
        // each title with the status at the same index; SectionMenu shows the continue button only
        // if all nine are 1.
        return new int[]{session.getREG_PhoneNumberCompleted(), session.getREG_PersonalDetailsCompleted(),
                session.getREG_ResidentInfoCompleted(), session.getREG_AlternativeContacts(),
                session.getREG_EmploymentInfo(), session.getREG_RefereeCompleted(),
                session.getREG_PassportCompleted(), session.getREG_IdentityCardsCompleted(),
                session.getREG_SignatureCompleted()};
    }

    @Override
    protected RecyclerView.Adapter adapter(int[] status) {
        return new AdapterCompletePlofile(context, getResources().getStringArray(R.array.profile_menu), status);
    }

    @Override
    protected void allDone() {
        // Set before leaving, so ActivityAppStart sends the next launch straight to LoanHome.
        session.setREG_BasicProfileCompleted(true);
        open(new Intent(context, LoanHome.class));
        finish();
    }
}
