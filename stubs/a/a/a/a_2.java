package a.a.a;

/**
 * Stand-in for the product's own string decoder, which is not part of this source. It decodes
 * nothing: every text is handed back unchanged, so AppConfig's hidden values stay hidden.
 */
public final class a_2 {

    public static a_2 a(String key, String salt, byte[] iv) {
        return new a_2();
    }

    public String a(String text) {
        return text;
    }
}
