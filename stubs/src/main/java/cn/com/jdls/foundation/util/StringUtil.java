// Stand-in for the foundation framework (in no registry): string helpers.
package cn.com.jdls.foundation.util;

public class StringUtil {

    public static boolean isNullString(String s) {
        return s == null || s.length() == 0;
    }

    public static String nvl(String s) {
        return s == null ? "" : s;
    }

    /** 替换所有出现之处,按原文而非正则 */
    public static String replaceStr(String src, String from, String to) {
        return src.replace(from, to);
    }

    /** xml实体还原为字符 */
    public static String toUnEncodedXml(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
