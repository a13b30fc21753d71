/*
 * Strips Vietnamese diacritics: each accented vowel and đ, in either case, is mapped to its plain
 * lowercase base letter with one char replace per letter.
 */
package com.melronex.yeuhoabinh2.util;

/**
 * Holds no state, only the static Encode method.
 */
public class Vietnamese {
    // Replaces accented Vietnamese letters with plain lowercase ones
    public static String Encode(String str) {
        // Only precomposed letters match, so text written with separate combining accent marks
        // keeps those marks. Each target is a plain ASCII letter that no later replace touches, so
        // the order of these calls does not change the result.
        str = str.replace('à', 'a'); str = str.replace('á', 'a'); str = str.replace('ả', 'a'); str = str.replace('ã', 'a'); str = str.replace('ạ', 'a');
        str = str.replace('ă', 'a'); str = str.replace('ằ', 'a'); str = str.replace('ắ', 'a'); str = str.replace('ẳ', 'a'); str = str.replace('ẵ', 'a');
        str = str.replace('ặ', 'a'); str = str.replace('â', 'a'); str = str.replace('ầ', 'a'); str = str.replace('ấ', 'a'); str = str.replace('ẩ', 'a');
        str = str.replace('ẫ', 'a');
        str = str.replace('ậ', 'a'); str = str.replace('À', 'a'); str = str.replace('Á', 'a'); str = str.replace('Ả', 'a'); str = str.replace('Ã', 'a');
        str = str.replace('Ạ', 'a'); str = str.replace('Ă', 'a'); str = str.replace('Ằ', 'a'); str = str.replace('Ắ', 'a'); str = str.replace('Ẳ', 'a');
        str = str.replace('Ẵ', 'a'); str = str.replace('Ặ', 'a'); str = str.replace('Â', 'a'); str = str.replace('Ầ', 'a'); str = str.replace('Ấ', 'a');
        // đ and Đ both become d; d is the only consonant handled.
        str = str.replace('Ẩ', 'a'); str = str.replace('Ẫ', 'a'); str = str.replace('Ậ', 'a'); str = str.replace('đ', 'd'); str = str.replace('Đ', 'd');
        str = str.replace('è', 'e'); str = str.replace('é', 'e'); str = str.replace('ẻ', 'e'); str = str.replace('ẽ', 'e'); str = str.replace('ẹ', 'e');
        str = str.replace('ê', 'e'); str = str.replace('ề', 'e'); str = str.replace('ế', 'e'); str = str.replace('ể', 'e'); str = str.replace('ễ', 'e');
        str = str.replace('ệ', 'e'); str = str.replace('È', 'e'); str = str.replace('É', 'e'); str = str.replace('Ẻ', 'e'); str = str.replace('Ẽ', 'e');
        str = str.replace('Ẹ', 'e'); str = str.replace('Ê', 'e'); str = str.replace('Ề', 'e'); str = str.replace('Ế', 'e'); str = str.replace('Ể', 'e');
        str = str.replace('Ễ', 'e'); str = str.replace('Ệ', 'e'); str = str.replace('ì', 'i'); str = str.replace('í', 'i'); str = str.replace('ỉ', 'i');
        str = str.replace('ĩ', 'i'); str = str.replace('ị', 'i'); str = str.replace('Ì', 'i'); str = str.replace('Í', 'i'); str = str.replace('Ỉ', 'i');
        str = str.replace('Ĩ', 'i'); str = str.replace('Ị', 'i'); str = str.replace('ò', 'o'); str = str.replace('ó', 'o'); str = str.replace('ỏ', 'o');
        str = str.replace('õ', 'o');
        str = str.replace('ọ', 'o'); str = str.replace('ô', 'o'); str = str.replace('ồ', 'o'); str = str.replace('ố', 'o'); str = str.replace('ổ', 'o');
        str = str.replace('ỗ', 'o'); str = str.replace('ộ', 'o'); str = str.replace('ơ', 'o'); str = str.replace('ờ', 'o'); str = str.replace('ớ', 'o');
        str = str.replace('ở', 'o'); str = str.replace('ỡ', 'o'); str = str.replace('ợ', 'o'); str = str.replace('Ò', 'o'); str = str.replace('Ó', 'o');
        str = str.replace('Ỏ', 'o'); str = str.replace('Õ', 'o');  str = str.replace('Ọ', 'o'); str = str.replace('Ô', 'o'); str = str.replace('Ồ', 'o');
        str = str.replace('Ố', 'o'); str = str.replace('Ổ', 'o');  str = str.replace('Ỗ', 'o'); str = str.replace('Ộ', 'o'); str = str.replace('Ơ', 'o');
        str = str.replace('Ờ', 'o'); str = str.replace('Ớ', 'o');    str = str.replace('Ở', 'o'); str = str.replace('Ỡ', 'o'); str = str.replace('Ợ', 'o');
        str = str.replace('ù', 'u'); str = str.replace('ú', 'u'); str = str.replace('ủ', 'u'); str = str.replace('ũ', 'u');
        str = str.replace('ụ', 'u'); str = str.replace('ư', 'u'); str = str.replace('ừ', 'u'); str = str.replace('ứ', 'u'); str = str.replace('ử', 'u');
        str = str.replace('ữ', 'u'); str = str.replace('ự', 'u'); str = str.replace('Ù', 'u'); str = str.replace('Ú', 'u'); str = str.replace('Ủ', 'u');
        str = str.replace('Ũ', 'u');  str = str.replace('Ụ', 'u'); str = str.replace('Ư', 'u'); str = str.replace('Ừ', 'u'); str = str.replace('Ứ', 'u');
        str = str.replace('Ử', 'u');    str = str.replace('Ữ', 'u'); str = str.replace('Ự', 'u');
        str = str.replace('ỳ', 'y'); str = str.replace('ý', 'y'); str = str.replace('ỷ', 'y'); str = str.replace('ỹ', 'y');
        // Plain capital 'Y' is also lowered, but other unaccented capitals keep their case: "Ánh"
        // becomes "anh" while "Anh" stays "Anh".
        str = str.replace('ỵ', 'y'); str = str.replace('Y', 'y');
        str = str.replace('Ỳ', 'y'); str = str.replace('Ý', 'y'); str = str.replace('Ỷ', 'y'); str = str.replace('Ỹ', 'y');
        str = str.replace('Ỵ', 'y');
        // A null str throws at the first replace. Characters outside the table, such as digits or
        // accents not listed here, pass through unchanged.
        return str;
    }
}
