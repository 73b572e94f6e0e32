/*
 * Holds three shared, mutable static strings, each starting empty.
 */
package com.zenberia.chatOnline.model;

public final class Config {

    public static String prefix = "";
    public static String middle = "";
    public static String suffix = "";
}
