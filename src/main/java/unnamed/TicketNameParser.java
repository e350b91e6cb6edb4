/*
 * Picks a ticket name from a string by substring checks. Later checks override earlier ones, so
 * "Ticket1000 9 Ticket2000" yields "Ticket2000"; no match, or input StringUtils2.isNotEmpty
 * rejects, yields null.
 */
package unnamed;

public class TicketNameParser {

  public static String parse(String names) {

    String ticketName = null;

    if (StringUtils2.isNotEmpty(names)) {
      if (names.contains("Ticket1000")) {
        ticketName = "Ticket1000";
      }

      if (names.contains("Ticket1000 9")) {
        ticketName = "Ticket1000 9";
      }

      if (names.contains("Ticket2000")) {
        ticketName = "Ticket2000";
      }

      if (names.contains("Ticket2000 9")) {
        ticketName = "Ticket2000 9";
      }
    }

    return ticketName;

  }

}
