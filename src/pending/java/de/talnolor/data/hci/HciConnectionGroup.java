/*
 * Wraps one connection score group of an HCI trip search result and turns its scorings into app
 * ConnectionScoring objects, one per sort mode. The constructor reads the group at the given index
 * and fills the scorings map, and merge adds another group's scorings into the same map. Within a
 * group, connections are created lazily per result index and cached, so an index referenced by
 * several scorings yields one HciConnection. updateConnection later swaps in a replacement
 * connection wherever a scored entry has a matching checksum.
 */
package de.talnolor.data.hci;

import androidx.annotation.NonNull;
import android.util.SparseArray;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionGroup;
import de.talnolor.data.ConnectionScoring;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.ScoredConnection;
import de.talnolor.data.generic.GenericConnectionScoring;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConnectionScore;
import de.talnolor.hci.model.HCIConnectionScoreGroup;
import de.talnolor.hci.model.HCIConnectionScoring;
import de.talnolor.hci.model.HCIConnectionScoringType;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch;

import java.util.HashMap;
import java.util.Map;

public class HciConnectionGroup implements ConnectionGroup
{
   private HCIServiceResult_GenericTripSearch result;
   private HCIConnectionScoreGroup scoreGroup;
   private Map<TalnolorDataTypes.ConnectionSortMode, ConnectionScoring> scorings;
   /**
    * Keyed by the connection's index in result.getOutConL() and shared by all scorings of this
    * group.
    */
   private SparseArray<HciConnection> connectionCache = new SparseArray<>();

   HciConnectionGroup(HCIServiceResult_GenericTripSearch result, int index)
   {
      this.result = result;
      this.scoreGroup = result.getOutConGrpL().get(index);
      initScorings();
   }

   private void initScorings()
   {
      scorings = new HashMap<>();
      addScorings(this);
   }

   /**
    * Merge all scorings and connections of another HciConnectionGroup into this connection group.
    *
    * @param dstGroup the connection group to merge from
    */
   public void merge(HciConnectionGroup dstGroup)
   {
      addScorings(dstGroup);
   }

   /**
    * Adds all scorings of another HciConnectionGroup to this group.
    *
    * @param dstGroup the connection group whose scorings are added
    */
   private void addScorings(HciConnectionGroup dstGroup)
   {
      // The TIME scoring gathers every referenced connection with score 0. getScoring returns the
      // stored instance if one exists, and otherwise a new one that is not yet in the map.
      GenericConnectionScoring normalScoring = getScoring(TalnolorDataTypes.ConnectionSortMode.TIME);
      for (HCIConnectionScoring dScoring : dstGroup.scoreGroup.getConScoringL())
      {
         GenericConnectionScoring groupScoring = getScoring(toSortMode(dScoring.getType()));

         for (HCIConnectionScore sScoring : dScoring.getConScoreL())
         {
            int value = sScoring.getScore();
            // Each connection reference index is resolved through dstGroup, that is, against
            // dstGroup's own result and cache rather than this group's.
            for (int k : sScoring.getConRefL())
            {
               groupScoring.addConnection(new ScoredConnection(dstGroup.getConnection(k), value));
               normalScoring.addConnection(new ScoredConnection(dstGroup.getConnection(k), 0));
            }
         }
         // A scoring is stored only once it holds connections, and TIME is stored together with
         // it. A group whose scorings are all empty therefore leaves the map empty. Because
         // getScoring returns stored instances, merging appends to existing scorings instead of
         // replacing them.
         if (groupScoring.getConnectionCount() > 0)
         {
            scorings.put(groupScoring.getSortMode(), groupScoring);
            scorings.put(TalnolorDataTypes.ConnectionSortMode.TIME, normalScoring);
         }
      }
   }

   @NonNull
   private GenericConnectionScoring getScoring(TalnolorDataTypes.ConnectionSortMode sortMode)
   {
      GenericConnectionScoring sc = (GenericConnectionScoring) scorings.get(sortMode);
      return sc == null ? new GenericConnectionScoring(sortMode) : sc;
   }

   private HciConnection getConnection(int index)
   {
      // SparseArray.get returns null for an absent key, so the first request for an index builds
      // the connection and later requests reuse it.
      if (connectionCache.get(index) == null)
      {
         connectionCache.put(index, new HciConnection(result, index));
      }
      return connectionCache.get(index);
   }

   private static TalnolorDataTypes.ConnectionSortMode toSortMode(HCIConnectionScoringType type)
   {
      // Scoring types not listed here fall back to TIME.
      switch (type)
      {
         case CF:
            return TalnolorDataTypes.ConnectionSortMode.COMFORT;
         case CO:
            return TalnolorDataTypes.ConnectionSortMode.PRICE;
         case TI:
            return TalnolorDataTypes.ConnectionSortMode.DURATION;
         case UT:
            return TalnolorDataTypes.ConnectionSortMode.USEABLE_TIME;
         default:
            return TalnolorDataTypes.ConnectionSortMode.TIME;
      }
   }

   public String getName()
   {
      return scoreGroup.getName();
   }

   public String getIconName()
   {
      HCICommon common = result.getCommon();
      // Returns null when the result has no common data or when the group's icon index finds no
      // icon.
      if (common == null)
      {
         return null;
      }
      HCIIcon icon = HciUtils.getListItem(result.getCommon().getIcoL(), scoreGroup.getIcoX());
      return icon != null ? icon.getRes() : null;
   }

   public String getId()
   {
      return scoreGroup.getGrpid();
   }

   @Override
   public Iterable<ConnectionScoring> getConnectionScorings()
   {
      return scorings.values();
   }

   void updateConnection(Connection connection)
   {
      for (ConnectionScoring scoring : scorings.values())
      {
         for (ScoredConnection scored : scoring.getConnections())
         {
            // Compares checksums with the incoming connection and replaces every matching entry
            // across all scorings. One update can therefore touch both the TIME scoring and a
            // sort-mode scoring.
            if (scored.getConnection().getChecksum().equals(connection.getChecksum()))
            {
               scored.setConnection(connection);
            }
         }
      }

   }
}
