/*
 * Checks that NumberToWords spells amounts out in Swahili across tens, hundreds, thousands and
 * millions, with each result starting with a space and zero giving an empty string.
 */
package tz.co.imarishamaisha;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tz.co.imarishamaisha.Helper.NumberToWords;

public class NumberToWordsTest {

    @Test
    public void spellsTheExamplesOfItsComments() {
        NumberToWords n = new NumberToWords();
        assertEquals("", n.convert(0));
        assertEquals(" ishirini", n.convert(20));
        assertEquals(" mia tatu na tano", n.convert(305));
        assertEquals(" elfu arobaini na tano", n.convert(45000));
        assertEquals(" elfu kumi na mia tano", n.convert(10500));
        assertEquals(" milioni mia moja", n.convert(100000000));
        assertEquals(" ", n.convert(1000000000));
    }
}
