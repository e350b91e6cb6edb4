/*
 * Declares the check-in contract: callers register CheckInListener delegates, supply an access
 * token, then check in, check out, cancel or log out. Queries return through Kotlin function
 * callbacks that pair a result with an Error rather than through return values. DefaultImpls
 * supplies the omitted-callback form of resumeCurrentTrip.
 */
package net.belteria.cibo;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface CheckInService {
   void addDelegate(CheckInService.CheckInListener delegate);

   void removeDelegate(CheckInService.CheckInListener delegate);

   Error setAccessToken(String accessToken, long expiresIn);

   void getMyTickets(String from, String to, int pageSize, int page, Function2<? super List<Ticket>, ? super Error, Unit> callback);

   void getNearbyStops(Function2<? super List<Stop>, ? super Error, Unit> callback);

   void resumeCurrentTrip(Function1<? super Boolean, Unit> callback);

   CheckInData getCheckInData();

   void checkOut(Stop stop);

   void logOut();

   boolean isCheckedIn();

   Ticket getTicket();

   void handleNotificationAction(int id, int code);

   String getAccessToken();

   void checkIn(CheckInData checkInData);

   Set<CheckInService.CheckInListener> getDelegates();

   void cancelCheckIn(Function1<? super Error, Unit> callback);

   public static final class DefaultImpls {
      // Applies the default argument of resumeCurrentTrip.
      public static void resumeCurrentTrip$default(CheckInService service, Function1 callback, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resumeCurrentTrip");
         } else {
            // Bit 0 of mask marks the callback as omitted by the caller, so mask 1 replaces
            // whatever was passed with null and mask 0 keeps the given callback.
            if ((mask & 1) != 0) {
               callback = null;
            }

            service.resumeCurrentTrip(callback);
         }
      }
   }

   /**
    * Receives the service's outcomes: each failure method gets the Error, and the check-in and
    * check-out successes also carry the CheckInData they refer to.
    */
   public interface CheckInListener {
      void onDidLogin();

      void onLoginFailed(Error error);

      void onCheckInFailed(Error error);

      void onDisplayNotification(Notification notification);

      void onCheckOutFailed(Error error);

      void onDidLogout();

      void onDidCheckIn(CheckInData forRequest, Ticket ticket);

      void onDidCheckOut(CheckOutData data, CheckInData checkInData);
   }
}
