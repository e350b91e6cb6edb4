/*
 * Prints each message with println(Object), so a null message prints as "null". warn writes to
 * standard error and every other level writes to standard output.
 */
package net.belteria.common.logger;

public final class ConsoleLogger implements Logger2 {
   public static final ConsoleLogger instance;

   @Override
   public void trace(Object msg) {
      System.out.println(msg);
   }

   @Override
   public void debug(Object msg) {
      System.out.println(msg);
   }

   @Override
   public void info(Object msg) {
      System.out.println(msg);
   }

   @Override
   public void warn(Object msg) {
      System.err.println(msg);
   }

   @Override
   public void error(Object msg) {
      System.out.println(msg);
   }

   static {
      // Runs once when the class loads, so instance is set before any caller can read it.
      ConsoleLogger logger = new ConsoleLogger();
      instance = logger;
   }
}
