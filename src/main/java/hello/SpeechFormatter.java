package hello;

/**
 * Spells numbers and dates in Russian words for the weather text and the spoken greeting.
 * Cardinals take the masculine form that градус, метр, миллиметр and процент take.
 */
final class SpeechFormatter {
    private static final String[] UNITS = {"ноль", "один", "два", "три", "четыре", "пять", "шесть", "семь", "восемь",
            "девять", "десять", "одиннадцать", "двенадцать", "тринадцать", "четырнадцать", "пятнадцать", "шестнадцать",
            "семнадцать", "восемнадцать", "девятнадцать"};
    private static final String[] TENS = {"", "", "двадцать", "тридцать", "сорок", "пятьдесят", "шестьдесят", "семьдесят",
            "восемьдесят", "девяносто"};
    private static final String[] HUNDREDS = {"", "сто", "двести", "триста", "четыреста", "пятьсот", "шестьсот", "семьсот",
            "восемьсот", "девятьсот"};
    private static final String[] THOUSANDS = {"", "одна тысяча", "две тысячи", "три тысячи", "четыре тысячи", "пять тысяч",
            "шесть тысяч", "семь тысяч", "восемь тысяч", "девять тысяч"};
    /** Ordinal stems for 1 to 19, then for the tens at index 20 + tens. */
    private static final String[] ORDINALS = {"", "перв", "втор", "трет", "четвёрт", "пят", "шест", "седьм", "восьм",
            "девят", "десят", "одиннадцат", "двенадцат", "тринадцат", "четырнадцат", "пятнадцат", "шестнадцат",
            "семнадцат", "восемнадцат", "девятнадцат", "", "", "двадцат", "тридцат", "сороков", "пятидесят",
            "шестидесят", "семидесят", "восьмидесят", "девяност"};
    private static final String[] MONTHS = {"января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа",
            "сентября", "октября", "ноября", "декабря"};

    SpeechFormatter(Midlet midlet) {
    }

    String numberToWords(int n) {
        return numberToText(String.valueOf(n));
    }

    /**
     * Spells a number from -9999 to 9999 as the weather fields hold it: "-3" gives "минус три".
     */
    static String numberToText(String number) {
        int n = Integer.parseInt(number.trim());
        if (n == 0) {
            return UNITS[0];
        }
        StringBuffer sb = new StringBuffer(n < 0 ? "минус" : "");
        n = Math.abs(n);
        append(sb, THOUSANDS[n / 1000 % 10]);
        append(sb, HUNDREDS[n / 100 % 10]);
        n %= 100;
        if (n < 20) {
            append(sb, n == 0 ? "" : UNITS[n]);
        } else {
            append(sb, TENS[n / 10]);
            append(sb, n % 10 == 0 ? "" : UNITS[n % 10]);
        }
        return sb.toString();
    }

    /**
     * The day as a neuter ordinal, the month (0 is January) in the genitive and the year as a
     * genitive ordinal, to stand between "Сегодня " and " года."; a year ending in 00 is not
     * spelled.
     */
    String dateToWords(int day, int month, int year) {
        return ordinal(day, "ое", "ье") + " " + MONTHS[month] + " " + numberToText(String.valueOf(year - year % 100))
                + " " + ordinal(year % 100, "ого", "ьего");
    }

    /**
     * An ordinal from 1 to 99 whose last word alone is ordinal; "третий" takes its own ending.
     */
    private static String ordinal(int n, String ending, String thirdEnding) {
        if (n >= 20 && n % 10 != 0) {
            return TENS[n / 10] + " " + ordinal(n % 10, ending, thirdEnding);
        }
        String stem = ORDINALS[n < 20 ? n : 20 + n / 10];
        return stem + (n == 3 ? thirdEnding : ending);
    }

    private static void append(StringBuffer sb, String word) {
        if (word.length() > 0) {
            sb.append(sb.length() > 0 ? " " : "").append(word);
        }
    }
}
