/*
 * Builds one operator's translation table from a copy of TariffMessages' translations. Only the
 * action-less UnknownError and UserBlocked texts in "de" and "en" change, to name this operator's
 * support contact. All other keys and languages keep the tariff text. Each language map is copied
 * into a mutable map before writing, so the tariff's own maps are left as they were.
 */
package net.belteria.cibo.customizers.bb2;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import net.belteria.cibo.ErrorCode;
import net.belteria.cibo.i18n.MessageKeys;
import net.belteria.cibo.i18n.TranslationSource;

public final class SecondOperatorMessages implements TranslationSource {
   public final Map<String, Map<String, String>> messages;

   @Override
   public Map<String, Map<String, String>> getTranslations() {
      return this.messages;
   }

   // Overrides the support contact messages of the tariff translations.
   public SecondOperatorMessages() {
      Map allMessages = MapsKt.toMutableMap(new TariffMessages().getTranslations());
      Map dEMessages = (Map)allMessages.get("de");
      // A missing "de" table falls back to MapsKt.emptyMap(), so the two texts are still added.
      if (dEMessages == null) {
         dEMessages = MapsKt.emptyMap();
      }

      // The copy is needed because the emptyMap fallback cannot take putAll, and writing into the
      // tariff's map would alter its table.
      dEMessages = MapsKt.toMutableMap(dEMessages);
      Pair[] pairs = new Pair[2];
      pairs[0] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.UnknownError, null), "Hoppla! Hier ist leider ein Fehler aufgetreten. Bitte versuchen Sie es erneut. Sollte das Problem dauerhaft bestehen kontaktieren Sie den Support unter etarif@operator-two.example oder 0800 4 44 55 66 (kostenlos aus allen deutschen Netzen).");
      pairs[1] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.UserBlocked, null), "Sie sind im TicketShop gesperrt. Bitte kontaktieren Sie den Support unter etarif@operator-two.example oder 0800 4 44 55 66 (kostenlos aus allen deutschen Netzen).");
      // putAll replaces the tariff's entries under the same keys, so only these two texts differ
      // from TariffMessages.
      dEMessages.putAll(MapsKt.mapOf(pairs));
      allMessages.put("de", dEMessages);
      Map enMessages = (Map)allMessages.get("en");
      // Like "de", a missing "en" table starts from an empty map, so the English texts are still
      // added.
      if (enMessages == null) {
         enMessages = MapsKt.emptyMap();
      }

      enMessages = MapsKt.toMutableMap(enMessages);
      enMessages.putAll(MapsKt.mapOf(
         TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.UnknownError, null), "Oops! Sorry, an error has occurred here. Please try again. If the problem persists, please contact support at etarif@operator-two.example or 0800 4 44 55 66 (free from all German networks)."),
         TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.UserBlocked, null), "You are blocked in TicketShop. Please contact support at etarif@operator-two.example or 0800 4 44 55 66 (free from all German networks).")));
      allMessages.put("en", enMessages);
      this.messages = allMessages;
   }
}
