/*
 * Keeps trip session state in static fields, so every user of the singleton instance reads and
 * writes the same values. Storing a current trip sets initialized, which nothing in this class
 * resets, while paused and reconnecting are independent flags set freely.
 */
package net.belteria.cibo;

public final class TripSessionState {
   public static final TripSessionState instance;
   public static CurrentTrip currentState;
   public static boolean paused;
   public static boolean reconnecting;
   public static boolean initialized;

   static {
      instance = new TripSessionState();
   }

   public final CurrentTrip getCurrentState() {
      return currentState;
   }

   public final boolean isPaused() {
      return paused;
   }

   public final boolean isReconnecting() {
      return reconnecting;
   }

   public final boolean isInitialized() {
      return initialized;
   }

   public final void setPaused(boolean isPaused) {
      paused = isPaused;
   }

   public final void setReconnecting(boolean isReconnecting) {
      reconnecting = isReconnecting;
   }

   // Storing a state marks the session as initialized.
   public final void setCurrentState(CurrentTrip state) {
      currentState = state;
      initialized = true;
   }
}
