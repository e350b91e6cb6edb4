/*
 * Layers this tariff's error texts over the default Translations table, for both German and
 * English. The constructor copies the base language map and, for each of "de" and "en", copies
 * that language's inner map or starts from an empty one. It then overwrites or adds twenty entries
 * keyed by error code and optional check action, and stores the result once in messages. The
 * operator message classes start from this table and replace only a couple of entries, so keys
 * used here also shape their output.
 */
package net.belteria.cibo.customizers.bb2;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import net.belteria.cibo.ErrorCode;
import net.belteria.cibo.i18n.CheckAction;
import net.belteria.cibo.i18n.MessageKeys;
import net.belteria.cibo.i18n.TranslationSource;
import net.belteria.cibo.i18n.Translations;

public final class TariffMessages implements TranslationSource {
   /**
    * Maps a language code to a table from message key to text. It is filled in the constructor and
    * is not reassigned afterwards.
    */
   public final Map<String, Map<String, String>> messages;

   @Override
   public Map<String, Map<String, String>> getTranslations() {
      // Hands out the same map object built in the constructor, not a fresh copy per call.
      return this.messages;
   }

   // Extends the default translations with the tariff's own error messages.
   public TariffMessages() {
      // Copies only the outer language map. The inner tables still belong to Translations until
      // each one is replaced by its own copy below.
      Map allMessages = MapsKt.toMutableMap(new Translations().getTranslations());
      Map dEMessages = (Map)allMessages.get("de");
      // With no "de" table in the base, the merge starts from MapsKt.emptyMap() instead, so this tariff's
      // German texts are still added.
      if (dEMessages == null) {
         dEMessages = MapsKt.emptyMap();
      }

      // Copying before putAll keeps the base Translations table unchanged and turns the emptyMap
      // fallback into a map that can be written.
      dEMessages = MapsKt.toMutableMap(dEMessages);
      // The array size must match the entries written: slots 0 to 19 are all assigned before mapOf
      // reads the array.
      Pair[] pairs = new Pair[20];
      // errorKey with a null action leaves the action out. That gives a key
      // separate from the CheckIn and CheckOut keys built with errorKey, so each variant needs its
      // own entry.
      pairs[0] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.ActiveCheckIn, null), "Stopp! Wir haben schon eine gültige Fahrerlaubnis von Ihnen – möglicherweise auf einem anderen Gerät!? Bitte checken Sie dort erst aus, damit Sie hier wieder einchecken können.");
      pairs[1] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.DetectedMockLocation, null), "Achtung! Es wird versucht, die GPS-Position Ihres Smartphones mittels Drittsoftware zu manipulieren. Das ist - gemäß unserer Nutzungsbedingungen - nicht erlaubt!");
      pairs[2] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.InvalidTrafficNetwork, null), "Uups! Die ausgewählte Haltestelle liegt leider außerhalb des Sunline-Tarifgebietes.");
      pairs[3] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckIn), "Uups! Die ausgewählte Haltestelle liegt leider außerhalb des Sunline-Tarifgebietes. Ein Check-in ist damit nicht möglich.");
      pairs[4] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckOut), "Uups! Die ausgewählte Haltestelle liegt leider außerhalb des Sunline-Tarifgebietes. Ein Check-out ist damit nicht möglich.");
      pairs[5] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.LocationServicesDisabled, null), "Stopp! Bitte aktivieren Sie die Ortungsfunktion Ihres Smartphones, um Sunline nutzen zu können.");
      // For LocationServicesDisabled the German text is the same under the null, CheckIn and
      // CheckOut keys. Each key still needs its own entry because errorKey yields three different
      // keys.
      pairs[6] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.LocationServicesDisabled, CheckAction.CheckIn), "Stopp! Bitte aktivieren Sie die Ortungsfunktion Ihres Smartphones, um Sunline nutzen zu können.");
      pairs[7] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.LocationServicesDisabled, CheckAction.CheckOut), "Stopp! Bitte aktivieren Sie die Ortungsfunktion Ihres Smartphones, um Sunline nutzen zu können.");
      // MissingLocationPermission opens with a different word for the action-less key than for its
      // CheckIn and CheckOut variants.
      pairs[8] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.MissingLocationPermission, null), "Uups! Bitte aktivieren Sie die Ortungsfunktion Ihres Smartphones, um Sunline nutzen zu können.");
      pairs[9] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.MissingLocationPermission, CheckAction.CheckIn), "Stopp! Bitte aktivieren Sie die Ortungsfunktion Ihres Smartphones, um einchecken zu können.");
      pairs[10] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.MissingLocationPermission, CheckAction.CheckOut), "Stopp! Bitte aktivieren Sie die Ortungsfunktion Ihres Smartphones, um auschecken zu können.");
      pairs[11] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.NoActiveCheckIn, null), "Achtung! Diese Fahrt wurde bereits beendet. Wenn Sie Ihre Fahrt fortsetzen möchten, checken Sie bitte erneut ein. Ihre Fahrten werden in der Bestpreisabrechnung zusammengefasst, wenn möglich.");
      pairs[12] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.NoInternetConnection, null), "Uups! Es konnte leider keine Verbindung zum Internet hergestellt werden. Bitte prüfen Sie Ihre Datenverbindung.");
      pairs[13] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.NoInternetConnection, CheckAction.CheckIn), "Uups! Es konnte leider keine Verbindung zum Internet hergestellt werden. Ein Check-in ist daher nicht möglich. Bitte prüfen Sie Ihre Datenverbindung.");
      pairs[14] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.NoInternetConnection, CheckAction.CheckOut), "Uups! Es konnte leider keine Verbindung zum Internet hergestellt werden. Ein Check-out ist daher nicht möglich. Bitte prüfen Sie Ihre Datenverbindung.");
      // NoStopsNearby has only CheckIn and CheckOut entries here. Unlike InvalidTrafficNetwork, it
      // gets no action-less key from this table.
      pairs[15] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.NoStopsNearby, CheckAction.CheckIn), "Hoppla! Check-in ist nicht möglich, da keine Haltestelle in Ihrer Nähe ist. Gehen Sie bitte zur Haltestelle, an der Sie Ihre Fahrt beginnen möchten.");
      pairs[16] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.NoStopsNearby, CheckAction.CheckOut), "Hoppla! Es befindet sich keine Haltestelle in Ihrer Nähe. Um auschecken zu können, wählen Sie die nächstgelegene Haltestelle aus.");
      pairs[17] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.RegistrationIncomplete, null), "Stopp! Die Registrierung ist noch nicht abgeschlossen. Bitte hinterlegen Sie ein Abrechnungskonto.");
      // UnknownError and UserBlocked are the two action-less keys the operator message classes
      // replace with their own support contact.
      pairs[18] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.UnknownError, null), "Hoppla! Hier ist leider ein Fehler aufgetreten. Bitte versuchen Sie es erneut. Sollte das Problem dauerhaft bestehen kontaktieren Sie den Support unter support@faretariff.example oder 0800 111 222 3.");
      pairs[19] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.UserBlocked, null), "Sie sind im TicketShop gesperrt. Bitte kontaktieren Sie den Support unter 0800 111 222 3 oder support@faretariff.example.");
      // mapOf builds a separate map from the array, and putAll then overwrites any base entry with
      // the same key while keeping the base's other keys.
      dEMessages.putAll(MapsKt.mapOf(pairs));
      // Putting the merged table back replaces the base's "de" entry only in the copied outer map.
      allMessages.put("de", dEMessages);
      // Handled like "de": a missing "en" table falls back to MapsKt.emptyMap() before the English entries
      // are added.
      Map enMessages = (Map)allMessages.get("en");
      if (enMessages == null) {
         enMessages = MapsKt.emptyMap();
      }

      enMessages = MapsKt.toMutableMap(enMessages);
      // Reusing the pairs variable is harmless, because mapOf has already copied the German
      // entries into their own map.
      pairs = new Pair[20];
      // The English entries repeat the German keys slot for slot, so both languages cover the same
      // twenty keys.
      pairs[0] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.ActiveCheckIn, null), "Stop! We already have a valid ticket from you - possibly on another device!? Please check out there first so you can check back in here.");
      pairs[1] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.DetectedMockLocation, null), "Attention! An attempt is being made to manipulate the GPS location of your smartphone using third-party software. This is - according to our terms of use - not allowed!");
      pairs[2] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.InvalidTrafficNetwork, null), "Oops! Sorry, the selected stop is outside the Sunline fare area.");
      pairs[3] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckIn), "Oops! Sorry, the selected stop is outside the Sunline fare area. Check-in is thus not possible.");
      pairs[4] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckOut), "Oops! Sorry, the selected stop is outside the Sunline fare area. Check-out is thus not possible.");
      pairs[5] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.LocationServicesDisabled, null), "Stop! Please enable your smartphone's location feature to use Sunline.");
      // In English the CheckIn and CheckOut texts for LocationServicesDisabled differ slightly
      // from the action-less one, while in German all three match.
      pairs[6] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.LocationServicesDisabled, CheckAction.CheckIn), "Stop! Please enable the location feature on your smartphone to use Sunline.");
      pairs[7] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.LocationServicesDisabled, CheckAction.CheckOut), "Stop! Please enable the location feature on your smartphone to use Sunline.");
      pairs[8] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.MissingLocationPermission, null), "Oops! Please enable your smartphone's location feature to use Sunline.");
      pairs[9] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.MissingLocationPermission, CheckAction.CheckIn), "Stop! Please enable the location feature on your smartphone to be able to check in.");
      pairs[10] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.MissingLocationPermission, CheckAction.CheckOut), "Stop! Please enable the location feature on your smartphone to be able to check out.");
      pairs[11] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.NoActiveCheckIn, null), "Attention! This ride has already ended. If you want to continue your ride, please check in again. Your rides will be combined in the best price check-in, if possible.");
      pairs[12] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.NoInternetConnection, null), "Oops! Sorry, no connection to the Internet could be established. Please check your data connection.");
      pairs[13] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.NoInternetConnection, CheckAction.CheckIn), "Oops! Sorry, no connection to the Internet could be established. Therefore, check-in is not possible. Please check your data connection.");
      pairs[14] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.NoInternetConnection, CheckAction.CheckOut), "Oops! Sorry, no connection to the Internet could be established. Therefore, check-out is not possible. Please check your data connection.");
      pairs[15] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.NoStopsNearby, CheckAction.CheckIn), "Oops! Check-in is not possible because there is no stop near you. Please go to the stop where you want to start your journey.");
      pairs[16] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.NoStopsNearby, CheckAction.CheckOut), "Oops! There is no stop near you. To check out, select the nearest stop.");
      pairs[17] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.RegistrationIncomplete, null), "Stop! Registration is not yet complete. Please deposit a billing account.");
      pairs[18] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.UnknownError, null), "Oops! Sorry, an error has occurred here. Please try again. If the problem persists, contact support at support@faretariff.example or 0800 111 222 3.");
      pairs[19] = TuplesKt.to(MessageKeys.INSTANCE.errorKey(ErrorCode.UserBlocked, null), "You are blocked in TicketShop. Please contact support at 0800 111 222 3 or support@faretariff.example.");
      // As with "de", same-key base entries are overwritten and the remaining base English keys
      // are kept.
      enMessages.putAll(MapsKt.mapOf(pairs));
      allMessages.put("en", enMessages);
      // Both replaced language tables are in place before messages is set, so getTranslations
      // never sees a half-merged map.
      this.messages = allMessages;
   }
}
