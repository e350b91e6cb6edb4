/*
 * Keeps one static map from language code to message texts, which any code can read or replace
 * through raw-typed accessors; until set, it is null.
 */
package net.belteria.cibo.i18n;

import java.util.Map;

public final class TranslationRegistry {
    public static Map<String, ? extends Map<String, String>> translations;

    public static final Map getTranslations() {
        return translations;
    }

    public static final void setTranslations(Map map) {
        translations = map;
    }
}
