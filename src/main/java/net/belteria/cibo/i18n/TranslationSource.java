/*
 * Contract for suppliers of message texts keyed by language code, then by message key.
 */
package net.belteria.cibo.i18n;

import java.util.Map;

public interface TranslationSource {
    Map<String, Map<String, String>> getTranslations();
}
