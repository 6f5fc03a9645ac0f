/*
 * Spells numbers and money amounts in words, in French or English depending on the application
 * language. formatAmount splits a value into a whole part and rounded hundredths, spells each
 * through spellInteger, and adds unit and sub-unit names whose "(s)" marker is resolved by
 * plurality. spellInteger walks the number in three-digit groups from the highest power of a
 * thousand down and hands each group to appendScaleGroup. That method picks the English speller or
 * one of two French spellers, the choice depending on the default locale's language, and then
 * appends the scale word. All word tables are static constants filled once in the static
 * initializer.
 */
package fr.pcsoft.wdjava.format;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.utils.LanguageUtils;
import fr.pcsoft.wdjava.core.utils.TextUtils2;

import java.math.BigDecimal;
import java.util.Locale;

public final class FrenchNumberWords
{
	/**
	 * Fixed fragments looked up by index: the English " and", the "(s)" plural marker, "trois",
	 * the locale language code, " et ", and the French "de " and "d'" placed before unit names.
	 */
	private static final String[] specialWords;
	private static final String[] frenchScaleWords;
	private static final String[] englishScaleWords;
	private static final String[] unitWords;
	private static final String[] englishUnitWords;
	private static final String[] tensWords;
	private static final String[] tensWordsAlt;
	private static final String[] englishTensWords;
	private static final String centsFrench;
	private static final String negativeEnglish;
	private static final String zeroFrench;
	private static final String hundredWord;
	private static final String englishHundredWord;
	private static final String andEnglish;
	private static final String zeroEnglish;
	private static final String negativeFrench;
	private static final String andFrench;
	private static final String centsEnglish;

	/**
	 * Returns the amount in words; unitBase and subUnitBase may contain "(s)" where the plural "s"
	 * goes. With a unit, the hundredths follow as a second amount; without one, they are read as
	 * decimals after "virgule" or "point", so 1.05 in French with no units gives "un virgule zéro
	 * cinq".
	 */
	public static final String formatAmount(WDObjet object, String unitBase, String subUnitBase)
	{
		StringBuilder result = new StringBuilder();
		boolean hasUnit = false;
		if (!TextUtils2.isEmpty(unitBase))
		{
			hasUnit = true;
		}
		BigDecimal value = object.getBigDecimal();
		BigDecimal decimalPart = value.remainder(BigDecimal.ONE);
		// remainder keeps the sign of value, so the hundredths are rounded half up on the signed
		// fraction and then made positive: -1.25 gives floor(-24.5) = -25, so cents is 25.
		int cents = (int) Math.abs(Math.floor(decimalPart.doubleValue() * 100.0 + 0.5));
		long wholePart = value.longValue();
		// Rounding can carry into the whole part: 2.999 gives floor(100.4) = 100 cents, so
		// wholePart becomes 3 and cents 0; a negative value moves one step further from zero.
		if (cents == 100)
		{
			wholePart += value.signum() < 0 ? -1 : 1;
			cents = 0;
		}
		boolean french = LanguageUtils.getLanguageCode(WDApplication.getInstance().getLanguage()) == LanguageUtils.LANG_FRENCH;
		String wholePartStr = spellInteger(wholePart, french);
		// spellInteger(0) carries no sign, so an amount such as -0.5 needs the negative word added
		// here.
		if (wholePart == 0 && cents != 0 && value.signum() < 0)
		{
			result.append(french ? negativeFrench : negativeEnglish);
		}
		appendSeparator(result);
		result.append(wholePartStr);
		// Only magnitudes of two or more take the plural, so zero and one keep the unit singular.
		boolean plural = wholePart >= 2 || wholePart <= -2;
		if (hasUnit)
		{
			appendSeparator(result);
			if (french)
			{
				// A whole number of millions puts "de " or "d'" before the unit, giving "deux
				// millions d'euros" for 2000000 with unit "euro(s)".
				boolean isMillion = wholePart % 1000000 == 0 && wholePart != 0;
				boolean startsWithVowel = isVowel(unitBase.charAt(0));
				if (isMillion && startsWithVowel)
				{
					result.append(specialWords[6]);
				}
				else if (isMillion)
				{
					result.append(specialWords[5]);
				}
			}
			result.append(resolvePluralMarker(unitBase, plural));
		}
		if (cents != 0)
		{
			String centsStr;
			// The sub-unit is plural from two hundredths up, and "et" or "and" joins it only when
			// a sub-unit name is given: 2.30 with units "euro(s)" and "centime(s)" gives "deux
			// euros et trente centimes".
			if (hasUnit)
			{
				boolean subPlural = false;
				if (cents >= 2)
				{
					subPlural = true;
				}
				centsStr = spellInteger(cents, french);
				if (!TextUtils2.isEmpty(centsStr))
				{
					if (!TextUtils2.isEmpty(subUnitBase))
					{
						appendSeparator(result);
						if (french)
						{
							result.append(andFrench);
						}
						else
						{
							result.append(andEnglish);
						}
					}
					appendSeparator(result);
					result.append(centsStr);
					if (!TextUtils2.isEmpty(subUnitBase))
					{
						appendSeparator(result);
						result.append(resolvePluralMarker(subUnitBase, subPlural));
					}
				}
			}
			else
			{
				appendSeparator(result);
				if (french)
				{
					result.append(centsFrench);
				}
				else
				{
					result.append(centsEnglish);
				}
				centsStr = spellInteger(cents, french);
				if (!TextUtils2.isEmpty(centsStr))
				{
					if (!TextUtils2.isEmpty(subUnitBase))
					{
						appendSeparator(result);
						if (french)
						{
							result.append(andFrench);
						}
						else
						{
							result.append(andEnglish);
						}
					}
					appendSeparator(result);
					// hundredths below ten keep their leading zero after the decimal point
					if (cents < 10 && TextUtils2.isEmpty(subUnitBase))
					{
						result.append(french ? zeroFrench : zeroEnglish).append(' ');
					}
					result.append(centsStr);
					if (!TextUtils2.isEmpty(subUnitBase))
					{
						boolean subPlural = false;
						if (cents >= 2)
						{
							subPlural = true;
						}
						appendSeparator(result);
						result.append(resolvePluralMarker(subUnitBase, subPlural));
					}
				}
			}
		}
		return result.toString();
	}

	/**
	 * Spells 1 to 999 in French where 70 to 79 and 90 to 99 are sixty or eighty followed by ten to
	 * nineteen. ends00 records whether the result ends in a multiple of a hundred or in a bare
	 * eighty, which then take a final "s". Thus 200 gives "deux cents", 80 "quatre-vingts", 71
	 * "soixante et onze" and 91 "quatre-vingt-onze".
	 */
	private static String spellBelow1000Variant(long number, int scale)
	{
		// A group of one at the thousands scale yields nothing, leaving the scale word alone.
		if (scale == 3 && number == 1)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		boolean ends00 = false;
		boolean hasTens = false;
		boolean withoutEt = false;
		if (number >= 100)
		{
			int hundredsDigit = (int) (number / 100);
			// One hundred is just "cent", with no "un" before it.
			if (hundredsDigit != 1)
			{
				sb.append(unitWords[hundredsDigit - 1]);
				ends00 = true;
			}
			appendSeparator(sb);
			sb.append(hundredWord);
			number -= hundredsDigit * 100;
		}
		if (number >= 20)
		{
			int tensDigit = (int) (number / 10);
			if (tensDigit == 8)
			{
				ends00 = true;
				// eighty-one is written without "et"
				withoutEt = true;
			}
			else if (tensDigit == 9)
			{
				// ninety is written as eighty followed by ten to nineteen
				ends00 = false;
				tensDigit = 8;
				withoutEt = true;
			}
			else
			{
				// seventy is written as sixty followed by ten to nineteen
				if (tensDigit == 7)
				{
					tensDigit = 6;
				}
				ends00 = false;
			}
			hasTens = true;
			appendSeparator(sb);
			sb.append(tensWords[tensDigit - 2]);
			// Subtracting the adjusted tensDigit leaves 10 to 19 for seventy and ninety: 91
			// becomes eighty plus 11.
			number -= tensDigit * 10;
		}
		if (number > 0)
		{
			if (hasTens)
			{
				// After twenty to seventy, "et" joins only 1 and 11, as in "vingt et un"; other
				// units are hyphenated.
				if ((number == 1 || number == 11) && !withoutEt)
				{
					sb.append(specialWords[4]);
				}
				else
				{
					sb.append("-");
				}
			}
			else
			{
				appendSeparator(sb);
			}
			sb.append(unitWords[(int) (number - 1)]);
			ends00 = false;
		}
		if (ends00)
		{
			sb.append("s");
		}
		return sb.toString();
	}

	/**
	 * Spells 1 to 999 in English with a space before each word, which appendScaleGroup trims off.
	 * " and" goes before the tens and units of the last group when a hundred comes before them or
	 * an earlier group was written: 105 gives "one hundred and five" and 1005 gives "one thousand
	 * and five".
	 */
	private static String spellHundredsTens(long number, int scale, boolean isFirstGroup)
	{
		StringBuilder sb = new StringBuilder();
		if (number >= 100)
		{
			int hundreds = (int) number / 100;
			sb.append(englishUnitWords[hundreds - 1]);
			sb.append(" ");
			sb.append(englishHundredWord);
			number -= hundreds * 100;
		}
		boolean hasTens = false;
		if ((sb.length() > 0 || !isFirstGroup) && number > 0 && scale == 0)
		{
			sb.append(specialWords[0]);
		}
		if (number >= 20)
		{
			int tens = (int) (number / 10);
			sb.append(" ");
			sb.append(englishTensWords[tens - 2]);
			number -= tens * 10;
			hasTens = true;
		}
		if (number > 0)
		{
			if (hasTens)
			{
				sb.append("-");
			}
			else
			{
				sb.append(" ");
			}
			sb.append(englishUnitWords[(int) (number - 1)]);
		}
		return sb.toString();
	}

	/**
	 * Replaces the first "(s)" in s with "s" when plural, or drops it, so "euro(s)" becomes
	 * "euros" or "euro"; the skip of three characters is the marker's length.
	 */
	private static String resolvePluralMarker(String s, boolean plural)
	{
		int idx = s.indexOf(specialWords[1]);
		if (idx < 0)
		{
			return s;
		}
		StringBuilder sb = new StringBuilder(s.substring(0, idx));
		if (plural)
		{
			sb.append("s");
		}
		return sb.append(s.substring(idx + 3)).toString();
	}

	/**
	 * French speller using septante and nonante: each tens word comes straight from tensWordsAlt.
	 * Only a bare eighty, or an exact multiple of a hundred above one, takes a final "s". For
	 * example, 71 gives "septante et un" and 95 gives "nonante-cinq".
	 */
	private static String spellBelow1000(long number, int scale)
	{
		if (scale == 3 && number == 1)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		boolean ends00 = false;
		boolean hasTens = false;
		if (number >= 100)
		{
			int hundreds = (int) number / 100;
			if (hundreds != 1)
			{
				sb.append(unitWords[hundreds - 1]);
				ends00 = true;
			}
			appendSeparator(sb);
			sb.append(hundredWord);
			number -= hundreds * 100;
		}
		if (number >= 20)
		{
			int tens = (int) (number / 10);
			ends00 = tens == 8;
			hasTens = true;
			appendSeparator(sb);
			sb.append(tensWordsAlt[tens - 2]);
			number -= tens * 10;
		}
		if (number > 0)
		{
			if (hasTens)
			{
				if (number == 1)
				{
					sb.append(' ');
					sb.append(andFrench);
					sb.append(' ');
				}
				else
				{
					sb.append("-");
				}
			}
			else
			{
				appendSeparator(sb);
			}
			sb.append(unitWords[(int) (number - 1)]);
			ends00 = false;
		}
		if (ends00)
		{
			sb.append("s");
		}
		return sb.toString();
	}

	/**
	 * Adds a space only after existing text, so no result starts with a space.
	 */
	private static void appendSeparator(StringBuilder sb)
	{
		if (sb.length() > 0)
		{
			sb.append(' ');
		}
	}

	/**
	 * Appends one three-digit group and its scale word, where scale is the group's power of ten
	 * (0, 3, 6, ...). A zero group adds nothing, so 1000005 in French skips the thousands and
	 * gives "un million cinq".
	 */
	private static void appendScaleGroup(StringBuilder sb, long number, int scale, boolean french)
	{
		if (number == 0)
		{
			return;
		}
		String spelled;
		// French one thousand is "mille" with no "un" before it.
		if (french && number == 1 && scale == 3)
		{
			appendSeparator(sb);
			sb.append(frenchScaleWords[0]);
			return;
		}
		if (french)
		{
			// The default locale's language, compared case-insensitively with specialWords[3],
			// selects the septante and nonante speller.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase(specialWords[3]))
			{
				spelled = spellBelow1000(number, scale);
			}
			else
			{
				spelled = spellBelow1000Variant(number, scale);
			}
		}
		else
		{
			boolean isFirstGroup = sb.length() == 0;
			// A leading negative word on its own still counts as the first group, so -5 gives
			// "minus five" with no "and".
			if (sb.toString().equals(negativeEnglish) || sb.toString().equals(negativeFrench))
			{
				isFirstGroup = true;
			}
			spelled = spellHundredsTens(number, scale, isFirstGroup);
		}
		if (french)
		{
			appendSeparator(sb);
			sb.append(spelled);
			// Before "mille" a trailing plural "s" is dropped, so 200000 gives "deux cent mille";
			// "trois" is excluded because its "s" belongs to the word.
			if (scale == 3 && sb.toString().endsWith("s") && !sb.toString().endsWith(specialWords[2]))
			{
				sb.deleteCharAt(sb.length() - 1);
			}
			if (scale >= 3)
			{
				appendSeparator(sb);
				sb.append(frenchScaleWords[scale / 3 - 1]);
				// Million and above take "s" when the group exceeds one; mille never does.
				if (number > 1 && scale > 3)
				{
					sb.append("s");
				}
			}
		}
		else
		{
			appendSeparator(sb);
			sb.append(spelled.trim());
			if (scale > 0)
			{
				appendSeparator(sb);
				// scale / 3 - 1 maps scale 3 to thousand, 6 to million, and so on.
				sb.append(englishScaleWords[scale / 3 - 1]);
			}
		}
	}

	// Spells the number in groups of three digits, from the highest power of a thousand down.
	private static String spellInteger(long number, boolean french)
	{
		// Zero is returned directly because the group loop would add nothing for it.
		if (number == 0)
		{
			if (french)
			{
				return zeroFrench;
			}
			return zeroEnglish;
		}
		StringBuilder sb = new StringBuilder();
		if (number < 0)
		{
			if (french)
			{
				sb.append(negativeFrench);
			}
			else
			{
				sb.append(negativeEnglish);
			}
			number *= -1L;
		}
		long log10 = floorLog10(number);
		// scale rounds the digit count down to a multiple of three: 1234 has floorLog10 3, so
		// scale is 3 and divisor 1000, giving groups 1 and 234, which spell "mille deux cent
		// trente-quatre" in French.
		int scale = (int) (log10 / 3L * 3L);
		long divisor = 1L;
		for (int i = 0; i < scale; i++)
		{
			divisor *= 10L;
		}
		// The loop stops once the remainder is zero, so trailing zero groups are never visited;
		// divisor drops to 0 only after the scale-0 group, when the loop ends anyway.
		do
		{
			long group = number / divisor;
			appendScaleGroup(sb, group, scale, french);
			number -= group * divisor;
			scale -= 3;
			divisor /= 1000L;
		}
		while (scale >= 0 && number != 0);
		return sb.toString();
	}

	/**
	 * Returns the digit count minus one for positive n, so 1234 gives 3; any n below 10 gives 0.
	 */
	private static long floorLog10(long n)
	{
		long log = 0;
		while (n >= 10)
		{
			n /= 10;
			log++;
		}
		return log;
	}

	/**
	 * Only the five unaccented vowel letters, in either case, count here.
	 */
	private static boolean isVowel(char c)
	{
		return c == 'a' || c == 'A' || c == 'e' || c == 'E' || c == 'i' || c == 'I' || c == 'o' || c == 'O' || c == 'u' || c == 'U';
	}

	/**
	 * Fills every table once at class load; position encodes value, so unitWords[n - 1] is n for 1
	 * to 19 and tensWords[t - 2] is t tens.
	 */
	static
	{
		centsFrench = "virgule";
		negativeEnglish = "minus";
		zeroFrench = "zéro";
		hundredWord = "cent";
		englishHundredWord = "hundred";
		andEnglish = "and";
		zeroEnglish = "zero";
		negativeFrench = "moins";
		andFrench = "et";
		centsEnglish = "point";
		specialWords = new String[7];
		specialWords[0] = " and";
		specialWords[1] = "(s)";
		specialWords[2] = "trois";
		specialWords[3] = "BE";
		specialWords[4] = " et ";
		specialWords[5] = "de ";
		specialWords[6] = "d'";
		frenchScaleWords = new String[]{
				"mille",
				"million",
				"milliard",
				"billion",
				"billiard",
				"trillion",
				"trilliard"
		};
		englishScaleWords = new String[]{
				"thousand",
				"million",
				"billion",
				"trillion",
				"quadrillion",
				"quintillion",
				"sextillion"
		};
		// The entry for three reuses specialWords[2], the same text appendScaleGroup checks for
		// before dropping a trailing "s".
		unitWords = new String[]{
				"un",
				"deux",
				specialWords[2],
				"quatre",
				"cinq",
				"six",
				"sept",
				"huit",
				"neuf",
				"dix",
				"onze",
				"douze",
				"treize",
				"quatorze",
				"quinze",
				"seize",
				"dix-sept",
				"dix-huit",
				"dix-neuf"
		};
		englishUnitWords = new String[]{
				"one",
				"two",
				"three",
				"four",
				"five",
				"six",
				"seven",
				"eight",
				"nine",
				"ten",
				"eleven",
				"twelve",
				"thirteen",
				"fourteen",
				"fifteen",
				"sixteen",
				"seventeen",
				"eighteen",
				"nineteen"
		};
		tensWords = new String[]{
				"vingt",
				"trente",
				"quarante",
				"cinquante",
				"soixante",
				"soixante-dix",
				"quatre-vingt"
		};
		tensWordsAlt = new String[]{
				"vingt",
				"trente",
				"quarante",
				"cinquante",
				"soixante",
				"septante",
				"quatre-vingt",
				"nonante",
				"cent"
		};
		englishTensWords = new String[]{
				"twenty",
				"thirty",
				"forty",
				"fifty",
				"sixty",
				"seventy",
				"eighty",
				"ninety"
		};
	}

	// Strings shorter than two characters get an extra XOR on their first character.
	private static char[] toDecodableChars(String s)
	{
		char[] arr = s.toCharArray();
		if (arr.length == 1)
		{
			arr[0] ^= 98;
		}
		return arr;
	}

	// Decodes the characters with a repeating five-value XOR key.
	private static String decryptString(char [] data)
	{
		int len = data.length;
		for (int i = 0; len > i; i ++)
		{
			switch (i % 5)
			{
				case 0:
					data[i] = (char) (data[i] ^ 59);
					break;
				case 1:
					data[i] = (char) (data[i] ^ 127);
					break;
				case 2:
					data[i] = (char) (data[i] ^ 62);
					break;
				case 3:
					data[i] = (char) (data[i] ^ 85);
					break;
				default:
					data[i] = (char) (data[i] ^ 98);
			}
		}
		return new String(data).intern();
	}

}
