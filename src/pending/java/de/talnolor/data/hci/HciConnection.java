/*
 * Adapts one HCI connection record, together with its shared common data and validity period, to
 * the app's Connection interface. The private constructor builds everything up front. It collects
 * the message list from the global messages and then the connection's own messages. It wraps each
 * HCI section as a journey or individual-transport section, depending on whether a journey is
 * present. It also gathers the child message holders and creates a tariff object if tariff results
 * exist. The other two constructors only pick the connection out of a reconstruction or
 * trip-search result. Most getters read the HCI object directly or convert its codes to app enums
 * through HciUtils. Equality and hashing go by a checksum, which the server supplies or DataUtils
 * computes.
 */
package de.talnolor.data.hci;

import androidx.annotation.Nullable;

import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.Message;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.RecursiveMessageHolder;
import de.talnolor.data.SotState;
import de.talnolor.data.Stop;
import de.talnolor.data.TariffData;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConSectionType;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIReservationState;
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch;
import de.talnolor.hci.model.HCIServiceResult_Reconstruction;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HciConnection implements Connection, RecursiveMessageHolder
{
   private HCIConnection connection;
   private HCICommon common;
   private String validityFrom;
   private String validityTo;
   private Vector<Message> messages;
   private Vector<ConSection> sections;
   private List<HCIMessage> globalMessages;
   private List<MessageHolder> childMessageHolders;
   private boolean tariffDataUpdated = false;

   /**
    * Cached result of getChecksumAnyDay().
    */
   private String checksumAnyDay = null;

   private TariffData tariff = null;


   private HciConnection(String validityFrom, String validityTo, HCIConnection connection, HCICommon common, List<HCIMessage> globalMessages)
   {
      this.validityFrom = validityFrom;
      this.validityTo = validityTo;
      this.connection = connection;
      this.common = common;
      this.globalMessages = globalMessages;
      messages = new Vector<>();
      // addMessages reads connection, common and globalMessages, so it has to run after those
      // three fields are assigned.
      addMessages();

      sections = new Vector<>();
      // getSectionCount reads connection.getSecL(), so sections ends up the same size as the HCI
      // list. Each wrapper also receives index i to locate its own HCI entry.
      for (int i = 0; i < getSectionCount(); i++)
      {
         // A section that carries a journey becomes an HciJourneyConSection; any other section
         // becomes an HciIVConSection.
         if (connection.getSecL().get(i).getJny() != null)
         {
            sections.add(new HciJourneyConSection(this, connection, common, i));
         }
         else
         {
            sections.add(new HciIVConSection(this, connection, common, i));
         }
      }

      childMessageHolders = new ArrayList<>();
      // Sections are added before the two end stops, so holders are visited in section order,
      // followed by departure and then arrival.
      this.childMessageHolders.addAll(sections);
      this.childMessageHolders.add(getDepartureStop());
      this.childMessageHolders.add(getArrivalStop());

      // Without tariff results, tariff stays null until setTariff supplies one.
      if (connection.getTrfRes() != null)
      {
         tariff = new HciTariff(connection.getTrfRes(), connection.getOvwTrfRefL(), connection.getCtxRecon(), common);
      }
   }

   public HciConnection(HCIServiceResult_Reconstruction result)
   {
      // A reconstruction always uses the first connection of its output list; an empty list makes
      // get(0) throw IndexOutOfBoundsException.
      this(result.getFpB(), result.getFpE(), result.getOutConL().get(0), result.getCommon(), result.getOutGlobMsgL());
   }

   /**
    * Package-private; idx selects the connection within a trip search result, as
    * HciConnectionGroup does for its cached indices.
    */
   HciConnection(HCIServiceResult_GenericTripSearch result, int idx)
   {
      this(result.getFpB(), result.getFpE(), result.getOutConL().get(idx), result.getCommon(), result.getOutGlobMsgL());
   }

   String getValidityFrom()
   {
      return validityFrom;
   }

   String getValidityTo()
   {
      return validityTo;
   }

   private void addMessages()
   {
      // Global messages are added first, tagged with the OVERVIEW group, and the connection's own
      // messages follow. Low getMessage indices therefore hold global messages.
      HciUtils.addMessages(messages, globalMessages, common, true, TalnolorDataTypes.MessageGroup.OVERVIEW, null, 0);
      HciUtils.addMessages(messages, connection.getMsgL(), common, false, null);
   }

   public int getMessageCount()
   {
      return messages.size();
   }

   public Message getMessage(int i)
   {
      return messages.get(i);
   }

   public Stop getDepartureStop()
   {
      return HciStop.createDepartureStop(connection, common, 0);
   }

   public Stop getArrivalStop()
   {
      // getSectionCount() - 1 is the index of the last section, for example 2 when there are three
      // sections.
      return HciStop.createArrivalStop(connection, common, getSectionCount() - 1);
   }

   public MyCalendar getDepartureDate()
   {
      return HciUtils.getTALNOLORDateFormat(connection.getDate());
   }

   public int getDuration()
   {
      return HciUtils.getTALNOLORTimeFormat(connection.getDur());
   }

   @Override
   public int getUseableTime()
   {
      return connection.getUseableTime();
   }

   public int getDistance()
   {
      // Sums only positive section distances, so a zero or negative value adds nothing. For
      // example, sections of 1200, -1 and 300 give 1500.
      int dist = 0;
      for (int i = 0; i < getSectionCount(); i++)
      {
         ConSection con = getSection(i);
         if (con.getDistance() > 0)
         {
            dist += con.getDistance();
         }
      }

      return dist;
   }

   public int getTransferCount()
   {
      return connection.getChg();
   }

   public int getSectionCount()
   {
      return connection.getSecL().size();
   }

   public ConSection getSection(int i)
   {
      return sections.get(i);
   }

   @Override
   public OperationDays getOperationDays()
   {
      return HciUtils.getOperationDays(connection.getSDays(), validityFrom, validityTo);
   }

   public double getEcoValue()
   {
      if (connection.getEco() != null && connection.getEco().getCo2() != null)
      {
         return connection.getEco().getCo2();
      }
      // -1 signals that no CO2 value is available, either because the eco block is missing or
      // because its co2 is missing.
      return -1;
   }

   @Override
   public String getId()
   {
      // An empty id is reported as null, the same as a missing one.
      if (connection.getCid() == null || connection.getCid().equals(""))
      {
         return null;
      }
      else
      {
         return connection.getCid();
      }
   }

   public TalnolorDataTypes.ConnectionGisType getGisType()
   {
      // A single individual-transport section classifies the whole trip as walk-only, bike-only or
      // car-only. TAXI and KISSRIDE count as car here, and any other type gives UNKNOWN.
      if ((getSectionCount() == 1) && (getSection(0) instanceof IVConSection))
      {
         TalnolorDataTypes.IVGisType type = ((IVConSection) (getSection(0))).getType();
         if (type == TalnolorDataTypes.IVGisType.WALK)
         {
            return TalnolorDataTypes.ConnectionGisType.WALKONLY;
         }
         else if (type == TalnolorDataTypes.IVGisType.BIKE)
         {
            return TalnolorDataTypes.ConnectionGisType.BIKEONLY;
         }
         else if (type == TalnolorDataTypes.IVGisType.CAR
               || type == TalnolorDataTypes.IVGisType.TAXI
               || type == TalnolorDataTypes.IVGisType.KISSRIDE)
         {
            return TalnolorDataTypes.ConnectionGisType.CARONLY;
         }
         else
         {
            return TalnolorDataTypes.ConnectionGisType.UNKNOWN;
         }
      }
      else if ((getSection(0) instanceof IVConSection)
            || (getSection(getSectionCount() - 1) instanceof IVConSection))
      {
         // Otherwise only the first and last sections are inspected. Car-like types there, which
         // in this branch also include PARKRIDE, outrank bike, and anything else falls back to
         // WITHWALK. For example, bike first and car last gives WITHCAR.
         boolean hascar = false;      // car, taxi, kiss, parkride
         boolean hasbike = false;
         if (getSection(0) instanceof IVConSection)
         {
            TalnolorDataTypes.IVGisType type = ((IVConSection) (getSection(0))).getType();
            if (type == TalnolorDataTypes.IVGisType.BIKE)
            {
               hasbike = true;
            }
            else if (type == TalnolorDataTypes.IVGisType.CAR
                  || type == TalnolorDataTypes.IVGisType.TAXI
                  || type == TalnolorDataTypes.IVGisType.KISSRIDE
                  || type == TalnolorDataTypes.IVGisType.PARKRIDE)
            {
               hascar = true;
            }
         }
         if (getSection(getSectionCount() - 1) instanceof IVConSection)
         {
            TalnolorDataTypes.IVGisType type = ((IVConSection) (getSection(getSectionCount() - 1))).getType();
            if (type == TalnolorDataTypes.IVGisType.BIKE)
            {
               hasbike = true;
            }
            else if (type == TalnolorDataTypes.IVGisType.CAR
                  || type == TalnolorDataTypes.IVGisType.TAXI
                  || type == TalnolorDataTypes.IVGisType.KISSRIDE
                  || type == TalnolorDataTypes.IVGisType.PARKRIDE)
            {
               hascar = true;
            }
         }
         if (hascar)
         {
            return TalnolorDataTypes.ConnectionGisType.WITHCAR;
         }
         else if (hasbike)
         {
            return TalnolorDataTypes.ConnectionGisType.WITHBIKE;
         }
         else
         {
            return TalnolorDataTypes.ConnectionGisType.WITHWALK;
         }
      }
      // When neither end is an individual-transport section, for example with journey sections
      // only, the result is also WITHWALK.
      return TalnolorDataTypes.ConnectionGisType.WITHWALK;
   }

   public String getReconstructionKey()
   {
      return connection.getCtxRecon();
   }

   public int getRtBadElementIndex()
   {
      // -1 means the server names no bad section.
      return connection.getBadSecRefX() == null ? -1 : connection.getBadSecRefX().intValue();
   }

   public TalnolorDataTypes.ProblemState getProblemState()
   {
      // check for CANCEL first
      for (int i = 0; i < getSectionCount(); i++)
      {
         // CANCEL takes precedence over TOOLATE. The first loop checks every journey section for a
         // cancelled journey, departure or arrival before the second loop looks for unreachable
         // ones. So an unreachable section 0 together with a cancelled section 2 still gives
         // CANCEL.
         HCIConSection con = connection.getSecL().get(i);
         if (con.getType() == HCIConSectionType.JNY)
         {
            // && binds tighter than ||, so each null check guards only the flag on its own line.
            if (con.getJny() != null && con.getJny().getIsCncl()
                  || con.getDep() != null && con.getDep().getDCncl()
                  || con.getArr() != null && con.getArr().getACncl())
            {
               return TalnolorDataTypes.ProblemState.CANCEL;
            }
         }
      }
      // second check for TOOLATE
      for (int i = 0; i < getSectionCount(); i++)
      {
         HCIConSection con = connection.getSecL().get(i);
         if (con.getType() == HCIConSectionType.JNY)
         {
            if (con.getJny() != null && !con.getJny().getIsRchbl())
            {
               return TalnolorDataTypes.ProblemState.TOOLATE;
            }
         }
      }
      // default result is INTIME
      return TalnolorDataTypes.ProblemState.INTIME;
   }

   @Override
   public TalnolorDataTypes.Alternatives getAlternativeState()
   {
      // A connection flagged both ways reports HAS_ALTERNATIVE, because that check comes first.
      if (connection.getHasAlt())
      {
         return TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE;
      }
      if (connection.getIsAlt())
      {
         return TalnolorDataTypes.Alternatives.IS_ALTERNATIVE;
      }
      return TalnolorDataTypes.Alternatives.NO_ALTERNATIVE;
   }

   public TalnolorDataTypes.ChangeRating getChangeRating()
   {
      return HciUtils.getTALNOLORChangeRating(connection.getSotRating());
   }

   @Override
   public TalnolorDataTypes.SubscriptionState isSubscribable()
   {
      // Null is checked before the switch, since switching on a null enum throws. F maps to YES, P
      // to PARTIAL, and every other code to NO.
      if (connection.getConSubscr() == null)
      {
         return TalnolorDataTypes.SubscriptionState.NO;
      }
      switch (connection.getConSubscr())
      {
         case F:
            return TalnolorDataTypes.SubscriptionState.YES;
         case P:
            return TalnolorDataTypes.SubscriptionState.PARTIAL;
         default:
            return TalnolorDataTypes.SubscriptionState.NO;
      }
   }

   @Override
   public boolean isBookingAllowed()
   {
      return false;
   }

   @Override
   public TariffData getTariff()
   {
      return tariff;
   }

   @Override
   public void setTariff(@Nullable TariffData tariffData)
   {
      // Marks the tariff as changed even when tariffData is null. Nothing in this class resets the
      // flag, so isTariffDataUpdated stays true afterwards.
      tariff = tariffData;
      tariffDataUpdated = true;
   }

   @Override
   public boolean isSearchOnTripAllowed()
   {
      return connection.getShowARSLink();
   }

   @Override
   public boolean isPreferredRoute()
   {
      return connection.getIsPref();
   }

   @Override
   public boolean isImportantAttributeAvailable()
   {
      return false;
   }

   @Override
   public int getHint()
   {
      return 0;
   }

   @Override
   public SotState getSotState()
   {
      return HciUtils.getSotState(common, null);
   }

   @Override
   public TalnolorDataTypes.ReservationState getReservationState()
   {
      // A missing resState maps to UNKNOWN, because a switch on a null enum throws NullPointerException.
      HCIReservationState resState = connection.getResState();
      if (resState == null)
      {
         return TalnolorDataTypes.ReservationState.UNKNOWN;
      }

      switch (resState)
      {
         case F:
            return TalnolorDataTypes.ReservationState.CLASS_1;
         case S:
            return TalnolorDataTypes.ReservationState.CLASS_2;
         case B:
            return TalnolorDataTypes.ReservationState.CLASS_ALL;
         default:
            return TalnolorDataTypes.ReservationState.UNKNOWN;
      }
   }

   @Override
   public List<? extends MessageHolder> getChildMessageHolders()
   {
      // Returns the list built in the constructor itself, not a copy.
      return childMessageHolders;
   }

   /**
    * Returns the checksum of this object as a String if it is set or calculates it internally
    *
    * @return the checksum
    * @see DataUtils#getConnectionChecksum(Connection, TalnolorDataTypes.ConnectionChecksumType) for alternative
    *       checksum versions
    */
   @Override
   public String getChecksum()
   {
      // Prefers the server-supplied checksum. That value is not cached, so without it DataUtils
      // recomputes the checksum on each call, including inside every equals and hashCode.
      String res = connection.getCksum();
      if(res == null) {
         res = DataUtils.getConnectionChecksum(this, TalnolorDataTypes.ConnectionChecksumType.NORMAL);
      }
      return res;
   }

   /**
    * Returns the any-day checksum of this object, calculating and caching it on first access
    *
    * @return the any-day checksum
    * @see #getChecksum()
    */
   @Override
   public String getChecksumAnyDay()
   {
      // The first non-null result is kept for all later calls, while a null result is recomputed
      // on the next call.
      if (checksumAnyDay != null)
      {
         return checksumAnyDay;
      }

      checksumAnyDay = DataUtils.getConnectionChecksum(this, TalnolorDataTypes.ConnectionChecksumType.ANYDAY);
      return checksumAnyDay;
   }

   @Override
   public TalnolorDataTypes.ConnectionErrorType getError()
   {
      // A missing error code means OK. WARN and EXP map to WARN and EXPIRED, and any other code
      // also counts as OK.
      if (connection.getErr() == null)
      {
         return TalnolorDataTypes.ConnectionErrorType.OK;
      }
      switch (connection.getErr())
      {
         case WARN:
            return TalnolorDataTypes.ConnectionErrorType.WARN;
         case EXP:
            return TalnolorDataTypes.ConnectionErrorType.EXPIRED;
         default:
            return TalnolorDataTypes.ConnectionErrorType.OK;
      }

   }

   @Override
   public boolean isTariffDataUpdated()
   {
      return tariffDataUpdated;
   }

   @Override
   public boolean equals(Object o)
   {
      if (this == o)
      {
         return true;
      }
      if (!(o instanceof Connection))
      {
         return false;
      }

      // Any Connection with an equal checksum counts as equal, even one of a different class.
      // Without a checksum it falls back to Object identity, which was already tested above, so
      // the result is then false.
      if(getChecksum() != null) {
         return getChecksum().equals(((Connection)o).getChecksum());
      }
      return super.equals(o);
   }

   @Override
   public int hashCode()
   {
      String checksum = getChecksum();
      // Consistent with equals: equal checksums give equal hashes, and without a checksum the
      // identity hash is used.
      return checksum != null ? checksum.hashCode() : super.hashCode();
   }
}
