/*
 * Builds a TextWatcher that reformats an amount field as the user types and mirrors the amount in
 * words into a second TextView. The caller passes both views to the constructor and attaches the
 * result of onTextChangedListener to the amount field. After each edit, commas are stripped and
 * the number is regrouped in US style, and the cursor is moved to the end. Text alignment flips to
 * the end side once the field holds anything.
 */
package tz.co.imarishamaisha.Helper;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyTextWatcher {

    Context context;
    AutoCompleteTextView amount;
    TextView txt_amount_as_String;
    NumberToWords numberToWords = new NumberToWords();

    public CurrencyTextWatcher(Context context, AutoCompleteTextView amount, TextView txt_amount_as_String)
    {
        this.amount = amount;
        this.txt_amount_as_String = txt_amount_as_String;
        this.context = context;
    }

    public TextWatcher onTextChangedListener (){

        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty or whitespace-only text goes back to start alignment; any other text
                // aligns to the end. setTextAlignment needs API 17, hence the version checks.
                if(s.toString().trim().length() == 0){

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        amount.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    }

                }else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        amount.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detaching first stops the setText below from calling afterTextChanged again and
                // looping; it is re-attached at the end on both the success and the failure path.
                amount.removeTextChangedListener(this);
                try {
                    String userInput = s.toString();
                    if(userInput.contains(",")) {
                        userInput = userInput.replaceAll(",", "");
                    }
                    // Empty or non-numeric text throws NumberFormatException here, which jumps to
                    // the catch and leaves the field text as typed.
                    Long parsed = Long.parseLong(userInput);

                    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    // Example: typing "1234567" (or "1,23,4567") strips to "1234567" and is
                    // written back as "1,234,567".
                    decimalFormat.applyPattern("#,###,###,###");

                    String formattedString = decimalFormat.format(parsed);
                    amount.setText(formattedString);
                    // Moving the cursor to the end matters because setText replaces the whole text
                    // and the inserted commas would otherwise leave the cursor in the wrong place.
                    amount.setSelection(amount.getText().length());

                    txt_amount_as_String.setText(numberToWords.convert(Integer.parseInt(userInput)));

                }catch (NumberFormatException  nfe){

                    // Clears the words whenever the input can't be parsed, for example when the
                    // field has just been emptied.
                    txt_amount_as_String.setText("");
                }
                amount.addTextChangedListener(this);
            }
        };
    }
}
