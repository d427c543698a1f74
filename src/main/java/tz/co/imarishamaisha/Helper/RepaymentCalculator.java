/*
 * Turns a plan code and a loan amount into a repayment message by applying a flat percentage
 * through simpleInterest. simpleInterest formats the total with Currency, and compoundInterest
 * uses the same formatter.
 */
package tz.co.imarishamaisha.Helper;

import java.text.DecimalFormat;

public class RepaymentCalculator {

    public  String InterestBasedOnRepaymentPlan(String plan, String loanAmount){
        String compoundAmount = "", planActual = "";


        // Plans "1", "2" and "3" map to 10%, 15% and 25% over 7, 14 and 30 days; any other code
        // returns the empty string.
        if ("1".equals(plan)){
            compoundAmount = simpleInterest(loanAmount, "10");

            planActual = "Umechagua kurejesha baada ya wiki moja, riba yako ni asilimia 10. Hivyo utatakiwa kurejesha Sh "+ compoundAmount + " siku yoyote kabla ya tarehe " + new TimeConverter().convertAddTime(7);

        } else if ("2".equals(plan)){
            compoundAmount = simpleInterest(loanAmount, "15");

            planActual = "Umechagua kurejesha baada ya wiki mbili, riba yako ni asilimia 15. Hivyo utatakiwa kurejesha Sh "+ compoundAmount + " siku yoyote kabla ya tarehe " + new TimeConverter().convertAddTime(14);

        } else if ("3".equals(plan)){
            compoundAmount = simpleInterest(loanAmount, "25");

            planActual = "Umechagua kurejesha baada ya mwezi mmoja, riba yako ni asilimia 25. Hivyo utatakiwa kurejesha Sh "+ compoundAmount + " siku yoyote kabla ya tarehe " + new TimeConverter().convertAddTime(30);
        }

        return planActual;
    }



    public String simpleInterest(String principal, String Interest){

        // The rate is applied once and the product is rounded up, so 1005 at 10 gives 1105.5 and
        // returns "1,106". Text such as "1,000" throws NumberFormatException.
        float factor = (float) 1 + (Integer.parseInt(Interest)/ (float) 100);

        int YogeYoteYaRiba = (int) Math.ceil(Integer.parseInt(principal) * factor);

        return Currency(YogeYoteYaRiba);
    }

    public String compoundInterest(String principal, String interest, String time, String frequency){

        double factor = 1.0 + (Integer.parseInt(interest)/ (float) 100);

        // Casting before dividing keeps fractional periods, so time 3 with frequency 2 raises the
        // factor to the power 1.5; the final amount is rounded down.
        double periods = (double) Integer.parseInt(time)/Integer.parseInt(frequency);
        double growth = Math.pow(factor ,periods);

        int value = (int) Math.floor(Integer.parseInt(principal) * growth);

        return Currency(value);

    }

    public String Currency(int number){
        DecimalFormat formatter = new DecimalFormat("#,###,###,###");
        formatter.setDecimalSeparatorAlwaysShown(false);

        return formatter.format(number);
    }

}
