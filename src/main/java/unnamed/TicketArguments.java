/*
 * Carries ticket-screen arguments (current ticket, two int arrays, subscription and needVfd flags,
 * a valid-from time) and converts them to and from a Bundle. TicketArgumentsBuilder gathers the
 * values and build moves them into a new instance. fillBundle writes them under fixed keys, and
 * builderFromBundle reads the same keys back through BundleUtils.
 */
package unnamed;

import android.os.Bundle;

public final class TicketArguments
{
  /**
   * Boxed types let null mean "not set", and fillBundle leaves out any null field.
   */
  public Boolean subscription;
  public String currentTicket;
  public int[] nextParams;
  public int[] secondScreenItems;
  public Boolean vfdRequired;
  public Long validFromDate;

  /**
   * Arrays are assigned, not cloned, so the instance and its builder share the same int arrays.
   */
  public TicketArguments(TicketArgumentsBuilder builder)
  {
    this.currentTicket = builder.currentTicket;
    this.nextParams = builder.nextParams;
    this.secondScreenItems = builder.secondScreenItems;
    this.subscription = builder.subscription;
    this.vfdRequired = builder.vfdRequired;
    this.validFromDate = builder.validFromDate;
  }

  public static Bundle toBundle(TicketArguments ticketArguments){
    // Passing no start arguments gives a bundle holding only this object's fields.
    return fillBundle(ticketArguments, (Bundle)null);
  }

  public static Bundle fillBundle(TicketArguments arg, Bundle startArgs)
  {
    Bundle result = new Bundle();

    // Start arguments go in first, so any of the six keys set below replaces a same-named entry
    // from them.
    if(startArgs != null)
      result.putAll(startArgs);

    // A ticket that StringUtils2.isEmpty reports as empty is left out, just like null.
    if(!StringUtils2.isEmpty(arg.getCurrentTicket()))
      result.putString("currTicket", arg.getCurrentTicket());
    if(arg.nextParams != null)
      result.putIntArray("nextParams", arg.nextParams);
    if(arg.getSecondScreenItems() != null)
      result.putIntArray("screen2Items", arg.getSecondScreenItems());
    if(arg.getSubscription() != null)
      result.putBoolean("abo", arg.getSubscription());
    if(arg.vfdRequired != null)
      result.putBoolean("needVfd", arg.vfdRequired);
    if(arg.getValidFromDate() != null)
      result.putLong("validFromDate", arg.getValidFromDate());

    return result;
  }

  /**
   * Formats an array for logging. null gives "null", and each element is followed by ", ", so {1,
   * 2} gives "[1, 2, ]" and an empty array gives "[]".
   */
  public static String formatIntArray(int[] array)
  {
    if(array == null)
      return "null";

    StringBuilder sb = new StringBuilder();

    sb.append("[");
    for(int i: array)
    {
      sb.append(i);
      sb.append(", ");
    }
    sb.append("]");

    return sb.toString();
  }

  public static TicketArguments fromBundle(Bundle bundle){
    return builderFromBundle(bundle).build();
  }

  public static TicketArgumentsBuilder builderFromBundle(Bundle bundle){
    TicketArgumentsBuilder builder;
    // A null bundle yields an empty builder, so fromBundle(null) gives an instance with every
    // field null.
    if(bundle == null)
      return new TicketArgumentsBuilder();

    builder = new TicketArgumentsBuilder()
        .setCurrentTicket(BundleUtils.getString("currTicket", bundle, null))
        .setNextParams(BundleUtils.getIntArray("nextParams", bundle))
        .setSecondScreenItems(BundleUtils.getIntArray("screen2Items", bundle))
        .setSubscription(BundleUtils.getBoolean("abo", bundle))
        .setVfdRequired(BundleUtils.getBoolean("needVfd", bundle))
        .setValidFromDate(BundleUtils.getLong("validFromDate", bundle));

    return builder;
  }

  public Boolean getSubscription()
  {
    return subscription;
  }

  public String getCurrentTicket()
  {
    return currentTicket;
  }

  public int[] getNextParams()
  {
    // Each call logs the array at debug level; fillBundle reads the field directly.
    AppLog.debug("ObjTicketArguments", "getNextParams: "+formatIntArray(nextParams));
    return nextParams;
  }

  public int[] getSecondScreenItems()
  {
    return secondScreenItems;
  }

  public Long getValidFromDate()
  {
    return validFromDate;
  }

  public Boolean isVfdRequired()
  {
    // Collapses null to false, so callers get a definite value even when the flag was never set.
    return this.vfdRequired != null && this.vfdRequired;
  }

  /**
   * Builder for {@link TicketArguments}.
   */
  public static final class TicketArgumentsBuilder
  {
    public Boolean subscription;
    public String currentTicket;
    public int[] nextParams;
    public int[] secondScreenItems;
    public Boolean vfdRequired;
    public Long validFromDate;

    public TicketArgumentsBuilder setSubscription(Boolean subscription)
    {
      this.subscription = subscription;
      return this;
    }

    public TicketArgumentsBuilder setValidFromDate(Long validFromDate)
    {
      this.validFromDate = validFromDate;
      return this;
    }

    public TicketArgumentsBuilder setCurrentTicket(String currentTicket)
    {
      this.currentTicket = currentTicket;
      return this;
    }

    public TicketArgumentsBuilder setNextParams(int[] nextParams)
    {
      this.nextParams = nextParams;
      return this;
    }

    public TicketArguments build()
    {
      return new TicketArguments(this);
    }

    public TicketArgumentsBuilder setVfdRequired(Boolean vfdRequired)
    {
      this.vfdRequired = vfdRequired;
      return this;
    }

    public TicketArgumentsBuilder setSecondScreenItems(int[] secondScreenItems)
    {
      this.secondScreenItems = secondScreenItems;
      return this;
    }
  }
}
