/*
 * Checks RepaymentCalculator's formatted amounts with no backend involved: the rounding of both
 * interest formulas, and the Swahili repayment sentence built for each plan id.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tz.co.imarishamaisha.Helper.RepaymentCalculator;
import tz.co.imarishamaisha.Helper.TimeConverter;

@RunWith(RobolectricTestRunner.class)
public class RepaymentCalculatorTest {
    RepaymentCalculator calc = new RepaymentCalculator();

    @Test
    public void simpleInterestRoundsUpAndCompoundRoundsDown() {
        // 50000 at 10% gives 55,000. 1001 at 15% gives 1151.15, which is shown rounded up as
        // 1,152.
        assertEquals("55,000", calc.simpleInterest("50000", "10"));
        assertEquals("1,152", calc.simpleInterest("1001", "15"));
        assertEquals("1,210", calc.compoundInterest("1000", "10", "2", "1"));
        assertEquals("1,048", calc.compoundInterest("1000", "10", "1", "2"));
    }

    @Test
    public void eachPlanNamesItsInterestTotalAndDateAndAnUnknownPlanGivesNothing() {
        String monthly = calc.InterestBasedOnRepaymentPlan("3", "1000");
        // Plan "3" charges 25%, so 1000 becomes 1,250, and the sentence ends with the date
        // TimeConverter gives 30 days ahead.
        assertTrue(monthly.contains("asilimia 25. Hivyo utatakiwa kurejesha Sh 1,250 siku"));
        assertTrue(monthly.endsWith(new TimeConverter().convertAddTime(30)));
        assertTrue(calc.InterestBasedOnRepaymentPlan("2", "1000").contains("asilimia 15. Hivyo utatakiwa kurejesha Sh 1,150 "));
        // A plan id the calculator does not handle, or a null id, yields an empty string.
        assertEquals("", calc.InterestBasedOnRepaymentPlan("4", "1000"));
        assertEquals("", calc.InterestBasedOnRepaymentPlan(null, "1000"));
    }
}
