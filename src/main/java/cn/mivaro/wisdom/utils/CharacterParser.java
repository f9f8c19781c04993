/*
 * Transliterates text to lowercase, toneless pinyin char by char, using one output format that the
 * static block sets up once.
 */
package cn.mivaro.wisdom.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音: "张三" gives "zhangsan"; a character without a reading is kept as it is.
 */
public class CharacterParser {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * A null argument throws at toCharArray, and an empty one gives an empty string.
     */
    public static String convert(String chs) {
        StringBuilder result = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception e) {
                // 无法转换时保留原字符
            }
            // Only the first reading is kept, so "北京" gives "beijing"; a null or empty array, or
            // an exception, appends the char itself.
            result.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return result.toString();
    }
}
