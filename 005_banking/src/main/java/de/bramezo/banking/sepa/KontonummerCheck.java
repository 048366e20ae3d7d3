/*
 * Validates German account numbers against a numbered check-digit procedure. The public entry
 * point turns the account number into a digit array, plus the bank code for procedures 52, 53, B6
 * and C0, and hands it to a private valid_XX routine; for most codes that routine is found by
 * reflection and cached by code. Each routine computes a check digit from weighted digits, mostly
 * through multiplyFromRight, quersummen, sum or the modulusN_right helpers, and compares it with
 * the digit at a fixed offset from the right. These helpers overwrite digits in place, so routines
 * that try several variants run them on clones of the digits. Unknown codes and any failure during
 * checking surface as IllegalArgumentException.
 */
package de.bramezo.banking.sepa;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is a Java implementation of the validation procedures for "Kontonummern" used in
 * Germany
 */
public class KontonummerCheck {
	/**
	 * Reflection cache from procedure code to its valid_XX method. It is filled the first time
	 * each code takes the reflective branch, so later calls skip getDeclaredMethod; codes 52, 53,
	 * B6 and C0 never enter it.
	 */
	private static Map<String, Method> methods = new HashMap<String, Method>();
	/**
	 * Checks the validation of a given number
	 * @param blz the bank code, needed by some "Prüfverfahren"
	 * @param ktoNr the account number to validate
	 * @param pruefverfahren the "Prüfverfahren" to be used
	 * @return true if the number is valid for the given "Prüfverfahren" false otherwise
	 */
	public static boolean valid(String blz, String ktoNr, String pruefverfahren) {
		boolean valid = false;
		// Each character minus 48 ('0') gives its digit, so "0123" becomes [0,1,2,3]. Leading
		// zeros are kept, and each call builds a fresh array, which the chosen routine may
		// overwrite.
		int []splitNumbers = new int[ktoNr.length()];
		for (int i = 0; i < splitNumbers.length; i++) {
			splitNumbers[i] = ktoNr.charAt(i)-48;
		}
		try {
			// These four procedures also need the bank code and take two int[] parameters, so the
			// one-argument reflective lookup below cannot find them and they are dispatched by
			// name here.
			if ("52".equals(pruefverfahren)) {
				int []blzSplit = new int[blz.length()];
				for (int i = 0; i < blzSplit.length; i++) {
					blzSplit[i] = blz.charAt(i)-48;
				}
				valid = valid_52(blzSplit, splitNumbers);
			} else
			if ("53".equals(pruefverfahren)) {
				int []blzSplit = new int[blz.length()];
				for (int i = 0; i < blzSplit.length; i++) {
					blzSplit[i] = blz.charAt(i)-48;
				}
				valid = valid_53(blzSplit, splitNumbers);
			} else
			if ("B6".equals(pruefverfahren)) {
				int []blzSplit = new int[blz.length()];
				for (int i = 0; i < blzSplit.length; i++) {
					blzSplit[i] = blz.charAt(i)-48;
				}
				valid = valid_B6(blzSplit, splitNumbers);
			} else
			if ("C0".equals(pruefverfahren)) {
				int []blzSplit = new int[blz.length()];
				for (int i = 0; i < blzSplit.length; i++) {
					blzSplit[i] = blz.charAt(i)-48;
				}
				valid = valid_C0(blzSplit, splitNumbers);
			} 
			else {
				// Every other code maps to a static method named "valid_" plus the code, taking
				// one int[]. An unknown code, including null (which gives "valid_null"), makes
				// getDeclaredMethod throw NoSuchMethodException.
				Method m = methods.get(pruefverfahren);
				if (m == null) {
					m = KontonummerCheck.class.getDeclaredMethod("valid_" + pruefverfahren, int[].class);
					methods.put(pruefverfahren, m);
				}
				// The receiver is null because the routines are static, and the Boolean result is
				// unboxed.
				valid = ((Boolean)m.invoke(null, splitNumbers)).booleanValue();
			}
			return valid;
		}
		catch (NoSuchMethodException ex) {
			throw new IllegalArgumentException("Ungültiges Prüfverfahren", ex);
		}
		catch (Exception ex) {
			// Any other failure becomes an IllegalArgumentException with the cause kept. This
			// includes exceptions thrown inside a routine, which arrive wrapped by invoke, and
			// exceptions from the four direct calls.
			throw new IllegalArgumentException("Unable to check", ex);
		}
	}
	
	//------------------------------------------------------------------------------- 
	//------------------------------------------------------------------------------- 
	// Algoritmen
	//------------------------------------------------------------------------------- 
	//------------------------------------------------------------------------------- 
	
	private static int[] prefixZeros(int []array, int length) {
		// Left-pads with zeros, e.g. [1,2] to length 4 gives [0,0,1,2]. When the length already
		// matches, the same array is returned, so a caller that then mutates it also changes its
		// input; an array longer than length makes arraycopy throw.
		if (array.length == length) {
			return array;
		}
		int []extended = new int[length];
		System.arraycopy(array, 0, extended, length-array.length, array.length);
		return extended;
	}
	
	private static int[] postfixZeros(int []array, int length) {
		// Right-pads with zeros, e.g. [1,2] to length 4 gives [1,2,0,0]. Routines use it to retry
		// a number as if trailing zeros followed it, and it returns the same array when the length
		// already matches.
		if (array.length == length) {
			return array;
		}
		int []extended = new int[length];
		System.arraycopy(array, 0, extended, 0, array.length);
		return extended;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_00(int []number) {
		// Modulus 10 with weights 2,1,2,... running left from the digit before the last, products
		// reduced to their digit sums, check digit last. For 0000000182: 8*2=16 gives 7, plus
		// 1*1=1, sum 8, check digit 10-8=2.
		return modulus10_right_quersummen(number, new int[]{2,1,2,1,2,1,2,1,2}, 1);
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_01(int []number) {
		// Weights 3,7,1 repeat from the right with plain products. The check digit is 10 minus the
		// last digit of the sum, with 10 mapped to 0.
		int sum = multiplyFromRight(number, new int[]{3,7,1,3,7,1,3,7,1}, 1);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_02(int []number) {
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,8,9,2}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			// Remainder 1 gives 10, which becomes -1 so that no digit can match and the number is
			// rejected.
			pruefziffer = -1;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_03(int []number) {
		int sum = multiplyFromRight(number, new int[]{2,1,2,1,2,1,2,1,2}, 1);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 
	// Modulus 11 Methode 2 Modul 11 Wichtung 2, 3, 4, 5, 6 und 7; mit Ausnahmeregelung
	//------------------------------------------------------------------------------- 

	private final static boolean valid_04(int []number) {
		// Same scheme as procedure 02, but the weights 2 to 7 repeat.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,2,3,4}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = -1;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_05(int []number) {
		// Weights 7,3,1 repeating, otherwise as procedure 01.
		int sum = multiplyFromRight(number, new int[]{7,3,1,7,3,1,7,3,1}, 1);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 
	// Modulus 11 Methode 2 Wichtung 2-7 mit Ausnahme
	//------------------------------------------------------------------------------- 

	private final static boolean valid_06(int []number) {
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,2,3,4}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			// Unlike procedure 04, a computed 10 (remainder 1) is accepted as check digit 0.
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 
	// Modulus 11, Methode "(g,h,i) mit Ausnahme"
	//------------------------------------------------------------------------------- 

	private final static boolean valid_07(int []number) {
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,8,9,10}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		// Remainder 10 gives 1 and is rejected through -1. Remainder 1 gives 10, which no digit
		// equals, so both remainders fail.
		if (pruefziffer == 1) {
			pruefziffer = -1;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 
	// Modulus 10 Methode 1 bzw. 2 (wird aus dem Automatismus ermittelt) mit Ausnahme
	//------------------------------------------------------------------------------- 

	private final static boolean valid_08(int []number) {
		// Numbers of at most five digits whose first digit is below 6 pass without a check.
		if (number.length <= 5 && number[0] < 6) {
			return true;
		}
		// Methode 1
		int sum = multiplyFromRight(number, new int[]{2,1,2,1,2,1,2,1,2}, 1);
		//Methode 2
		quersummen(number);
		// The product sum is replaced. After the products are reduced to digit sums, every element
		// before the check digit is added, including unweighted leading ones.
		sum = sum(number, number.length-1);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_09(int []number) {
		// No check digit: every number is accepted.
		return true;
	}

	//------------------------------------------------------------------------------- 
	// Modulus 11 Methode 1 mit der Ausnahmeregelung Rest = 0, rest = 10,
	//------------------------------------------------------------------------------- 

	private final static boolean valid_10(int []number) {
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,8,9,10}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 
	// Modulus 11 Methode 4
	//------------------------------------------------------------------------------- 

	private final static boolean valid_11(int []number) {
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,8,9,10}, 1);
		// Remainder 1 gives 10 and is replaced by 9. Remainder 0 gives 11, which never equals a
		// digit, so such numbers fail.
		int pruefziffer = 11-(sum%11);
		if (pruefziffer == 10) {
			pruefziffer = 9;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_13(int []number) {
		// With more than eight digits the check digit is read third from the right, otherwise
		// last. num keeps the digits because the first attempt overwrites number.
		int startindex = 1;
		int []num = number.clone();
		if (number.length > 8) {
			startindex = 3;
		}
		multiplyFromRight(number, new int[]{2,1,2,1,2,1}, startindex);
		quersummen(number);
		// Adds every element left of the check digit, so unweighted leading digits count once.
		int sum = sum(number, number.length-startindex);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		boolean valid = pruefziffer == number[number.length-startindex];
		if (!valid) {
			// try to fill up with 0 to 10 digits
			number = num;
			// Retry as if two zeros followed the number, keeping at most the last ten digits. E.g.
			// 12345678 becomes 1234567800, and the check digit read at index 7 is the original
			// last digit 8.
			number = postfixZeros(number, number.length+2);
			if (number.length > 10) {
				number = Arrays.copyOfRange(number, number.length-10, number.length);
			}
			startindex = 3;
			multiplyFromRight(number, new int[]{2,1,2,1,2,1}, startindex);
			quersummen(number);
			sum = sum(number, number.length-startindex);
			pruefziffer = 10-sum%10;
			if (pruefziffer == 10) {
				pruefziffer = 0;
			}
			valid = pruefziffer == number[number.length-startindex];
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 
	// Modulus 11 Methode 3
	//------------------------------------------------------------------------------- 

	private final static boolean valid_14(int []number) {
		// Pads to ten digits and weights only the six digits before the check digit with 2 to 7.
		// Remainder 1 yields -1, which rejects the number.
		number = prefixZeros(number, 10);
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = -1;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 
	// Modulus 11 Methode 3 Kontonuntersystem
	//------------------------------------------------------------------------------- 

	private final static boolean valid_15(int []number) {
		number = prefixZeros(number, 10);
		// Only the four digits before the check digit count, weighted 2,3,4,5, and a computed 10
		// becomes 0.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_16(int []number) {
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,2,3,4}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		// Remainder 1 is handled separately: the number passes when the check digit equals the
		// digit before it (that element already holds it times 2), and otherwise only with check
		// digit 0.
		if (rest == 1) {
			if (number[number.length-1]*2 == number[number.length-2]) {
				return true;
			} else {
				pruefziffer = 0;
			}
		}
		return pruefziffer == number[number.length-1];
	}
	
	//------------------------------------------------------------------------------- 

	private final static boolean valid_17(int []number) {
		number = prefixZeros(number, 10);
		// After padding to ten digits, positions 6 down to 1 get weights 2,1,2,1,2,1. The check
		// digit sits at position 7.
		multiplyFromRight(number, new int[]{2,1,2,1,2,1},3);
		quersummen(number);
		// Sums positions 1 to 6 after the digit sums, subtracts 1 and takes the remainder mod 11.
		// A digit sum of 23 gives 22, remainder 0 and check digit 0; 25 gives 24, remainder 2 and
		// check digit 8.
		int sum = sum(number, 1, 7);
		sum--;
		int rest = sum%11;
		int pruefziffer = 10-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-3];
	}
	
	//------------------------------------------------------------------------------- 

	private final static boolean valid_18(int []number) {
		// Weights 3,9,7,1 repeating, plain products, mod 10.
		int sum = multiplyFromRight(number, new int[]{3,9,7,1,3,9,7,1,3}, 1);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_19(int []number) {
		// Weights 2 to 9, with weight 1 on the ninth digit before the check digit.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,8,9,1}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_20(int []number) {
		// Weights 2 to 9, with weight 3 on the ninth digit before the check digit.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,8,9,3}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_21(int []number) {
		int sum = multiplyFromRight(number, new int[]{2,1,2,1,2,1,2,1,2}, 1);
		quersummen(number);
		sum = sum(number, number.length-1);
		// The total is reduced by repeated digit sums to one digit, e.g. 38 gives 11 and then 2.
		// The check digit is 10 minus that digit (8 here), with 10 mapped to 0.
		while (sum > 9) {
			sum = quersumme(sum);
		}
		int pruefziffer = 10-sum;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_22(int []number) {
		int sum = multiplyFromRight(number, new int[]{3,1,3,1,3,1,3,1,3}, 1);
		// Only the units digit of each product is kept before all digits left of the check digit
		// are summed, e.g. 9*3=27 counts as 7.
		for (int i = 0; i < number.length; i++) {
			if (number[i] > 9) {
				number[i] = number[i] % 10;
			}
		}
		sum = sum(number, number.length-1);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_23(int []number) {
		number = prefixZeros(number, 10);
		// After padding to ten digits, positions 5 down to 0 get weights 2 to 7, and the check
		// digit is position 6.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7}, 4);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (rest == 1) {
			// For remainder 1, number[5] already holds the sixth digit doubled, so the number
			// passes when the sixth and seventh digits are equal. Otherwise only check digit 0 is
			// accepted.
			if (number[5] == number[6]*2) {
				return true;
			} else {
				pruefziffer = 0;
			}
		}
		return pruefziffer == number[6];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_24(int []number) {
		int []weights = new int[]{1, 2, 3, 1, 2, 3, 1, 2, 3};
		int startIndex = 0;
		// Ten-digit numbers starting with 3 to 6 drop their first digit, and those starting with 9
		// drop their first three. The zeroed digits then count as leading zeros.
		if (number.length == 10 && number[0] >= 3 && number[0] <= 6) {
			number[0] = 0;
		}
		if (number.length == 10 && number[0] == 9) {
			number[0] = 0;
			number[1] = 0;
			number[2] = 0;
		}
		// Weighting starts at the first nonzero digit. An all-zero number skips the loop, sums to
		// 0 and passes, because its last digit is 0.
		while (startIndex < number.length && number[startIndex] == 0) {
			startIndex++;
		}
		int i = startIndex;
		int c = 0;
		while (i < number.length-1) {
			// Each digit becomes (digit*w + w) mod 11, with w cycling 1,2,3 from that first
			// nonzero digit; e.g. 4 with weight 3 gives 15 mod 11 = 4. The check digit is the last
			// digit of the total.
			number[i] = ((number[i] * weights[c]) + weights[c]) % 11;
			i++;
			c++;
		}
		int sum = sum(number, number.length-1);
		int pruefziffer = sum % 10;
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_25(int []number) {
		// Eight weights 2 to 9, so at most eight digits before the check digit are used.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,8,9,}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_26(int []number) {
		int index = 3;
		// When the first two digits are zero, the check digit is the last one; otherwise it is
		// third from the right. In both cases the seven digits left of it get weights 2 to 7 and
		// then 2.
		if (number[0]==0 && number[1]==0) {
			index = 1;
		}
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,2}, index);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-index];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_27(int []number) {
		// Numbers shorter than ten digits use procedure 00, and ten-digit ones use procedure 29.
		if (number.length < 10) {
			return valid_00(number);
		}
		else {
			return valid_29(number);
		}
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_28(int []number) {
		// The check digit is third from the right, and the seven digits before it get weights 2 to
		// 8. Remainders 0 and 1 both give check digit 0.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,8}, 3);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (rest == 1) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-3];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_29(int []number) {
		number = prefixZeros(number, 10);
		int line1[] = new int[]{0,1,5,9,3,7,4,8,2,6};
		int line2[] = new int[]{0,1,7,6,9,8,3,2,5,4};
		int line3[] = new int[]{0,1,8,4,6,2,9,5,7,3};
		int line4[] = new int[]{0,1,2,3,4,5,6,7,8,9};
		// After padding to ten digits, each of the first nine digits is looked up in one of four
		// tables, cycling line1, line4, line3, line2 from position 0, and the looked-up values are
		// summed. line4 maps each digit to itself.
		int sum = line1[number[0]];
		sum += line4[number[1]];
		sum += line3[number[2]];
		sum += line2[number[3]];
		sum += line1[number[4]];
		sum += line4[number[5]];
		sum += line3[number[6]];
		sum += line2[number[7]];
		sum += line1[number[8]];
		// The check digit at position 9 is 10 minus the last digit of the sum, with 10 becoming 0.
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[9];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_30(int []number) {
		// Weights run from the left, and the zeros drop positions 1 to 4. Only position 0 and
		// positions 5 to 8 count, as plain products, and the result is compared with the last
		// digit.
		int sum = multiplyFromLeft(number, new int[] {2,0,0,0,0,1,2,1,2}, 0);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_31(int []number) {
		// Weights 9 down to 1 from the right. The remainder mod 11 itself is the check digit, so
		// remainder 10 always fails.
		int sum = multiplyFromRight(number, new int[]{9,8,7,6,5,4,3,2,1}, 1);
		int pruefziffer = sum%11;
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_32(int []number) {
		// Only the six digits before the check digit count, weighted 2 to 7.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_33(int []number) {
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_34(int []number) {
		// The check digit is third from the right, and the seven digits before it are weighted
		// 2,4,8,5,10,9,7. Remainders 0 and 1 give 0.
		int sum = multiplyFromRight(number, new int[]{2,4,8,5,10,9,7}, 3);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (rest == 1) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-3];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_35(int []number) {
		int []num = number.clone();
		// num keeps the original digits because the second-to-last element is overwritten with its
		// product.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,8,9,10}, 1);
		int pruefziffer = sum%11;
		// Remainder 10 has no matching digit, so the number passes only when its last two digits
		// are equal.
		if (pruefziffer == 10) {
			return num[num.length-1] == num[num.length-2];
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_36(int []number) {
		// Weights 2,4,8,5 on four digits. Procedures 37 to 40 extend this sequence with 10, 9, 7,
		// 3 and 6.
		int sum = multiplyFromRight(number, new int[]{2,4,8,5}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_37(int []number) {
		int sum = multiplyFromRight(number, new int[]{2,4,8,5,10}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_38(int []number) {
		int sum = multiplyFromRight(number, new int[]{2,4,8,5,10,9}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_39(int []number) {
		int sum = multiplyFromRight(number, new int[]{2,4,8,5,10,9,7}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_40(int []number) {
		int sum = multiplyFromRight(number, new int[]{2,4,8,5,10,9,7,3,6}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_41(int []number) {
		// When the seventh digit from the right is 9, only the six digits from there to just
		// before the check digit count; otherwise procedure 00 is used.
		if (number.length > 6 && number[number.length-7]==9) {
			int sum = multiplyFromRight(number, new int[]{2,1,2,1,2,1}, 1);
			quersummen(number);
			// The sum covers exactly the six weighted positions, length-7 to length-2.
			sum = sum(number, number.length-7, number.length-1);
			int pruefziffer = 10-sum%10;
			if (pruefziffer == 10) {
				pruefziffer = 0;
			}
			return pruefziffer == number[number.length-1];
		}
		else {
			return valid_00(number);
		}
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_42(int []number) {
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,8,9}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_43(int []number) {
		// Weights 1 to 9 from the right with plain products. The check digit is 10 minus the last
		// digit of the sum.
		int sum = multiplyFromRight(number, new int[]{1,2,3,4,5,6,7,8,9}, 1);
		int rest = sum%10;
		int pruefziffer = 10-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_44(int []number) {
		// The trailing zero weights clear every digit beyond the fifth before the check digit, so
		// only five digits count.
		int sum = multiplyFromRight(number, new int[]{2,4,8,5,10,0,0,0,0}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_45(int []number) {
		// Only numbers of ten or more digits with a nonzero first digit and a fifth digit other
		// than 1 are checked, using procedure 00. All others pass.
		if (number.length >= 10 && number[0] != 0 && number[4] != 1) {
			return valid_00(number);
		}
		return true;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_46(int []number) {
		// The check digit is third from the right, with the five digits before it weighted 2 to 6.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6}, 3);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-3];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_47(int []number) {
		// The check digit is second from the right, with the five digits before it weighted 2 to
		// 6.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6}, 2);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-2];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_48(int []number) {
		// The check digit is second from the right, with the six digits before it weighted 2 to 7.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7}, 2);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-2];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_49(int []number) {
		boolean valid = false;
		// Procedure 00 runs on a copy, so procedure 01 still sees the unmodified digits.
		int []num = number.clone();
		valid = valid_00(num);
		if (!valid) {
			valid = valid_01(number);
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_50(int []number) {
		boolean valid = false;
		int []num = number.clone();
		// The check digit is fourth from the right, with the six digits before it weighted 2 to 7.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7}, 4);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		valid = pruefziffer == number[number.length-4];
		// Numbers of at most seven digits are retried recursively with three zeros appended. A
		// four-digit number is tried as 4, 7 and 10 digits; the growth by three per call ends the
		// recursion.
		if (!valid && number.length <= 7) {
			num = postfixZeros(num, num.length+3);
			valid = valid_50(num);
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_51(int []number) {
		boolean valid = false;
		// If the eighth digit from the right is 9, two modulus 11 variants with weights 2 to 8 and
		// 2 to 10 are tried, and remainders 0 and 1 give 0.
		if (number.length >= 8 && number[number.length-8] == 9) {
			int []num = number.clone();
			int sum = multiplyFromRight(num, new int[]{2,3,4,5,6,7,8}, 1);
			int rest = sum%11;
			int pruefziffer = 11-rest;
			if (rest <= 1) {
				pruefziffer = 0;
			}
			valid = pruefziffer == num[num.length-1];
			if (!valid) {
				num = number.clone();
				sum = multiplyFromRight(num, new int[]{2,3,4,5,6,7,8,9,10}, 1);
				rest = sum%11;
				pruefziffer = 11-rest;
				if (rest <= 1) {
					pruefziffer = 0;
				}
				valid = pruefziffer == num[num.length-1];
			}
		}
		else {
			// Otherwise up to three variants run, each on a fresh clone because multiplyFromRight
			// overwrites digits: weights 2 to 7 mod 11, weights 2 to 6 mod 11, and weights 2 to 6
			// mod 7.
			int []num = number.clone();
			int sum = multiplyFromRight(num, new int[] {2, 3, 4, 5, 6, 7}, 1);
			int rest = sum % 11;
			int pruefziffer = 11 - rest;
			if (rest == 0) {
				pruefziffer = 0;
			}
			if (pruefziffer == 10) {
				pruefziffer = 0;
			}
			valid = pruefziffer == num[num.length - 1];
			if (!valid) {
				num = number.clone();
				sum = multiplyFromRight(num, new int[] {2, 3, 4, 5, 6}, 1);
				rest = sum % 11;
				pruefziffer = 11 - rest;
				if (rest == 0) {
					pruefziffer = 0;
				}
				if (pruefziffer == 10) {
					pruefziffer = 0;
				}
				valid = pruefziffer == num[num.length - 1];
			}
			// The modulus 7 variant is tried only when the last digit is below 7, since its check
			// digit lies in 0 to 6.
			if (!valid && number[number.length-1] < 7) {
				num = number.clone();
				sum = multiplyFromRight(num, new int[] {2, 3, 4, 5, 6}, 1);
				rest = sum % 7;
				pruefziffer = 7 - rest;
				if (rest == 0) {
					pruefziffer = 0;
				}
				if (pruefziffer == 10) {
					pruefziffer = 0;
				}
				valid = pruefziffer == num[num.length - 1];
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_52(int []blz, int []number) {
		// Ten-digit numbers starting with 9 use procedure 20 instead.
		if (number.length == 10 && number[0] == 9) {
			return valid_20(number);
		}
		// Leading zeros are removed before the account digits are rearranged.
		int zeros = countPrefixZeros(number);
		int []num = new int[number.length-zeros];
		System.arraycopy(number, zeros, num, 0, num.length);
		number = num;
		zeros = 0;
		// Zeros directly after the second significant digit are counted and left out of the
		// rearranged number; e.g. 43001500 skips two zeros.
		for (int i = 2; i < number.length; i++) {
			if (number[i] == 0) {
				zeros++;
			}
			else {
				break;
			}
		}
		// The rebuilt number holds the last four bank code digits, the first two account digits,
		// then the account digits after the skipped zeros. The three copies fill it exactly when
		// eight significant account digits were given, and the bank code needs at least eight
		// digits.
		num = new int[12-zeros];
		System.arraycopy(blz, 4, num, 0, 4);
		System.arraycopy(number, 0, num, 4, 2);
		System.arraycopy(number, 2+zeros, num, 6, number.length-zeros-2);
		// Position 5 holds the second account digit, which is the check digit, so it is zeroed
		// before weighting.
		num[5] = 0;
		int []gewichtung = new int[]{2,4,8,5,10,9,7,3,6,1,2,4};
		// startIndex 0 makes multiplyFromRight weight every element, starting with weight 2 on the
		// last one.
		int sum = multiplyFromRight(num, gewichtung, 0);
		int rest = sum % 11;
		boolean valid = false;
		// This picks the weight that fell on position 5. Counted from the right, that is index
		// num.length-6, which this expression equals.
		int gewPruef = gewichtung[6-(gewichtung.length-num.length)];
		// Searches for the digit i that makes the total remainder 10; e.g. remainder 3 with weight
		// 7 gives i=1, since 3+7=10. The account is valid when its second significant digit equals
		// i, and rejected if the match is i=10 or none exists.
		for (int i = 0; i <= 10; i++) {
			int s = rest + i*gewPruef;
			int r = s % 11;
			if (r == 10) {
				valid = number[1] == i;
				break;
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_53(int []blz, int []number) {
		if (number.length == 10 && number[0] == 9) {
			return valid_20(number);
		}
		// Zeros directly after the third account digit are counted and skipped. The account digits
		// are used as given, without removing leading zeros.
		int zeros = 0;
		for (int i = 3; i < number.length; i++) {
			if (number[i] == 0) {
				zeros++;
			}
			else {
				break;
			}
		}
		// Rebuilt from bank code digits 5 and 6, account digit 2, bank code digit 8, account digit
		// 1, account digit 3, then the account digits after the skipped zeros. The copies fill it
		// exactly for a nine-digit account number.
		int []num = new int[12-zeros];
		System.arraycopy(blz, 4, num, 0, 2);
		num[2] = number[1];
		num[3] = blz[7];
		num[4] = number[0];
		num[5] = number[2];
		System.arraycopy(number, 3+zeros, num, 6, number.length-zeros-3);
		// Position 5 carries the third account digit, the check digit, and is zeroed. The rest
		// follows procedure 52, comparing the found digit with number[2].
		num[5] = 0;
		int []gewichtung = new int[]{2,4,8,5,10,9,7,3,6,1,2,4};
		int sum = multiplyFromRight(num, gewichtung, 0);
		int rest = sum % 11;
		boolean valid = false;
		int gewPruef = gewichtung[6-(gewichtung.length-num.length)];
		for (int i = 0; i <= 10; i++) {
			int s = rest + i*gewPruef;
			int r = s % 11;
			if (r == 10) {
				valid = number[2] == i;
				break;
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_54(int []number) {
		// There is no special case for remainders 0 and 1. They give 11 and 10, which no digit
		// equals, so such numbers fail.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,2}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_55(int []number) {
		// Weights 2 to 8, followed by 7 and 8.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,8,7,8}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_56(int []number) {
		// The first digit is read before multiplyFromRight overwrites it.
		int first = number[0];
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,2,3,4}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		// Only ten-digit numbers starting with 9 map the results 10 and 11 to 7 and 8. For all
		// other numbers these results, from remainders 1 and 0, never match a digit.
		if (number.length == 10 && first==9) {
			if (pruefziffer == 10) {
				pruefziffer = 7;
			}
			if (pruefziffer == 11) {
				pruefziffer = 8;
			}
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 
	
	private final static boolean valid_57(int []number) {
		boolean valid = false;
		number = prefixZeros(number, 10);
		// After padding to ten digits, a few fixed patterns pass outright: six leading 7s, six
		// leading 8s, or one specific full number.
		valid = number[0] == 7 && number[1] == 7 && number[2] == 7 && number[3] == 7 && number[4] == 7 && number[5] == 7;
		if (!valid) {
			valid = number[0] == 8 && number[1] == 8 && number[2] == 8 && number[3] == 8 && number[4] == 8 && number[5] == 8;
		}
		if (!valid) {
			 valid = number[0] == 0 && number[1] == 1 && number[2] == 8 && number[3] == 5 && number[4] == 1 
					&& number[5] == 2 && number[6] == 5 && number[7] == 4 && number[8] == 3 && number[9] == 4;
		}
		if (!valid) {
			int first2 = number[0]*10+number[1];
			// For first two digits up to 31 no check digit is computed. The number passes when
			// digits 3 and 4 form a value from 1 to 12 and digits 7 to 9 form a value below 500.
			if (first2 <= 31) {
				int dv = number[2]*10+number[3];
				int sn = number[6]*100+number[7]*10+number[8];
				valid = dv >= 1 && dv <= 12 && sn < 500;
			}
			else
			if (first2 == 40 || first2 == 50 || first2 == 91 || first2 == 99) {
				// These prefixes pass without a check.
				valid = true;
			}
			else
			if (first2 == 51 || first2 == 55 || first2 == 61 || first2 == 64 || first2 == 65 || first2 == 66 || first2 == 70 || first2 == 73 || (first2 >= 75 && first2 <= 82) || first2 == 88 || first2 == 94 || first2 == 95) {
				// Modulus 10 with weights 1,2 alternating from the left over positions 0 to 8,
				// with digit sums; the check digit is position 9.
				int sum = multiplyFromLeft(number, new int[] {1,2,1,2,1,2,1,2,1},0);
				quersummen(number);
				sum = sum(number, number.length-1);
				int pruefziffer = 10-sum%10;
				if (pruefziffer == 10) {
					pruefziffer = 0;
				}
				return pruefziffer == number[number.length-1];
			}
			else
			if ((first2 >= 32 && first2 <= 39) || (first2 >= 41 && first2 <= 49) || (first2 >= 52 && first2 <= 54) || (first2 >= 56 && first2 <= 60) || first2 == 62 || first2 == 63 || first2 == 67 || first2 == 68 || first2 == 69 || first2 == 71 || first2 == 72 || first2 == 74 || (first2 >= 83 && first2 <= 87) || first2 == 89 || first2 == 90 || first2 == 92 || first2 == 93 || first2 == 96 || first2 == 97 || first2 == 98) {
				// Position 1 is doubled by hand and positions 4 to 8 get weights 2,1,2,1,2.
				// Positions 0, 2 and 3 enter the sum unweighted, and all values are digit-summed.
				number[1] = number[1]*2;
				int sum = multiplyFromLeft(number, new int[] {2,1,2,1,2},4);
				quersummen(number);
				sum = sum(number, number.length-1);
				int pruefziffer = 10-sum%10;
				if (pruefziffer == 10) {
					pruefziffer = 0;
				}
				return pruefziffer == number[number.length-1];
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_58(int []number) {
		// Five weights 2 to 6. Remainder 1 yields 10, which no digit matches.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6}, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_59(int []number) {
		// Numbers of nine or more digits are checked with procedure 00; shorter ones pass.
		if (number.length >= 9) {
			return valid_00(number);
		}
		return true;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_60(int []number) {
		// Only seven weights are used, but the sum adds every digit before the check digit,
		// including unweighted ones at the left.
		int sum = multiplyFromRight(number, new int[]{2,1,2,1,2,1,2}, 1);
		quersummen(number);
		sum = sum(number, number.length-1);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_61(int []number) {
		boolean valid = false;
		// The check digit is third from the right, and the seven digits before it get weights
		// 2,1,2,1,2,1,2.
		multiplyFromRight(number, new int[]{2,1,2,1,2,1,2}, 3);
		int sum = 0;
		// When the second-to-last digit is 8, the last two digits join the sum as well. The 8
		// counts with weight 1, and the last digit is doubled and digit-summed, e.g. 7 gives 14
		// and then 5.
		if (number[number.length-2] == 8) {
			number[number.length-1] = number[number.length-1]*2;
			quersummen(number);
			sum = number[number.length-2] + number[number.length-1];
		}
		else {
			quersummen(number);
		}
		sum = sum+sum(number, number.length-3);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		valid = pruefziffer == number[number.length-3];
		return valid;
	}

	//------------------------------------------------------------------------------- 
	
	private final static boolean valid_62(int []number) {
		// Weights 2,1,2,1,2 on the five digits before the check digit, which sits third from the
		// right.
		int sum = multiplyFromRight(number, new int[] {2,1,2,1,2},3);
		quersummen(number);
		// Only positions 2 to length-4 are summed, so the first two digits never count.
		sum = sum(number, 2, number.length-3);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-3];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_63(int []number) {
		number = prefixZeros(number, 10);
		// After padding to ten digits, the first digit must be 0.
		if (number[0] != 0) {
			return false;
		}
		// With three leading zeros, the digits from position 3 on move two places left, so the
		// last digit lands at position 7.
		if ((number[0] | number[1] | number[2]) == 0) {
			number[1] = number[3];
			number[2] = number[4];
			number[3] = number[5];
			number[4] = number[6];
			number[5] = number[7];
			number[6] = number[8];
			number[7] = number[9];
			number[8] = 0;
			number[9] = 0;
		}
		// Positions 2, 4 and 6 are doubled and digit-summed, e.g. 7 becomes 14 and then 5.
		// Positions 1 to 6 are then added, and the check digit is position 7.
		number[6] = quersumme(number[6]*2);
		number[4] = quersumme(number[4]*2);
		number[2] = quersumme(number[2]*2);
		int sum = number[1]+number[2]+number[3]+number[4]+number[5]+number[6];
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-3];
	}

	//------------------------------------------------------------------------------- 
	// Modulus 11 Methode 1
	//------------------------------------------------------------------------------- 

	private final static boolean valid_64(int []number) {
		number = prefixZeros(number, 10);
		// Six weights from the left on positions 0 to 5; the check digit is position 6.
		int sum = multiplyFromLeft(number, new int[]{9,10,5,8,4,2}, 0);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-4];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_65(int []number) {
		boolean valid = false;
		multiplyFromRight(number, new int[]{2,1,2,1,2,1,2}, 3);
		int sum = 0;
		// Same as procedure 61, except that a second-to-last digit of 9 triggers the extra terms.
		if (number[number.length-2] == 9) {
			number[number.length-1] = number[number.length-1]*2;
			quersummen(number);
			sum = number[number.length-2] + number[number.length-1];
		}
		else {
			quersummen(number);
		}
		sum = sum+sum(number, number.length-3);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		valid = pruefziffer == number[number.length-3];
		return valid;
	}

	//------------------------------------------------------------------------------- 
	// Modulus 11 Methode 1 (g,h,i); mit Ausnahmeregelung
	//------------------------------------------------------------------------------- 

	private final static boolean valid_66(int []number) {
		// The two zero weights leave out the sixth and seventh digits before the check digit, and
		// the eighth gets weight 7.
		int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,0,0,7}, 1);
		int rest = sum % 11;
		int pruefziffer = 11 - rest;
		// Remainder 0 gives check digit 1, and remainder 1 gives 0.
		if (rest == 0) {
			pruefziffer = 1;
		}
		if (rest == 1) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length - 1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_67(int []number) {
		// Procedure 61 without the special case for the last two digits.
		multiplyFromRight(number, new int[]{2,1,2,1,2,1,2}, 3);
		quersummen(number);
		int sum = sum(number, number.length-3);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-3];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_68(int []number) {
		boolean valid = false;
		// Nine-digit numbers starting with 4 pass without a check.
		if (number.length == 9 && number[0] == 4) {
			valid = true;
		} else
		if (number.length == 10) {
			// Ten-digit numbers: only the six digits before the check digit are weighted and
			// summed.
			multiplyFromRight(number, new int[]{2,1,2,1,2,1}, 1);
			quersummen(number);
			int sum = sum(number, number.length-7, number.length-1);
			int pruefziffer = 10-sum%10;
			if (pruefziffer == 10) {
				pruefziffer = 0;
			}
			valid = pruefziffer == number[number.length-1];
		} else {
			int []num = number.clone();
			// Other lengths first try all nine weights. On failure, a five-weight variant runs on
			// the saved digits.
			multiplyFromRight(number, new int[]{2,1,2,1,2,1,2,1,2}, 1);
			quersummen(number);
			int sum = sum(number, number.length-1);
			int pruefziffer = 10-sum%10;
			if (pruefziffer == 10) {
				pruefziffer = 0;
			}
			valid = pruefziffer == number[number.length-1];
			if (!valid) {
				number = num;
				multiplyFromRight(number, new int[]{2,1,2,1,2}, 1);
				quersummen(number);
				sum = sum(number, number.length-6, number.length-1);
				// In the variant, numbers longer than eight digits also add their first digit,
				// unweighted.
				if (number.length > 8) {
					sum += number[0];
				}
				pruefziffer = 10-sum%10;
				if (pruefziffer == 10) {
					pruefziffer = 0;
				}
				valid = pruefziffer == number[number.length-1];
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_69(int []number) {
		boolean valid = false;
		boolean variante2 = false;
		int []num = number.clone();
		// Ten-digit numbers starting with 93 pass. Those starting with 97 skip the modulus 11 step
		// and go straight to the table-based variant.
		if (number.length == 10 && number[0] == 9 && number[1] == 3) {
			valid = true;
		} else
		if (number.length == 10 && number[0] == 9 && number[1] == 7) {
			variante2 = true;
		} else {
			// The check digit is third from the right, with weights 2 to 8; remainders 0 and 1
			// give 0.
			int sum = multiplyFromRight(number, new int[]{2,3,4,5,6,7,8}, 3);
			int rest = sum % 11;
			int pruefziffer = 11 - rest;
			if (rest == 0) {
				pruefziffer = 0;
			}
			if (rest == 1) {
				pruefziffer = 0;
			}
			valid = pruefziffer == number[number.length - 3];
			variante2 = !valid;
		}
		// The table-based variant runs on the saved digits and computes the same sum as procedure
		// 29.
		if (variante2) {
			number = num;
			number = prefixZeros(number, 10);
			int line1[] = new int[]{0, 1, 5, 9, 3, 7, 4, 8, 2, 6};
			int line2[] = new int[]{0, 1, 7, 6, 9, 8, 3, 2, 5, 4};
			int line3[] = new int[]{0, 1, 8, 4, 6, 2, 9, 5, 7, 3};
			int line4[] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
			int sum = line1[number[0]];
			sum += line4[number[1]];
			sum += line3[number[2]];
			sum += line2[number[3]];
			sum += line1[number[4]];
			sum += line4[number[5]];
			sum += line3[number[6]];
			sum += line2[number[7]];
			sum += line1[number[8]];
			int pruefziffer = 10 - sum % 10;
			if (pruefziffer == 10) {
				pruefziffer = 0;
			}
			valid = pruefziffer == number[9];
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_70(int []number) {
		number = prefixZeros(number, 10);
		int []gew = {2,3,4,5,6,7,2,3,4};
		// After padding to ten digits, a fourth digit of 5, or a fourth and fifth digit of 6 and
		// 9, limits the weighting to the six digits before the check digit.
		if (number[3] == 5 || (number[3] == 6 && number[4] == 9)) {
			gew = new int[] {2,3,4,5,6,7};
		}
		int sum = multiplyFromRight(number, gew, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_71(int []number) {
		number = prefixZeros(number, 10);
		int []gew = {6,5,4,3,2,1};
		// Weights 6 down to 1 from the left on positions 1 to 6. Position 0 and positions 7 and 8
		// are ignored.
		int sum = multiplyFromLeft(number, gew, 1);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		// Remainder 0 gives 0 and remainder 1 gives 1, so every remainder yields a single digit.
		if (rest == 1) {
			pruefziffer = 1;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_72(int []number) {
		// Only the six digits before the check digit are weighted and summed; digits further left
		// are ignored.
		int sum = multiplyFromRight(number, new int[]{2,1,2,1,2,1}, 1);
		quersummen(number);
		sum = sum(number, number.length-7, number.length-1);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_73(int []number) {
		boolean valid = false;
		int []num = number.clone();
		// If the eighth digit from the right is 9, the two modulus 11 variants of procedure 51
		// apply. Otherwise modulus 10 is tried with six and then five weights, and finally modulus
		// 7 with five weights, each with digit sums and on fresh copies.
		if (number.length >= 8 && number[number.length-8] == 9) {
			int sum = multiplyFromRight(num, new int[]{2,3,4,5,6,7,8}, 1);
			int rest = sum%11;
			int pruefziffer = 11-rest;
			if (rest <= 1) {
				pruefziffer = 0;
			}
			valid = pruefziffer == num[num.length-1];
			if (!valid) {
				num = number.clone();
				sum = multiplyFromRight(num, new int[]{2,3,4,5,6,7,8,9,10}, 1);
				rest = sum%11;
				pruefziffer = 11-rest;
				if (rest <= 1) {
					pruefziffer = 0;
				}
				valid = pruefziffer == num[num.length-1];
			}
		} else {
			valid = modulus10_right_quersummen(number, new int[] {2,1,2,1,2,1}, 1);
			if (!valid) {
				number = num.clone();
				valid = modulus10_right_quersummen(number, new int[] {2,1,2,1,2}, 1);
			}
			if (!valid) {
				number = num;
				valid = modulus7_right_quersummen(number, new int[] {2,1,2,1,2}, 1);
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 
	// Modulus 10 Methode 1 bzw. 2 (wird aus dem Automatismus ermittelt)
	//------------------------------------------------------------------------------- 

	private final static boolean valid_74(int []number) {
		int []gewichtung = new int[]{2,1,2,1,2,1,2,1,2};
		multiplyFromRight(number, gewichtung, 1);
		quersummen(number);
		// The sum starts at the leftmost weighted position, clamped to 0 for short numbers.
		int i = number.length-gewichtung.length-1;
		if (i < 0) {
			i = 0;
		}
		int sum = sum(number, i, number.length-1);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		boolean valid = pruefziffer == number[number.length-1];
		if (!valid) {
			// difference to the next half decade
			int hd = sum/5;
			hd = hd%2 == 0 ? hd+1 : hd+2;
			hd = 5*hd;
			pruefziffer = hd-sum;
			if (pruefziffer == 10) {
				pruefziffer = 0;
			}
			valid = pruefziffer == number[number.length-1];
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_75(int []number) {
		boolean valid = false;
		// Six or seven digits: the check digit is last. Nine digits starting with 9, or ten digits
		// with second digit 9: third from the right. Otherwise: fourth from the right. Each case
		// weights five digits 2,1,2,1,2 with digit sums.
		if (number.length == 6 || number.length == 7) {
			valid = modulus10_right_quersummen(number, new int[] {2,1,2,1,2}, 1);
		} else
		if (number.length == 9 && number[0] == 9 || (number.length == 10 && number[1] == 9)) {
			valid = modulus10_right_quersummen(number, new int[] {2,1,2,1,2}, 3);
		} else {
			valid = modulus10_right_quersummen(number, new int[] {2,1,2,1,2}, 4);
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_76(int []number) {
		boolean valid = false;
		int []num = number.clone();
		// The check runs for numbers under ten digits, or longer ones starting with 0, 4 or 6 to
		// 9; longer ones starting with 1, 2, 3 or 5 fail. The check digit is third from the right
		// and equals the sum mod 11, so remainder 10 fails.
		if (number.length < 10 || number[0] == 0 || number[0] == 4 || number[0] > 5) {
			int []gewichtung = null;
			gewichtung = new int[]{2, 3, 4, 5, 6, 7};
			int sum = multiplyFromRight(number, gewichtung, 3);
			int pruefziffer = sum % 11;
			valid = pruefziffer == number[number.length - 3];
		}
		// Numbers of at most eight digits are retried recursively with two zeros appended, until
		// they exceed eight digits.
		if (!valid && number.length <= 8) {
			// try to fill up with 0 to 10 digits
			num = postfixZeros(num, num.length+2);
			valid = valid_76(num);
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_77(int []number) {
		int []num = number.clone();
		boolean valid = false;
		int []gewichtung = new int[]{1,2,3,4,5};
		// startIndex 0 includes the last digit. Weights 1 to 5 run left from the last digit, and
		// the number is valid when the whole sum is divisible by 11; the second attempt uses
		// weights 5,4,3,4,5.
		int sum = multiplyFromRight(number, gewichtung, 0);
		int rest = sum%11;
		valid = rest == 0;
		if (!valid) {
			number = num;
			gewichtung = new int[]{5,4,3,4,5};
			sum = multiplyFromRight(number, gewichtung, 0);
			rest = sum%11;
			valid = rest == 0;
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 
	// modulus 10 method 1
	//------------------------------------------------------------------------------- 

	private final static boolean valid_78(int []number) {
		boolean valid = false;
		// Eight-digit numbers are rejected; all others use the procedure 00 scheme.
		if (number.length != 8) {
			int []gewichtung = new int[]{2,1,2,1,2,1,2,1,2};
			valid = modulus10_right_quersummen(number, gewichtung, 1);
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 
	
	private final static boolean valid_79(int []number) {
		boolean valid = false;
		// First digit 3 to 8: the check digit is last. First digit 1, 2 or 9: the check digit is
		// second from the right. First digit 0 yields false.
		if (number[0] >= 3 && number[0] <= 8) {
			int []gewichtung = new int[]{2,1,2,1,2,1,2,1,2};
			valid = modulus10_right_quersummen(number, gewichtung, 1);
		} else
		if (number[0] == 1 || number[0] == 2 || number[0] == 9) {
			valid = modulus10_right_quersummen(number, new int[]{2,1,2,1,2,1,2,1,2}, 2);
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_80(int []number) {
		boolean valid = false;
		// If the eighth digit from the right is 9, procedure 51 is used. Otherwise modulus 10 with
		// five weights and digit sums runs, then modulus 7 on a copy.
		if (number.length >= 8 && number[number.length-8] == 9) {
			valid = valid_51(number);
		} else {
			int []num = number.clone();
			valid = modulus10_right_quersummen(number, new int[]{2,1,2,1,2}, 1);
			if (!valid) {
				valid = modulus7_right_quersummen(num, new int[]{2,1,2,1,2}, 1);
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_81(int []number) {
		boolean valid = false;
		// If the eighth digit from the right is 9, procedure 51 is used; otherwise modulus 11 with
		// six weights.
		if (number.length >= 8 && number[number.length-8] == 9) {
			valid = valid_51(number);
		} else {
			valid = modulus11_right(number, new int[]{2,3,4,5,6,7}, 1);
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_82(int []number) {
		boolean valid = false;
		// Third and fourth digits of 99 select procedure 10; otherwise five weights 2 to 6 are
		// used mod 11.
		if (number[2] == 9 && number[3] == 9) {
			valid = valid_10(number);
		}
		else {
			valid = modulus11_right(number, new int[]{2,3,4,5,6}, 1);
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_83(int []number) {
		boolean valid = false;
		int index = number.length-8;
		// If the eighth and seventh digits from the right are both 9, weights 2 to 8 are used.
		// Otherwise three variants run on fresh copies, ending with modulus 7.
		if (index >= 0 && number[index] == 9 && number[index+1] == 9) {
			valid = modulus11_right(number, new int[]{2,3,4,5,6,7,8}, 1);
		}
		else {
			int []num = number.clone();
			valid = modulus11_right(number, new int[]{2,3,4,5,6,7}, 1);
			if (!valid) {
				number = num.clone();
				valid = modulus11_right(number, new int[]{2,3,4,5,6}, 1);
			}
			if (!valid) {
				number = num;
				valid = modulus7_right(number, new int[]{2,3,4,5,6}, 1);
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_84(int []number) {
		boolean valid = false;
		if (number.length >= 8 && number[number.length-8] == 9) {
			valid = valid_51(number);
		} else {
			int []num = number.clone();
			valid = modulus11_right(number, new int[]{2,3,4,5,6}, 1);
			if (!valid) {
				valid = modulus7_right(num, new int[]{2,3,4,5,6}, 1);
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_85(int []number) {
		boolean valid = false;
		int index = number.length-8;
		if (index >= 0 && number[index] == 9 && number[index+1] == 9) {
			// Passing false rejects remainder 1, which gives 10, in this branch; the rest matches
			// procedure 83.
			valid = modulus11_right(number, new int[]{2,3,4,5,6,7,8}, 1, false);
		}
		else {
			int []num = number.clone();
			valid = modulus11_right(number, new int[]{2,3,4,5,6,7}, 1);
			if (!valid) {
				number = num.clone();
				valid = modulus11_right(number, new int[]{2,3,4,5,6}, 1);
			}
			if (!valid) {
				number = num;
				valid = modulus7_right(number, new int[]{2,3,4,5,6}, 1);
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_86(int []number) {
		boolean valid = false;
		if (number.length >= 8 && number[number.length-8] == 9) {
			valid = valid_51(number);
		} else {
			int []num = number.clone();
			// Modulus 10 runs first, then modulus 11 on the copy.
			valid = modulus10_right_quersummen(number, new int[]{2,1,2,1,2,1}, 1);
			if (!valid) {
				valid = modulus11_right(num, new int[]{2,3,4,5,6,7}, 1);
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_87(int []number) {
		boolean valid = false;
		int []num = number.clone();
		// The number is padded to eleven digits, so a ten-digit number occupies positions 1 to 10
		// and the check digit is position 10. num[2] is read from the unpadded input.
		number = prefixZeros(number, 11);
		
		if (num[2] != 9) {
			// Processing starts at the first nonzero digit from position 4 on and runs up to
			// position 9.
			int i = 4;
			while (number[i] == 0) {
				i++;
			}
			int c2 = i % 2;
			int a5 = 0;
			int d2 = 0;
			for (; i < 10; i++) {
				// Digits 0, 1, 5 and 6 are remapped to 5, 6, 10 and 1; other digits stay as they
				// are.
				switch (number[i]) {
				case 0:
					number[i] = 5;
					break;
				case 1:
					number[i] = 6;
					break;
				case 5:
					number[i] = 10;
					break;
				case 6:
					number[i] = 1;
				}
				// c2 flips at every digit, and d2 flips whenever the remapped value v exceeds 5.
				// The term is added when c2 and d2 were equal and subtracted otherwise; it is 12-v
				// when v>5 and c2 was 0, and v in all other cases. E.g. v=8 with both flags 0 adds
				// 4 and sets both flags to 1.
				if (c2 == d2) {
					if (number[i] > 5) {
						if (c2 == 0 && d2 == 0) {
							c2 = 1;
							d2 = 1;
							a5 = a5 + 6 - (number[i] - 6);
						}
						else {
							c2 = 0;
							d2 = 0;
							a5 = a5 + number[i];
						}
					}
					else {
						if (c2 == 0 && d2 == 0) {
							c2 = 1;
							a5 = a5 + number[i];
						}
						else {
							c2 = 0;
							a5 = a5 + number[i];
						}
					}
				}
				else {
					if (number[i] > 5) {
						if (c2 == 0) {
							c2 = 1;
							d2 = 0;
							a5 = a5 - 6 + (number[i] - 6);
						}
						else {
							c2 = 0;
							d2 = 1;
							a5 = a5 - number[i];
						}
					}
					else {
						if (c2 == 0) {
							c2 = 1;
							a5 = a5 - number[i];
						}
						else {
							c2 = 0;
							a5 = a5 - number[i];
						}
					}
				}
			}
			// The running total is brought into 0 to 4 by adding or subtracting 5, e.g. 13 becomes
			// 8 and then 3.
			while (a5 < 0 || a5 > 4) {
				a5 = a5 > 4 ? a5-5 : a5+5;
			}
			int[] tab1 = new int[] { 0, 4, 3, 2, 6 };
			int[] tab2 = new int[] { 7, 1, 5, 9, 8 };
			// The final d2 picks which five-entry table gives the check digit.
			int p = d2 == 0 ? tab1[a5] : tab2[a5];
			
			valid = p == number[10];
			// When position 3 is zero, the check digit may also be the table value shifted by 5
			// within 0 to 9.
			if (!valid && number[3] == 0) {
				// retry with the check digit shifted by 5
				p = p > 4 ? p - 5 : p + 5;
				valid = p == number[10];
			}
		} else {
			valid = valid_51(number);
		}
		// Both branches fall back to modulus 11 on a copy of num and then modulus 7 on num, each
		// with weights 2 to 6.
		if (!valid) {
			valid = modulus11_right(num.clone(), new int[]{2,3,4,5,6}, 1);
		}
		if (!valid) {
			valid = modulus7_right(num, new int[] { 2, 3, 4, 5, 6 }, 1);
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_88(int []number) {
		boolean valid = false;
		// An eighth digit of 9 from the right extends the weights to 2 to 8.
		if (number.length >= 8 && number[number.length-8] == 9) {
			valid = modulus11_right(number, new int[]{2,3,4,5,6,7,8}, 1);
		} else {
			valid = modulus11_right(number, new int[]{2,3,4,5,6,7}, 1);
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_89(int []number) {
		boolean valid = false;
		// Numbers of up to six digits, or exactly ten, pass. Seven digits use modulus 11 over the
		// digit sums of the products, and other lengths use procedure 10.
		if (number.length <= 6 || number.length == 10) {
			valid = true;
		} else {
			if (number.length == 7) {
				int []gewichtung = new int[]{2,3,4,5,6,7};
				valid = modulus11_right_quersummen(number, gewichtung, 1);
			} else {
				valid = valid_10(number);
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 
	// modulus 11 method 1
	//------------------------------------------------------------------------------- 

	private final static boolean valid_90(int []number) {
		boolean valid = false;
		// An eighth digit of 9 from the right uses weights 2 to 8; otherwise up to five variants
		// run, each on a fresh clone.
		if (number.length >= 8 && number[number.length-8] == 9) {
			valid = modulus11_right(number, new int[]{2,3,4,5,6,7,8}, 1);
		} else {
			int []num = number.clone();
			valid = modulus11_right(number, new int[]{2,3,4,5,6,7}, 1);
			if (!valid) {
				number = num.clone();
				valid = modulus11_right(number, new int[]{2,3,4,5,6}, 1);
			}
			// Modulus 7 is tried only when the last digit is below 7, and modulus 9 only when it
			// is not 9, since those check digits lie in 0 to 6 and 0 to 8.
			if (!valid && num[num.length-1] < 7) {
				number = num.clone();
				valid = modulus7_right(number, new int[]{2,3,4,5,6}, 1);
			}
			if (!valid && num[num.length-1] != 9) {
				number = num.clone();
				valid = modulus9_right(number, new int[]{2,3,4,5,6}, 1);
			}
			if (!valid) {
				number = num.clone();
				// The last variant uses plain products without digit sums.
				valid = modulus10_right(number, new int[]{2,1,2,1,2}, 1);
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 
	// modulus 11 method 1 und 3
	//------------------------------------------------------------------------------- 

	private final static boolean valid_91(int []number) {
		boolean valid = false;
		int []num = number.clone();
		
		// All variants compare with the fourth digit from the right. The first weights the six
		// digits before it with 2 to 7, the second with 7 down to 2.
		valid = modulus11_right(number, new int[]{2,3,4,5,6,7}, 4);
		if (!valid) {
			number = num.clone();
			valid = modulus11_right(number, new int[]{7,6,5,4,3,2}, 4);
		}
		if (!valid) {
			number = num.clone();
			// startIndex 0 weights every digit from the last one. The weight 0 falls on the check
			// digit, so the digits on both sides of it count.
			int sum = multiplyFromRight(number, new int[]{2,3,4,0,5,6,7,8,9,10}, 0);
			int rest = sum%11;
			int pruefziffer = 11-rest;
			if (rest == 0) {
				pruefziffer = 0;
			}
			if (rest == 1) {
				pruefziffer = 0;
			}
			valid = pruefziffer == num[num.length-4];
		}
		if (!valid) {
			// Last variant: weights 2,4,8,5,10,9.
			valid = modulus11_right(num, new int[]{2,4,8,5,10,9}, 4);
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 
	// Modulus 10 Methode Gewichtung 3, 7, 1
	//------------------------------------------------------------------------------- 

	private final static boolean valid_92(int []number) {
		boolean valid = false;
		int []gewichtung = new int[]{3,7,1,3,7,1};
		// Six weights 3,7,1 with plain products, mod 10.
		valid = modulus10_right(number, gewichtung, 1);
		return valid;
	}

	//------------------------------------------------------------------------------- 
	// Modulus 11, ersatzweise Modulus 7
	//------------------------------------------------------------------------------- 

	private final static boolean valid_93(int []number) {
		boolean valid = false;
		int []num = number.clone();
		int gewichtung[] = new int[]{2,3,4,5,6};
		// When the first four digits are zero, the check digit is last. Otherwise it is read fifth
		// from the right, with the five digits before it weighted; the modulus 7 retry uses the
		// same positions.
		if ((num[0] | num[1] | num[2] | num[3]) == 0) {
			valid = modulus11_right(number, gewichtung, 1);
		} else {
			valid = modulus11_right(number, gewichtung, 5);
		}
		if (!valid) {
			number = num;
			gewichtung = new int[]{2,3,4,5,6};
			if ((num[0] | num[1] | num[2] | num[3]) == 0) {
				valid = modulus7_right(number, gewichtung, 1);
			} else {
				valid = modulus7_right(number, gewichtung, 5);
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_94(int []number) {
		boolean valid = false;
		int gewichtung[] = new int[]{1,2,1,2,1,2,1,2,1};
		// Weights start with 1 at the digit before the check digit.
		valid = modulus10_right_quersummen(number, gewichtung, 1);
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_95(int []number) {
		boolean valid = false;
		// getNumber reads all digits, including the check digit, as one value. Values in four
		// ranges pass without a check; e.g. 400000000 lies in the third range.
		long num = getNumber(number);
		if (num <= 1999999) {
			valid = true;
		} else
			if (num >= 9000000 && num <= 25999999) {
				valid = true;
			} else
				if (num >= 396000000 && num <= 499999999) {
					valid = true;
				} else
					if (num >= 700000000 && num <= 799999999) {
						valid = true;
					} else {
						int gewichtung[] = new int[]{2,3,4,5,6,7,2,3,4};
						valid = modulus11_right(number, gewichtung, 1);
					}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_96(int []number) {
		boolean valid = false;
		int []numclone = number.clone();
		int gewichtung[] = new int[]{2,3,4,5,6,7,8,9,1};
		valid = modulus11_right(number, gewichtung, 1);
		if (!valid) {
			number = numclone;
			gewichtung = new int[]{2,1,2,1,2,1,2,1,2};
			valid = modulus10_right_quersummen(number, gewichtung, 1);
		}
		if (!valid) {
			// As a last resort, values from 9000000 to 25999999 pass.
			long num = getNumber(numclone);
			if (num >= 9000000 && num <= 25999999) {
				valid = true;
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_97(int []number) {
		long num = 0;
		long result = 0;

		// Builds the value of every digit except the last; e.g. 123456784 gives 12345678.
		int i = number.length-2;
		int x = 1;
		while (i >= 0) {
			num = num + (number[i]*x);
			i--;
			x = x * 10;
		}

		// The remainder mod 11 is the check digit, with 10 turned into 0. 12345678 = 11*1122334 +
		// 4, so 123456784 passes.
		result = num - ((num/11)*11);
		if (result == 10) {
			result = 0;
		}
		return result == number[number.length-1];
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_98(int []number) {
		boolean valid = false;
		int []num = number.clone();
		int gewichtung[] = new int[]{3,1,7,3,1,7,3};
		// Seven weights 3,1,7 with plain products; on failure, procedure 32 runs on the copy.
		valid = modulus10_right(number, gewichtung, 1);
		if (!valid) {
			valid = valid_32(num);
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 
	// diese Routine ist vom Algorithmus her vergleichbar zu valid_95
	//------------------------------------------------------------------------------- 

	private final static boolean valid_99(int []number) {
		boolean valid = false;
		int []numclone = number.clone();
		int gewichtung[] = new int[]{2,3,4,5,6,7,2,3,4};
		valid = modulus11_right(number, gewichtung, 1);
		if (!valid) {
			long num = getNumber(numclone);
			// A failing number still passes when its value lies in 396000000 to 499999999.
			if (num >= 396000000 && num <= 499999999) {
				valid = true;
			}
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_A0(int []number) {
		boolean valid = false;
		// Three-digit numbers pass without a check, as do numbers of eight or more digits whose
		// first seven digits are zero.
		if (number.length == 3 || (number.length >= 8 && (number[0] | number[1] | number[2] | number[3] | number[4] | number[5] | number[6] ) == 0)) {
			valid = true;
		} else {
			int gewichtung[] = new int[]{2,4,8,5,10,0,0,0,0};
			valid = modulus11_right(number, gewichtung, 1);
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_A1(int []number) {
		boolean valid = false;
		// Numbers under eight digits fail. The zero weights limit the check to the seven digits
		// before the check digit.
		if (number.length >= 8) {
			valid = modulus10_right_quersummen(number, new int[] {2,1,2,1,2,1,2,0,0}, 1);
		}
		return valid;
	}

	//------------------------------------------------------------------------------- 

	private final static boolean valid_A2(int []number) {
		boolean valid = false;
		int []num = number.clone();
		valid = modulus10_right_quersummen(number, new int[] {2,1,2,1,2,1,2,1,2}, 1);
		if (!valid) {
			valid = modulus11_right(num, new int[] {2,3,4,5,6,7,2,3,4}, 1);
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_A3(int []number) {
		boolean valid = false;
		int []num = number.clone();
		valid = modulus10_right_quersummen(number, new int[] {2,1,2,1,2,1,2,1,2}, 1);
		if (!valid) {
			valid = modulus11_right(num, new int[] {2,3,4,5,6,7,8,9,10}, 1);
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_A4(int []number) {
		boolean valid = false;
		int []num = number.clone();
		// If the eighth and seventh digits from the right are both 9, only five digits are
		// weighted before the fallback to procedure 93. Otherwise six digits are tried mod 11,
		// then mod 7, then procedure 93.
		if (number.length >= 8 && number[number.length-8] == 9 && number[number.length-7] == 9) {
			valid = modulus11_right(number, new int[] {2,3,4,5,6,0,0,0,0}, 1);
			if (!valid) {
				valid = valid_93(num);
			}
		} else {
			valid = modulus11_right(number, new int[] {2,3,4,5,6,7,0,0,0}, 1);
			if (!valid) {
				number = num.clone();
				valid = modulus7_right(number, new int[] {2,3,4,5,6,7,0,0,0}, 1);
			}
			if (!valid) {
				valid = valid_93(num);
			}
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_A5(int []number) {
		boolean valid = false;
		int []num = number.clone();
		valid = modulus10_right_quersummen(number, new int[] {2,1,2,1,2,1,2,1,2}, 1);
		if (!valid) {
			// Ten-digit numbers starting with 9 get no modulus 11 fallback.
			if (num.length < 10 || num[0] != 9) {
				valid = modulus11_right(num, new int[] {2,3,4,5,6,7,8,9,10}, 1);
			}
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_A6(int []number) {
		boolean valid = false;
		// A digit 8 in the ninth position from the right selects modulus 10 with digit sums;
		// everything else uses weights 3,7,1.
		if (number.length >= 9 && number[number.length-9] == 8) {
			valid = modulus10_right_quersummen(number, new int[] {2,1,2,1,2,1,2,1,2}, 1);
		} else {
			valid = modulus10_right(number, new int[] {3,7,1,3,7,1,3,7,1}, 1);
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_A7(int []number) {
		boolean valid = false;
		int []num = number.clone();
		valid = modulus10_right_quersummen(number, new int[] {2,1,2,1,2,1,2,1,2}, 1);
		if (!valid) {
			// The second try uses the same weights with plain products.
			valid = modulus10_right(num, new int[] {2,1,2,1,2,1,2,1,2}, 1);
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_A8(int []number) {
		boolean valid = false;
		int []num = number.clone();
		valid = modulus11_right(number, new int[] {2,3,4,5,6,7}, 1);
		if (!valid) {
			valid = modulus10_right_quersummen(num, new int[] {2,1,2,1,2,1,2,1,2}, 1);
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_A9(int []number) {
		boolean valid = false;
		int []num = number.clone();
		valid = modulus10_right(number, new int[] {3,7,1,3,7,1,3,7,1}, 1);
		if (!valid) {
			valid = modulus11_right(num, new int[] {2,3,4,5,6,7,2,3,4}, 1);
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_B0(int []number) {
		boolean valid = false;
		// Only ten-digit numbers can pass. An eighth digit of 1, 2, 3 or 6 means no check is made.
		if (number.length == 10) {
			if (number[7] != 1 && number[7] != 2 && number[7] != 3 && number[7] != 6) {
				int gewichtung[] = new int[]{2,3,4,5,6,7,2,3,4};
				valid = modulus11_right(number, gewichtung, 1);
			} else {
				valid = true;
			}
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_B1(int []number) {
		boolean valid = false;
		int []num = number.clone();
		valid = modulus10_right(number, new int[] {7,3,1,7,3,1,7,3,1}, 1);
		if (!valid) {
			valid = modulus10_right(num, new int[] {3,7,1,3,7,1,3,7,1}, 1);
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_B2(int []number) {
		boolean valid = false;
		// Ten-digit numbers with first digit 8 or 9 use modulus 10. All others use modulus 11,
		// where remainder 1 gives check digit 0.
		if (number.length >= 10 && number[0] > 7) {
			valid = modulus10_right_quersummen(number, new int[] {2,1,2,1,2,1,2,1,2}, 1);
		} else {
			valid = modulus11_right(number, new int[] {2,3,4,5,6,7,8,9,2}, 1);
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_B3(int []number) {
		boolean valid = false;
		// A ten-digit number with first digit 9 uses nine weights; other numbers use only six.
		if (number.length >= 10 && number[0] > 8) {
			valid = modulus11_right(number, new int[] {2,3,4,5,6,7,2,3,4}, 1);
		} else {
			valid = modulus11_right(number, new int[] {2,3,4,5,6,7}, 1);
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_B4(int []number) {
		boolean valid = false;
		if (number.length >= 10 && number[0] > 8) {
			valid = modulus10_right_quersummen(number, new int[] {2,1,2,1,2,1,2,1,2}, 1);
		} else {
			valid = modulus11_right(number, new int[] {2,3,4,5,6,7,8,9,10}, 1);
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_B5(int []number) {
		boolean valid = false;
		int []num = number.clone();
		valid = modulus10_right(number, new int[] {7,3,1,7,3,1,7,3,1}, 1);
		if (!valid) {
			// The modulus 10 fallback is skipped for ten-digit numbers starting with 8 or 9.
			if (num.length < 10 || num[0] <= 7) {
				valid = modulus10_right_quersummen(num, new int[] {2,1,2,1,2,1,2,1,2}, 1);
			}
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_B6(int []blz, int []number) {
		boolean valid = false;
		// A ten-digit number with a nonzero first digit uses procedure 20. Shorter or zero-led
		// numbers go to procedure 53, which also needs the bank code.
		if (number.length >= 10 && number[0] >= 1) {
			valid = valid_20(number);
		} else {
			valid = valid_53(blz, number);
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_B7(int []number) {
		boolean valid = true;
		// Only numbers whose seventh digit from the right is 1 to 5, or whose ninth from the right
		// is 7 or 8, are checked; all others pass.
		if ((number.length >= 7 && number[number.length-7] >= 1 && number[number.length-7] < 6) || 
			(number.length >= 9 && number[number.length-9] >= 7 && number[number.length-9] < 9)) {
			valid = modulus10_right(number, new int[] {3,7,1,3,7,1,3,7,1}, 1);
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_B8(int []number) {
		boolean valid = false;
		int []num = number.clone();
		valid = modulus11_right(number, new int[] {2,3,4,5,6,7,8,9,3}, 1);
		if (!valid) {
			valid = valid_29(num);
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_B9(int []number) {
		boolean valid = false;
		number = prefixZeros(number, 10);
		// After padding to ten digits, the count of leading zeros chooses the variant; counts
		// other than two or three fail.
		int preZeros = countPrefixZeros(number);
		if (preZeros == 2) {
			int startIndex = number.length-2;
			int sum = 0;
			int []weights = new int[]{1, 3, 2, 1, 3, 2, 1};
			int c = 0;
			// Two leading zeros: positions 8 down to 2 get weights 1,3,2 cycling. Each term is
			// (digit*w + w) mod 11, and the check digit is the sum mod 10; e.g. 5 with weight 3
			// gives 18 mod 11 = 7.
			for (int i = startIndex; i >= 0 && c < weights.length; i--, c++) {
				number[i] = (number[i] * weights[c]) + weights[c];

				sum +=  number[i] % 11;
			}
			int pruef = sum % 10;
			if (pruef >= 10) {
				pruef -= 10;
			}
			valid = number[number.length-1] == pruef;
			// A check digit 5 higher, wrapping past 9, is also accepted.
			if(!valid){
				valid = number[number.length - 1] == (pruef + 5) % 10;
			}
		} else
		if (preZeros == 3) {
			// Three leading zeros: weights 1 to 6 on positions 8 down to 3, and the check digit is
			// the sum mod 11. It is also accepted shifted by 5, so a remainder of 10 matches only
			// the digit 5, through the shift.
			int sum = multiplyFromRight(number, new int[]{1, 2, 3, 4, 5, 6}, 1);
			int pruefziffer = sum%11;	        
			valid = (((number[number.length-1]) == pruefziffer));
			if(!valid){
				pruefziffer = pruefziffer + 5;	
				pruefziffer = pruefziffer >= 10 ? (pruefziffer - 10) : pruefziffer;		        
				valid = (((number[number.length-1]) == pruefziffer));
			}
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_C0(int []blz, int []number) {
		boolean valid = false;
		int []num = number.clone();
		number = prefixZeros(number, 10);
		int preZeros = countPrefixZeros(number);
		// Exactly two leading zeros first try procedure 52 with the padded digits, which it strips
		// again. Otherwise, or on failure, modulus 11 with weights 2 to 9 and 3 runs on the
		// unpadded copy.
		if (preZeros == 2) {// Verfahren 52
			valid = valid_52(blz, number);
		}
		if (!valid) {
			valid = modulus11_right(num, new int[]{2,3,4,5,6,7,8,9,3}, 1);
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 
	
	private final static boolean valid_C1(int []number) {
		boolean valid = false;
		// Ten-digit numbers starting with 5 get weights 1,2 alternating from the digit before the
		// check digit, with digit sums. The total minus 1 is taken mod 11, and the check digit is
		// 10 minus the remainder; all other numbers use procedure 17.
		if (number.length == 10 && number[0] == 5) {
			number = prefixZeros(number, 10);
			int sum = multiplyFromRight(number, new int[]{1,2,1,2,1,2,1,2,1},1); 
			quersummen(number);
			sum = sum(number,0,9) - 1;
			int rest = sum%11;
			int pruefziffer = 10-rest;
			if (rest == 0) {
				pruefziffer = 0;
			}
			valid = pruefziffer == number[number.length-1];
		} else {
			valid = valid_17(number);	
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_C2(int []number) {
		boolean valid = false;
		int []num = number.clone();
		// Procedure 22 runs first, then procedure 00 on the untouched copy.
		valid = valid_22(number);
		if (!valid) {
			valid = valid_00(num);
		}
		return valid;
	}
	
	// ------------------------------------------------------------------------------- 

	private final static boolean valid_C3(int []number) {
		boolean valid = false; 
		int []num = number.clone();
		// Ten-digit numbers starting with 9 use procedure 58; others use procedure 00.
		if (number.length == 10 && number[0] == 9) {
			valid = valid_58(number);
		} else {
			valid = valid_00(number);		
		}
		return valid;
	}

	// ------------------------------------------------------------------------------- 

	private final static boolean valid_C4(int []number) {
		boolean valid = false;
		int []num = number.clone();
		// Ten-digit numbers starting with 9 use procedure 58; others use procedure 15.
		if (number.length == 10 && number[0] == 9) {
			valid = valid_58(number);
		} else {
			valid = valid_15(number);
		}
		return valid;
	}
	
	// ------------------------------------------------------------------------------- 

	private final static boolean valid_C5(int []number) {
		boolean valid = false;
		// Leading zeros are stripped, and the significant length together with the first digit
		// selects the procedure.
		int zeros = countPrefixZeros(number);
		int []num = new int[number.length-zeros];
		System.arraycopy(number, zeros, num, 0, num.length);
		number = num.clone();
		
		// Methode 75
		if((num.length == 6 && num[0] >= 1 && num[0] < 9) || 
		   (num.length == 9 && num[0] >= 1 && num[0] < 9)) {
			// Procedure 75 sees the stripped digits, so it picks its branch by the significant
			// length.
			valid = valid_75(number);		
		} else
		// Methode 29
		if((num.length == 10 && (num[0] == 1 || num[0] == 4 || num[0] == 5 || 
		      					 num[0] == 6 || num[0] == 9 ))) {
			number = num.clone();
			valid = valid_29(number);		
		} else 
		// Methode 00
		if((num.length == 10 && num[0] == 3)) {
			number = num.clone();
			valid = valid_00(number);		
		} else
		// Methode ohne Prüfzifferprüfung
		if (	(num.length == 10 && num[0] == 7 && num[1] == 0)  ||
				(num.length == 10 && num[0] == 8 && num[1] == 5)  ||
				(num.length ==  8 && num[0] >= 3 && num[0] <= 5)) {
			// These combinations pass without a check; any combination not listed fails.
			number = num.clone();
			valid = true;		
		}
		return valid;
	}
	
	//------------------------------------------------------------------------------- 
	//------------------------------------------------------------------------------- 
	// Helferroutinen für Algoritmen
	//------------------------------------------------------------------------------- 
	//------------------------------------------------------------------------------- 
	
	private static int countPrefixZeros(int[] number) {
		// Counts zeros from the left up to the first nonzero digit; an all-zero array gives its
		// length.
		int zeros = 0;
		for (int i = 0; i < number.length; i++) {
			if (number[i] == 0) {
				zeros++;
			} else {
				break;
			}
		}
		return zeros;
	}

	private static int countPostfixZeros(int[] number) {
		int zeros = 0;
		// Counts zeros from the right up to the first nonzero digit.
		for (int i = number.length-1; i >= 0; i--) {
			if (number[i] == 0) {
				zeros++;
			} else {
				break;
			}
		}
		return zeros;
	}
	
	private static long getNumber(int[] number) {
		// Reads the digits as one decimal value in a long; e.g. [0,1,2,3] gives 123.
		long num = 0;
		int i = number.length-1;
		long x = 1;
		while (i >= 0) {
			num = num + (number[i]*x);
			i--;
			x = x * 10;
		}
		return num;
	}
	
	private static boolean modulus11_right(int []number, int []gewichtung, int index) {
		// Defaults to treating remainder 1 like remainder 0.
		return modulus11_right(number, gewichtung, index, true);
	}
	
	private static boolean modulus11_right(int []number, int []gewichtung, int index, boolean rest_1_OK) {
		// index is the offset of the check digit from the right, where 1 means last. The digits
		// before it are overwritten with their products, but the check digit itself is never
		// touched, so it can still be compared afterwards.
		int sum = multiplyFromRight(number, gewichtung, index);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		// When rest_1_OK is false, remainder 1 keeps the value 10, which no digit equals.
		if (rest_1_OK == true && rest == 1) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-index];
	}
	
	private static boolean modulus7_right(int []number, int []gewichtung, int index) {
		int sum = multiplyFromRight(number, gewichtung, index);
		int rest = sum%7;
		// The check digit is 7 minus the remainder mod 7, or 0 for remainder 0, so it lies in 0 to
		// 6.
		int pruefziffer = 7-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-index];
	}
	
	private static boolean modulus9_right(int []number, int []gewichtung, int index) {
		int sum = multiplyFromRight(number, gewichtung, index);
		int rest = sum%9;
		// The check digit is 9 minus the remainder mod 9, or 0 for remainder 0, so it lies in 0 to
		// 8.
		int pruefziffer = 9-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-index];
	}
	
	private static boolean modulus10_right(int []number, int []gewichtung, int index) {
		int sum = multiplyFromRight(number, gewichtung, index);
		int rest = sum%10;
		// Plain products mod 10, with 0 for remainder 0.
		int pruefziffer = 10-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		return pruefziffer == number[number.length-index];
	}
	
	private static boolean modulus10_left_quersummen(int []number, int []gewichtung, int index) {
		boolean valid = false;
		// Pads to ten digits and weights from the left, starting at position index. The check
		// digit is still read index places from the right.
		number = prefixZeros(number, 10);
		multiplyFromLeft(number, gewichtung, index);
		quersummen(number);
		int i = number.length-gewichtung.length-index;
		if (i < 0) {
			i = 0;
		}
		int sum = sum(number, i, number.length-index);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		valid = pruefziffer == number[number.length-index];
		return valid;
	}
	
	private static boolean modulus10_right_quersummen(int []number, int []gewichtung, int index) {
		boolean valid = false;
		multiplyFromRight(number, gewichtung, index);
		quersummen(number);
		// The sum starts at the leftmost weighted position, length minus weights minus index,
		// clamped to 0, so unweighted digits further left are ignored. E.g. ten digits with six
		// weights and index 1 sum positions 3 to 8.
		int i = number.length-gewichtung.length-index;
		if (i < 0) {
			i = 0;
		}
		int sum = sum(number, i, number.length-index);
		int pruefziffer = 10-sum%10;
		if (pruefziffer == 10) {
			pruefziffer = 0;
		}
		valid = pruefziffer == number[number.length-index];
		return valid;
	}
	
	private static boolean modulus11_right_quersummen(int []number, int []gewichtung, int index) {
		boolean valid = false;
		multiplyFromRight(number, gewichtung, index);
		quersummen(number);
		int i = number.length-gewichtung.length-index;
		if (i < 0) {
			i = 0;
		}
		int sum = sum(number, i, number.length-index);
		int rest = sum%11;
		int pruefziffer = 11-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		// Remainders 0 and 1 both give check digit 0.
		if (rest == 1) {
			pruefziffer = 0;
		}
		valid = pruefziffer == number[number.length-index];
		return valid;
	}
	
	private static boolean modulus7_right_quersummen(int []number, int []gewichtung, int index) {
		boolean valid = false;
		multiplyFromRight(number, gewichtung, index);
		quersummen(number);
		int i = number.length-gewichtung.length-index;
		if (i < 0) {
			i = 0;
		}
		int sum = sum(number, i, number.length-index);
		int rest = sum%7;
		int pruefziffer = 7-rest;
		if (rest == 0) {
			pruefziffer = 0;
		}
		valid = pruefziffer == number[number.length-index];
		return valid;
	}
	
	private static int sum(int []number, int endIndex) {
		return sum(number, 0, endIndex);
	}
	
	private static int sum(int []number, int startindex, int endIndex) {
		int sum = 0;
		// Sums from startindex up to but excluding endIndex, stopping at the end of the array; an
		// empty range gives 0.
		for (int i = startindex; i < endIndex && i < number.length; i++) {
			sum += number[i];
		}
		return sum;
	}
	
	private static void quersummen(int []number) {
		for (int i = 0; i < number.length; i++) {
			// Only entries above 9 change, so the unweighted check digit stays as it is.
			if (number[i] > 9) {
				number[i] = quersumme(number[i]);
			}
		}
	}
	
	private static int quersumme(int zahl) {
		int quersumme = 0;
		// Digit sum of a non-negative value, e.g. 16 gives 7; 0 gives 0.
		while (zahl > 0) {
			quersumme = quersumme + (zahl % 10);
			zahl = zahl / 10;
		}
		return quersumme;
	}
	
	private static int multiplyFromRight(int []number, int []weights, int startIndex) {
		// startIndex counts from the right: 1 starts at the digit before the last, 0 at the last.
		// The loop moves left, multiplying in place and summing, and stops when the weights or the
		// digits run out. E.g. [1,2,3,4] with weights 2,1,2 and startIndex 1 becomes [2,2,6,4] and
		// returns 10.
		startIndex = number.length-startIndex-1;
		int sum = 0;
		int c = 0;
		for (int i = startIndex; i >= 0 && c < weights.length; i--, c++) {
			number[i] = number[i] * weights[c];
			sum += number[i];
		}
		return sum;
	}

	private static int multiplyFromLeft(int []number, int []weights, int startIndex) {
		int sum = 0;
		int c = 0;
		// Same from the left, starting at position startIndex and moving right.
		for (int i = startIndex; i < number.length && c < weights.length; i++, c++) {
			number[i] = number[i] * weights[c];
			sum += number[i];
		}
		return sum;
	}
	
	private static void dump(int []array) {
		// Prints the elements comma-separated on one line to standard output.
		for (int i: array) {
			System.out.print(i+",");
		}
		System.out.println();
	}
}
