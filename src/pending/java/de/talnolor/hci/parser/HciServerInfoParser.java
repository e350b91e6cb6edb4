/*
 * Copies server info from a single-result response into the global online app configuration. Each
 * property pair is added, the region list is rebuilt, and, when connection groups are present, a
 * group configuration is built and stored. Group building walks the groups in order and resolves
 * each icon through the common icon list. It shares one map keyed by request ID, so a request
 * referenced by several groups gets a single request configuration.
 */
package de.talnolor.hci.parser;

import android.support.annotation.NonNull;

import de.talnolor.app.config.OnlineAppConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.connection.groups.RequestConfiguration;
import de.talnolor.hci.model.HCIConnectionGroupRequest;
import de.talnolor.hci.model.HCIConnectionScoreGroup;
import de.talnolor.hci.model.HCIPropertyPair;
import de.talnolor.hci.model.HCIRegion;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResult_ServerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HciServerInfoParser implements HciParser {

  public void parse(HCIResult hciResult) {
    // A null result, one with other than exactly one service result, or one that is not server
    // info leaves the configuration untouched.
    if (hciResult != null && hciResult.getSvcResL().size() == 1) {
      HCIServiceResult hciServiceResult = hciResult.getSvcResL().get(0).getRes();
      if (hciServiceResult instanceof HCIServiceResult_ServerInfo) {
        HCIServiceResult_ServerInfo serverInfo = (HCIServiceResult_ServerInfo) hciServiceResult;
        // Existing properties are not cleared before these are added.
        for (HCIPropertyPair propertyPair : serverInfo.getPropL()) {
          OnlineAppConfiguration.getInstance().addProperty(propertyPair.getK(), propertyPair.getV());
        }

        // Regions, unlike properties, are cleared before the new ones are added.
        OnlineAppConfiguration.getInstance().getRegions().clear();
        for (HCIRegion region : serverInfo.getRegL()) {
          OnlineAppConfiguration.getInstance().addRegion(region.getExtId(), region.getName());
        }

        List<HCIConnectionScoreGroup> groupList = serverInfo.getConGrpL();
        // A missing or empty group list keeps whatever group configuration was stored before.
        if (groupList != null && !groupList.isEmpty()) {
          OnlineAppConfiguration.getInstance().setGroupConfigurations(buildGroupConfigurations(serverInfo, groupList));
        }
      }
    }
  }

  private ConnectionGroupConfigurations buildGroupConfigurations(HCIServiceResult_ServerInfo serverInfo, List<HCIConnectionScoreGroup> groupList) {
    List<ConnectionGroupConfiguration> groupConfigurationList = new ArrayList<>(groupList.size());

    // Shared by all groups, so an ID used in several groups produces only one request
    // configuration.
    Map<String, RequestConfiguration> requestConfigurationMap = new HashMap<>();
    for (HCIConnectionScoreGroup group : groupList) {
      ConnectionGroupConfiguration groupConfiguration = new ConnectionGroupConfiguration();

      groupConfiguration.setId(group.getGrpid());
      groupConfiguration.setName(group.getName());
      // The icon index selects from the common icon list and is skipped when the common section or
      // the index is missing.
      if (serverInfo.getCommon() != null && group.getIcoX() != null) {
        groupConfiguration.setIcon(serverInfo.getCommon().getIcoL().get(group.getIcoX()).getRes());
      }
      groupConfiguration.setScrollable(group.getScrollable());
      groupConfiguration.setRequestIds(buildRequestIds(requestConfigurationMap, group));

      groupConfigurationList.add(groupConfiguration);
    }

    ConnectionGroupConfigurations configuration = new ConnectionGroupConfigurations();
    configuration.setGroups(groupConfigurationList);
    // Requests follow the hash map's iteration order, not their order within the groups.
    configuration.setRequests(new ArrayList<>(requestConfigurationMap.values()));
    // Called only after both groups and requests have been set.
    configuration.setupDefaultSelectionGroups();

    return configuration;
  }

  /**
   * Returns the group's request IDs in their given order, with duplicates kept, and registers a
   * configuration for each ID not yet in the map. The first request seen for an ID sets its
   * autosend flag, so an ID seen first with true and later with false stays true.
   */
  @NonNull
  private List<String> buildRequestIds(Map<String, RequestConfiguration> requestConfigurationMap,
                                       HCIConnectionScoreGroup group) {
    List<String> ids = new ArrayList<>(group.getRequests().size());
    for (HCIConnectionGroupRequest request : group.getRequests()) {
      if (!requestConfigurationMap.containsKey(request.getId())) {
        RequestConfiguration requestConfiguration = new RequestConfiguration();
        requestConfiguration.setId(request.getId());
        requestConfiguration.setAutosend(request.getAutosend());

        requestConfigurationMap.put(request.getId(), requestConfiguration);
      }

      ids.add(request.getId());
    }
    return ids;
  }
}
