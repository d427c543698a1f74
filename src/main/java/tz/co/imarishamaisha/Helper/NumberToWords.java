/*
 * Spells a non-negative int below 1,000,000,000 as words taken from the three tables. convert
 * picks a helper by digit count. Each helper splits the decimal string into a leading part and a
 * remainder and emits a scale word plus the words for the leading part. It then joins the
 * remainder through AddNaToConvector, which recurses into convert. Every piece starts with a
 * space, so results carry a leading space.
 */
package tz.co.imarishamaisha.Helper;

public class NumberToWords {
  private static final String[] tensNames = {
      " ",
      " kumi",
      " ishirini",
      " thelathini",
      " arobaini",
      " hamsini",
      " sitini",
      " sabini",
      " themanini",
      " tisini"
  };

  private static final String[] moreNames =
  { " mia",
          " elfu",
          " laki",
          " milioni",
          " billion",
          " trilioni"
  };

  /**
   * Index 0 is empty, so a zero remainder adds nothing and convert(0) returns an empty string.
   */
  private static final String[] numNames = {
      "",
      " moja",
      " mbili",
      " tatu",
      " nne",
      " tano",
      " sita",
      " saba",
      " nane",
      " tisa"
  };

  private String ChiniYaKumi(int number) {
    return numNames[number];
  }

  /**
   * A zero remainder yields the empty numNames[0], so round figures end cleanly; anything else
   * adds " na" plus its own words, e.g. 5 gives " na tano".
   */
  private String AddNaToConvector(int number) {
    String words;
    if (number == 0){
      words = ChiniYaKumi(number);}
    else {
      words = " na" + convert(number);}

    return words;
  }

/**
 * Tens word plus remainder, so 45 traces to " arobaini" + " na tano", and 40 gives " arobaini"
 * alone.
 */
private String ChiniYaMia(int number) {
    int tmpMia = Integer.parseInt(Integer.toString(number).substring(0, 1));
    int mbaki = Integer.parseInt(Integer.toString(number).substring(1));
    String words;
    if (number == 0){
      words = convert(mbaki);
    }else{
      words = tensNames[tmpMia] + AddNaToConvector(mbaki);}

    return words;
  }

  private String ChiniYaElfu(int number) {
    int tmpMia = Integer.parseInt(Integer.toString(number).substring(0, 1));
    // Parsing the substring drops leading zeros, so 305 leaves remainder 5, not "05", giving " mia
    // tatu na tano".
    int mbaki = Integer.parseInt(Integer.toString(number).substring(1));
    return moreNames[0] + ChiniYaKumi(tmpMia) + AddNaToConvector(mbaki);
  }

  private String ChiniYaElfuKumi(int number) {
    int tmpMia = Integer.parseInt(Integer.toString(number).substring(0, 1));
    int mbaki = Integer.parseInt(Integer.toString(number).substring(1));
    return moreNames[1] + ChiniYaKumi(tmpMia) + AddNaToConvector(mbaki);
  }

  private String ChiniYaLaki(int number) {
    // Five digits split as two and three, so 45000 gives " elfu arobaini na tano".
    int tmpMia = Integer.parseInt(Integer.toString(number).substring(0, 2));
    int mbaki = Integer.parseInt(Integer.toString(number).substring(2));
    // The three-digit remainder recurses, so 45300 gives " elfu arobaini na tano na mia tatu".
    return moreNames[1] + ChiniYaMia(tmpMia) + AddNaToConvector(mbaki);
  }

  /**
   * Six digits: 250000 gives " laki mbili" plus the remainder 50000, which becomes " na elfu
   * hamsini".
   */
  private String ChiniYaMilioni(int number) {
    int tmpMia = Integer.parseInt(Integer.toString(number).substring(0, 1));
    int mbaki = Integer.parseInt(Integer.toString(number).substring(1));
    return moreNames[2] + ChiniYaKumi(tmpMia) + AddNaToConvector(mbaki);
  }
  private String ChiniYaMilioni10(int number) {
    int tmpMia = Integer.parseInt(Integer.toString(number).substring(0, 1));
    int mbaki = Integer.parseInt(Integer.toString(number).substring(1));
    return moreNames[3] + ChiniYaKumi(tmpMia) + AddNaToConvector(mbaki);
  }

  private String ChiniYaMilioni100(int number) {
    int tmpMia = Integer.parseInt(Integer.toString(number).substring(0, 2));
    int mbaki = Integer.parseInt(Integer.toString(number).substring(2));
    return moreNames[3] + ChiniYaMia(tmpMia) + AddNaToConvector(mbaki);
  }

  /**
   * ChiniYaElfu spells the first three digits, starting with " mia", before the six-digit
   * remainder.
   */
  private String ChiniYaBilioni(int number) {
    int tmpMia = Integer.parseInt(Integer.toString(number).substring(0, 3));
    int tmpElfu = Integer.parseInt(Integer.toString(number).substring(3));
    return moreNames[3] + ChiniYaElfu(tmpMia) + AddNaToConvector(tmpElfu);
  }

public String convert(int number) {

    // Negative input takes this branch and indexes numNames out of range, throwing
    // ArrayIndexOutOfBoundsException.
    if (number < 10){
      //single digit
      return ChiniYaKumi(number);
    }else if (number < 100){
      // 2 digit
      return ChiniYaMia(number);
    }else if (number < 1000){
      //3 digit
      return ChiniYaElfu(number);
    }else if (number < 10000){
      //4 digit
      return ChiniYaElfuKumi(number);
    }else if (number < 100000){
      //5 digit
      return ChiniYaLaki(number);
    }else if (number < 1000000){
      //6 digit
      return ChiniYaMilioni(number);
    }else if (number < 10000000){
      //7 digit
      return ChiniYaMilioni10(number);
    }else if (number < 100000000){
      //8 digit
      return ChiniYaMilioni100(number);
    }else if (number < 1000000000){
      //9 digit
      return ChiniYaBilioni(number);
    }

  // Values of one billion or more fall through to a single space.
  return " ";
}

}
