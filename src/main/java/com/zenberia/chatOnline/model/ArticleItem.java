/*
 * Holds one post as fifteen pairs of text and image URL. All thirty fields are static, so every
 * instance reads and writes the same values. Each call to the full constructor replaces the whole
 * set, and the last call wins for everyone.
 */
package com.zenberia.chatOnline.model;

/**
 * One post: fifteen texts and fifteen image URLs, kept in static fields that postDisplay reads.
 */
public final class ArticleItem {

    /**
     * The fields are static, so they hold one post per process, not one per object.
     */
    public static String text1, imageUrl1;
    public static String text2, imageUrl2;
    public static String text3, imageUrl3;
    public static String text4, imageUrl4;
    public static String text5, imageUrl5;
    public static String text6, imageUrl6;
    public static String text7, imageUrl7;
    public static String text8, imageUrl8;
    public static String text9, imageUrl9;
    public static String text10, imageUrl10;
    public static String text11, imageUrl11;
    public static String text12, imageUrl12;
    public static String text13, imageUrl13;
    public static String text14, imageUrl14;
    public static String text15, imageUrl15;

    /**
     * Leaves the static fields as they are, whether that is the last full constructor's values or
     * null if none ran yet.
     */
    public ArticleItem() {
    }

    /**
     * The arguments give all fifteen texts first, then all fifteen URLs. The body pairs t1 with
     * i1, t2 with i2 and so on, so callers must keep that order.
     */
    public ArticleItem(String t1, String t2, String t3, String t4, String t5, String t6, String t7, String t8, String t9, String t10, String t11, String t12, String t13, String t14, String t15,
            String i1, String i2, String i3, String i4, String i5, String i6, String i7, String i8, String i9, String i10, String i11, String i12, String i13, String i14, String i15) {
        text1 = t1;
        imageUrl1 = i1;
        text2 = t2;
        imageUrl2 = i2;
        text3 = t3;
        imageUrl3 = i3;
        text4 = t4;
        imageUrl4 = i4;
        text5 = t5;
        imageUrl5 = i5;
        text6 = t6;
        imageUrl6 = i6;
        text7 = t7;
        imageUrl7 = i7;
        text8 = t8;
        imageUrl8 = i8;
        text9 = t9;
        imageUrl9 = i9;
        text10 = t10;
        imageUrl10 = i10;
        text11 = t11;
        imageUrl11 = i11;
        text12 = t12;
        imageUrl12 = i12;
        text13 = t13;
        imageUrl13 = i13;
        text14 = t14;
        imageUrl14 = i14;
        text15 = t15;
        imageUrl15 = i15;
    }
}
