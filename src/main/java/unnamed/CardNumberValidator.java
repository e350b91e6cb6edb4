package unnamed;

/**
 * provides functionality to verify the
 * given digit of a credit card
 *
 */
public class CardNumberValidator {

    private static final int MIN_DIGITS = 15;
    private static final int MAX_DIGITS = 16;

    /**
     * validates a given credit card number using
     * the luhn algorithm
     *
     * @param cardNumber - the card digits to validate
     * @return - true if its a valid card number, false if not
     */
    static public boolean isValidCardNumber(String cardNumber) {
        boolean valid = false;

        try {
            // A null number throws here; the catch below turns that into false. Only 15 or 16
            // characters are accepted.
            boolean lengthOk = (cardNumber.length() >= MIN_DIGITS && cardNumber.length() <= MAX_DIGITS);
            if(lengthOk) {
                // convert the card number to an array
                int[] ints = new int[cardNumber.length()];
                for(int i=0; i<cardNumber.length(); i++) {
                    // Any non-digit character makes parseInt throw, which also yields false.
                    ints[i] = Integer.parseInt(""+cardNumber.charAt(i));
                }

                // multiply each second digit by two
                // and substract 9 if its greater than 9
                for(int i=cardNumber.length()-2; i>=0; i-=2) {
                    int j = ints[i] * 2;
                    // For j from 10 to 18 this equals j-9, the digit sum; 14 becomes 5.
                    if(j >= 10) j = j - 10 + j/10;
                    ints[i] = j;
                }

                // calculate the sum
                int sum = 0;
                for(int i=0; i<cardNumber.length(); i++) {
                    sum += ints[i];
                }

                // the number is valid if the sum is divisible by 10
                valid = (sum % 10 == 0);
            } else {
                // too few or too many digits make an invalid card
                valid = false;
            }
        } catch(Exception e) {
            valid = false;
        }
        return valid;
    }
}
