/*
 * Helpers for strings: phone and login id checks by regex, a relative chat timestamp, unescaping
 * of backslash-u sequences, and an MD5 hex digest used as a cache key. Each validator returns
 * false for null.
 */
package com.syrarel.chankelibrary.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.syrarel.chankelibrary.LibraryConst;

/**
 * 字符串的共通处理
 */
public class StringUtils {
    /** 手机号：1 开头的 11 位数字 */
    private static final Pattern PHONE_NO = Pattern.compile("^1\\d{10}$");
    /** 登录ID：字母开头，字母、数字、下划线 6~20 位，不会与手机号混淆 */
    private static final Pattern USER_LOGIN_ID = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{5,19}$");
    /**
     * Matches a literal backslash, then u and exactly four hex digits.
     */
    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static boolean isBlank(String str) {
        // trim removes only characters up to U+0020, so a string of full-width spaces is not
        // blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isPhoneNo(String str) {
        return str != null && PHONE_NO.matcher(str).matches();
    }

    public static boolean isUserLoginId(String str) {
        return str != null && USER_LOGIN_ID.matcher(str).matches();
    }

    /**
     * 聊天时间的显示：当天 HH:mm，昨天 "昨天 HH:mm"，其他 yyyy-MM-dd kk:mm
     */
    public static String formatChatDateTime(Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        // Compares year and day-of-year in the default time zone, so a later time today still
        // shows only HH:mm.
        if (sameDay(now, time)) {
            return hm;
        }
        // add rolls over year boundaries: on January 1, a date on December 31 of the previous year
        // matches as yesterday.
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(now, time)) {
            return "昨天 " + hm;
        }
        // Dates before yesterday and dates after today both get the full format.
        return new SimpleDateFormat(LibraryConst.MESSAGE_DATE_FORMAT, Locale.getDefault()).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * \\uXXXX 形式的转义还原为字符
     */
    public static String unicodeToUtf8(String str) {
        if (str == null) {
            return null;
        }
        Matcher m = UNICODE.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Each four-digit code becomes one UTF-16 char, so a character outside the BMP needs
            // two escapes in a row.
            m.appendReplacement(sb, String.valueOf((char) Integer.parseInt(m.group(1), 16)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * 磁盘缓存的 key：URL 的 md5（小写16进制）
     */
    public static String encodeCacheKey(String url) {
        return md5(url);
    }

    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff maps the signed byte to 0 to 255: byte -1 becomes 255, printed as ff.
                // The 16 bytes give 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions become unchecked, because every Java platform must support
            // MD5 and UTF-8.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
