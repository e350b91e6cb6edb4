/*
 * Supplies the built-in German and English error and notification texts through the
 * TranslationSource contract. The field initializer builds a two-level map once per instance. The
 * outer map is keyed by language code and each inner map by message key. Error keys come from an
 * ErrorCode plus an optional CheckAction, notification keys from a NotificationCode, and four
 * notification-bar keys from private string constants. getTranslations hands back that same map.
 * Both inner maps hold the same keys in the same order, and many texts carry placeholder tokens
 * that must be replaced before display.
 */
package net.belteria.cibo.i18n;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import net.belteria.cibo.ErrorCode;
import net.belteria.cibo.NotificationCode;

/**
 * Built-in message texts, keyed first by language code ("de", "en") and then by message key.
 */
public final class Translations implements TranslationSource {

  /**
   * Built eagerly when an instance is created, with the pairs kept in source order. If two pairs
   * ever produced the same key, the later text would silently replace the earlier one, so a new
   * entry needs a code and action not yet listed for that language. For errors, the null-action
   * entry is the general text, and CheckIn or CheckOut variants say what the failure means for
   * that action: ErrorCode.NoStopsNearby has all three, ErrorCode.UserNotLoggedIn only null and
   * CheckIn. A key added to one language and not the other leaves the second language without that
   * text.
   */
  public final Map<String, Map<String, String>> translations = MapsKt.mapOf(
    /**
     * DeutschTranslations
     */
    new Pair<>("de", MapsKt.mapOf(
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.ActiveCheckIn, null), "Sie haben auf einem anderen Gerät eine gültige Fahrterlaubnis. Bitte checken Sie auf dem anderen Gerät zuerst aus um erneut hier einzuchecken"),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.DetectedMockLocation, null), "Es wird versucht, die GPS Position mittels Drittsoftware zu manipulieren. Dies ist aufgrund der Nutzungsbedingungen nicht gestattet."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckIn), "Die ausgewählte Haltestelle liegt außerhalb des Tarifgebietes. Ein Check-in Prozess ist daher nicht möglich."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.InvalidTrafficNetwork, null), "Die ausgewählte Haltestelle liegt außerhalb des Tarifgebietes."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.LocationServicesDisabled, null), "Ihre Position konnte nicht ermittelt werden, bitte aktivieren Sie die Ortungsfunktion ihres Smartphones."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.LocationServicesDisabled, CheckAction.CheckIn), "Ihre Position konnte nicht ermittelt werden, bitte aktivieren Sie die Ortungsfunktion ihres Smartphones, um einchecken zu können."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.LocationServicesDisabled, CheckAction.CheckOut), "Ihre Position konnte nicht ermittelt werden, bitte aktivieren Sie die Ortungsfunktion ihres Smartphones, um auschecken zu können."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.MissingLocationPermission, null), "Ihre Position konnte nicht ermittelt werden, bitte erteilen Sie die Standort-Berechtigung."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.MissingLocationPermission, CheckAction.CheckIn), "Ihre Position konnte nicht ermittelt werden, bitte erteilen Sie die Standort-Berechtigung, um einchecken zu können."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.MissingLocationPermission, CheckAction.CheckOut), "Ihre Position konnte nicht ermittelt werden, bitte erteilen Sie die Standort-Berechtigung, um auschecken zu können."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoActiveCheckIn, null), "Sie haben diese Fahrt bereits beendet."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoInternetConnection, null), "Es konnte keine Verbindung zum Internet hergestellt werden."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoInternetConnection, CheckAction.CheckIn), "Es konnte keine Verbindung zum Internet hergestellt werden. Ein Check-in Prozess ist daher nicht möglich."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoInternetConnection, CheckAction.CheckOut), "Es konnte keine Verbindung zum Internet hergestellt werden. Ein Check-out Prozess ist daher nicht möglich."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoOrderWindowAvailable, null), "Für diesen Anfragezeitraum stehen keine Daten bereit."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoPaymentProviderAvailable, null), "Kein Bezahlverfahren hinterlegt."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoPaymentProviderAvailableForUser, null), "Kein Bezahlverfahren hinterlegt."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoStopsNearby, null), "Sie befinden sich nicht in der Nähe einer Haltestelle."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoStopsNearby, CheckAction.CheckIn), "Sie befinden sich nicht in der Nähe einer Haltestelle. Um einzuchecken begeben Sie sich bitte zur Starthaltestelle."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoStopsNearby, CheckAction.CheckOut), "Sie befinden sich nicht in der Nähe einer Haltestelle. Um auszuchecken begeben Sie sich bitte zur Endhaltestelle."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.ReducedAccuracyLocations, null), "Bitte gewähren Sie den Zugriff auf Ihren genauen Standort."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.RequestFailed, null), "Ihre Anfrage ist fehlgeschlagen. Bitte versuchen Sie es erneut."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.RequestTimeOut, null), "Zeitüberschreitung der Anforderung. Bitte versuchen Sie es erneut."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.StopNotMatchingCoordinate, null), "Die Koordinaten der übergebenen Haltestelle sind nicht korrekt."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.UnknownError, null), "Bei der Bearbeitung Ihrer Anfrage ist ein Fehler aufgetreten. Bitte versuchen sie es zu einem späteren Zeitpunkt noch einmal."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.UserBlocked, null), "Sie sind im TicketShop gesperrt. Bitte kontaktieren Sie den Support."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.UserDataOrganizationNameNotAvailable, null), "Ihre Nutzerdaten können nicht vollständig geladen wurden. Bitte melden Sie sich in der App ab und erneut an. Hinweis: Sie benötigen dafür Ihr aktuelles Passwort."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.UserDataOrganizationNameNotAvailable, CheckAction.CheckIn), "Sie können sich nicht einchecken, weil Ihre Nutzerdaten nicht vollständig geladen wurden. Bitte melden Sie sich in der App ab und erneut an. Hinweis: Sie benötigen dafür Ihr aktuelles Passwort."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.UserNotLoggedIn, null), "Bitte melden Sie sich an."),
      new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.UserNotLoggedIn, CheckAction.CheckIn), "Bitte melden Sie sich an um einzuchecken."),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.CheckOutStarted), "Sie werden jetzt an der Haltestelle %Stop% ausgecheckt."),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.DetectedMockLocation), "Es wurde versucht, die GPS Position mittels Drittsoftware zu manipulieren. Dies ist aufgrund der Nutzungsbedingungen nicht gestattet. Sie werden daher ausgecheckt. Ihre Ticketinformationen und Preise können Sie sich über \"Meine Fahrten\" ansehen."),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.ExitVehicleNoTransitStationBeOut), "Sie haben Ihr Ziel erreicht, Sie werden ausgecheckt."),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.ExitVehicleNoTransitStationSuggestion), "Sind Sie aus dem Fahrzeug ausgestiegen? Denken Sie daran sich am Ende der Fahrt auszuchecken."),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.LeftValidTrafficNetwork), "Sie haben das Tarifgebiet verlassen. Sie haben kein gültiges Ticket mehr für diese Fahrt."),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.MaxStopStayDurationExceeded), "Sie haben die maximale Wartezeit von %MaxDuration% Minuten überschritten. Sie werden jetzt ausgecheckt. Falls Sie Ihre Fahrt fortsetzen wollen, müssen Sie sich erneut einchecken."),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.MaxStopStayDurationExceededLastWarning), "Sie haben seit %CurrentDuration% Minuten den Standort nicht verlassen. Nach %MaxDuration% Minuten endet die Gültigkeit Ihres Tickets und Sie werden automatisch ausgecheckt. Danach müssen Sie sich erneut einchecken!"),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.MaxStopStayDurationExceededWarning), "Sie haben seit %CurrentDuration% Minuten den Standort nicht verlassen. Wollen Sie die Fahrt fortsetzen?"),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.MaxTravelTimeExceeded), "Sie haben die maximale Fahrzeit von %MaxDuration% Minuten überschritten. Sie werden jetzt ausgecheckt. Falls Sie Ihre Fahrt fortsetzen wollen, müssen Sie sich erneut einchecken."),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.MaxTravelTimeExceededLastWarning), "Sie sind seit %CurrentDuration% Minuten mit Bussen und Bahnen unterwegs. Nach %MaxDuration% Minuten endet die Gültigkeit Ihres Tickets und Sie werden automatisch ausgecheckt. Danach müssen Sie sich erneut einchecken!"),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.MaxTravelTimeExceededWarning), "Sie sind seit %CurrentDuration% Minuten mit Bussen und Bahnen unterwegs. Nach %MaxDuration% Minuten endet die Gültigkeit Ihres Tickets."),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.MissingLocationPermission), "Fehlende Zugriffsberechtigung auf die Ortungsdienste. Sie werden jetzt ausgecheckt."),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.RemindToCheckOut), "Sind Sie noch mit Bus und Bahn unterwegs? Wollen Sie die Fahrt fortsetzen?"),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.StoppedUsingPublicTransportBeOut), "Sie werden jetzt an der Haltestelle %Stop% ausgecheckt."),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.StoppedUsingPublicTransportSuggestion), "Sind Sie aus dem Fahrzeug ausgestiegen? Denken Sie daran sich am Ende der Fahrt auszuchecken."),
      new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.StoppedUsingPublicTransportWarning), "Offensichtlich sind Sie nicht mehr mit Bus und Bahn unterwegs. Sie werden in 2 Minuten an der Haltestelle %Stop% ausgecheckt."),

      //NOTIFICATTION BAR
      new Pair<>(Translations.notificationActionCheckoutKey, "Auschecken"),
      new Pair<>(Translations.notificationActionContinueKey, "Weiterfahren"),
      new Pair<>(Translations.serviceStartedKey, "Ihr Check-In wird verarbeitet..."),
      new Pair<>(Translations.serviceCheckedInKey, "Check-In aktiv seit -time- Uhr am -date- ab -from-"))),
      new Pair<>("en", MapsKt.mapOf(
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.ActiveCheckIn, null), "You have a valid ticket on another device. Please check out on the other device first to check in here again."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.DetectedMockLocation, null), "An attempt is being made to manipulate the GPS location using third party software. This is not allowed due to the terms of use."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckIn), "The selected stop is outside the fare area. Therefore, a check-in process is not possible."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.InvalidTrafficNetwork, null), "The selected stop is outside the fare area."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.LocationServicesDisabled, null), "Your location could not be determined, please enable the location feature of your smartphone."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.LocationServicesDisabled, CheckAction.CheckIn), "Your position could not be determined, please enable the location feature of your smartphone to check in."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.LocationServicesDisabled, CheckAction.CheckOut), "Your position could not be determined, please enable your smartphone's location feature to be able to check out."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.MissingLocationPermission, null), "Your location could not be determined, please grant location permission."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.MissingLocationPermission, CheckAction.CheckIn), "Your location could not be determined, please grant location permission to check in."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.MissingLocationPermission, CheckAction.CheckOut), "Your location could not be determined, please grant the location permission to be able to check out."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoActiveCheckIn, null), "You have already completed this trip."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoInternetConnection, null), "Could not connect to the Internet."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoInternetConnection, CheckAction.CheckIn), "No connection to the Internet could be established. Therefore, a check-in process is not possible."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoInternetConnection, CheckAction.CheckOut), "No connection to the Internet could be established. Therefore, a check-out process is not possible."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoOrderWindowAvailable, null), "No data available for this request period."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoPaymentProviderAvailable, null), "No payment method stored."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoPaymentProviderAvailableForUser, null), "No payment method stored."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoStopsNearby, null), "You are not near a stop."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoStopsNearby, CheckAction.CheckIn), "You are not near a stop. To check in, please proceed to the starting stop."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.NoStopsNearby, CheckAction.CheckOut), "You are not near a stop. To check out, please proceed to the final stop."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.ReducedAccuracyLocations, null), "Please grant access to your exact location."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.RequestFailed, null), "Your request has failed. Please try again."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.RequestTimeOut, null), "Request timed out. Please try again."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.StopNotMatchingCoordinate, null), "The coordinates of the specified stop are not correct."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.UnknownError, null), "An error occurred while processing your request. Please try again at a later time."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.UserBlocked, null), "You are blocked in the TicketShop. Please contact the support."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.UserDataOrganizationNameNotAvailable, null), "Your user data cannot be fully loaded. Please log out of the app and log in again. Note: You will need your current password to do this."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.UserDataOrganizationNameNotAvailable, CheckAction.CheckIn), "You cannot check in because your user data was not fully loaded. Please log out of the app and log in again. Note: You will need your current password to do this."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.UserNotLoggedIn, null), "Please log in."),
        new Pair<>(MessageKeys.INSTANCE.errorKey(ErrorCode.UserNotLoggedIn, CheckAction.CheckIn), "Please log in to check in."),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.CheckOutStarted), "You are now checked out at the %Stop% stop."),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.DetectedMockLocation), "An attempt was made to manipulate the GPS location using third party software. This is not allowed due to the terms of use. You will therefore be checked out. You can view your ticket information and prices via \"My Rides\"."),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.ExitVehicleNoTransitStationBeOut), "You have reached your destination, you have been checked out."),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.ExitVehicleNoTransitStationSuggestion), "Did you exit the vehicle? Remember to check out at the end of the ride."),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.LeftValidTrafficNetwork), "You have left the fare area. You no longer have a valid ticket for this trip."),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.MaxStopStayDurationExceeded), "You have exceeded the maximum wait time of %MaxDuration% minutes. You will now be checked out. If you wish to continue your journey, you will need to check in again."),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.MaxStopStayDurationExceededLastWarning), "You have not left the location for %CurrentDuration% minutes. After %MaxDuration% minutes, your ticket will expire and you will be automatically checked out. After that you will have to check in again!"),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.MaxStopStayDurationExceededWarning), "You have not left the location for %CurrentDuration% minutes. Do you want to continue the trip?"),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.MaxTravelTimeExceeded), "You have exceeded the maximum travel time of %MaxDuration% minutes. You are now checked out. If you want to continue your ride, you will need to check in again."),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.MaxTravelTimeExceededLastWarning), "You have been traveling by buses and trains for %CurrentDuration% minutes. After %MaxDuration% minutes, your ticket expires and you are automatically checked out. After that you will have to check in again!"),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.MaxTravelTimeExceededWarning), "You have been traveling on buses and trains for %CurrentDuration% minutes. After %MaxDuration% minutes, your ticket will expire."),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.MissingLocationPermission), "Missing permission to access location services. You are now checked out."),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.RemindToCheckOut), "Are you still traveling by bus or train? Do you want to continue your journey?"),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.StoppedUsingPublicTransportBeOut), "You will be checked out at %Stop% now."),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.StoppedUsingPublicTransportSuggestion), "Did you get out of the vehicle? Remember to check out at the end of the ride."),
        new Pair<>(MessageKeys.INSTANCE.notificationKey(NotificationCode.StoppedUsingPublicTransportWarning), "Obviously, you are no longer traveling by bus or train. You will be checked out at %Stop% in 2 minutes."),

        //NOTIFICATTION BAR
        new Pair<>(Translations.notificationActionCheckoutKey, "Check out"),
        new Pair<>(Translations.notificationActionContinueKey, "Continue"),
        new Pair<>(Translations.serviceStartedKey, "Your check-in is being processed..."),
        new Pair<>(Translations.serviceCheckedInKey, "Check-in active since -time- on -date- from -from-")))
  );

  /**
   * Implements TranslationSource by returning the map the field initializer built, so every call
   * on one instance yields the same object. Because the field is also public, direct field readers
   * and callers of this method share one map. A second Translations instance builds its own maps,
   * equal in content but separate. Nothing here checks for a missing language or key: asking the
   * returned map for a language other than "de" or "en" gives null, as Map.get does for any absent
   * key.
   */
  @Override
  public Map<String, Map<String, String>> getTranslations() {
    // Lookup takes two steps. For example, get("en") gives the English inner map, and calling get
    // with MessageKeys.INSTANCE.notificationKey(NotificationCode.RemindToCheckOut) on that map
    // yields "Are you still traveling by bus or train? Do you want to continue your journey?".
    return translations;
  }

  /**
   * Key of the check-out action label, "Auschecken" in German and "Check out" in English. Unlike
   * most keys it is a literal string rather than one made by MessageKeys. The constant is private,
   * so code outside this class that needs the label must repeat the same literal. The instance
   * field initializer above may use it although it is declared later: a static final String
   * holding a literal is a compile-time constant, and static fields are set before any instance
   * initializer runs.
   */
  private static final String notificationActionCheckoutKey = "Notification.Action.CheckOut";

  /**
   * Key of the continue action label, "Weiterfahren" in German and "Continue" in English. The four
   * notification-bar keys share the dotted "Notification." prefix. These pairs come last in each
   * language's mapOf call, so if MessageKeys ever produced an equal key, that earlier entry would
   * lose its text to the label here. A new literal key therefore needs text distinct from every
   * other key in the inner maps.
   */
  private static final String notificationActionContinueKey = "Notification.Action.Continue";

  /**
   * Key of the text shown while a check-in is being processed, "Ihr Check-In wird verarbeitet..."
   * or "Your check-in is being processed...". It has no placeholder tokens, so it can be shown
   * exactly as stored. That sets it apart from the checked-in text below and from notification
   * texts containing %Stop%, %MaxDuration% or %CurrentDuration%. For instance, replacing
   * %MaxDuration% with 90 in the English MaxTravelTimeExceeded text gives "...maximum travel time
   * of 90 minutes...". A translation must keep each percent token spelled exactly alike, or it is
   * shown raw.
   */
  private static final String serviceStartedKey = "Notification.Service.Started";

  /**
   * Key of the text describing an active check-in. Its tokens are marked with dashes, -time-,
   * -date- and -from-, not with the percent signs of the other message texts, so a replacement
   * step written only for %Name% tokens would leave them in place. Both languages keep all three
   * tokens in the same order (time, date, from). A translation that drops or renames one of them
   * would either show the raw token or lose that value.
   */
  private static final String serviceCheckedInKey = "Notification.Service.CheckedIn";

}
