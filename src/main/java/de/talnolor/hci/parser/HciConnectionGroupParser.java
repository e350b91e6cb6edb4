/*
 * Turns a server-info service result into stored app configuration: connection groups, request
 * settings, sort modes, event groups, news channels and more, each written to ConfigStore.
 * applyRequestResult is the entry point; it validates the result, rethrows any reported error and
 * then runs only the sections whose flags are set in the InformationRequestOptions. Connection
 * groups are built by parseGroupConfigurations, which walks the group tree with parseGroups.
 * parseGroups in turn calls parseRequestIds and parseSortModes for each group. A single request
 * map is threaded through that walk, so the collected request configurations can be read from it
 * only after parseGroups has finished.
 */
package de.talnolor.hci.parser;

import android.content.Context;

import de.talnolor.data.ProductFilter;
import de.talnolor.data.hci.ConfigStore;
import de.talnolor.data.hci.ConverterKt;
import de.talnolor.data.hci.HciListExtKt;
import de.talnolor.data.hci.HciResultErrorsKt;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.RequestException;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.connection.groups.ConnectionSortMode;
import de.talnolor.data.request.connection.groups.RequestConfiguration;
import de.talnolor.data.request.connection.groups.SelectionGroupConfiguration;
import de.talnolor.data.request.events.EventGroup;
import de.talnolor.data.request.events.EventGroupConfiguration;
import de.talnolor.data.request.information.InformationRequestOptions;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssImage;
import de.talnolor.hci.model.CommonData;
import de.talnolor.hci.model.CommonInfo;
import de.talnolor.hci.model.ConnectionGroupRequest;
import de.talnolor.hci.model.HCIConnectionScoreGroup;
import de.talnolor.hci.model.HCIConnectionScoreGroupSelection;
import de.talnolor.hci.model.HCIConnectionScoreGroupSettings;
import de.talnolor.hci.model.HCIConnectionScoring;
import de.talnolor.hci.model.HCIEventGroup;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCINewsFeed;
import de.talnolor.hci.model.HCINewsFeedChannel;
import de.talnolor.hci.model.HCIPropertyPair;
import de.talnolor.hci.model.HCIRegion;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIUrl;
import de.talnolor.hci.model.HciServiceResultServerInfo;
import de.talnolor.utils.TalnolorTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HciConnectionGroupParser {

    /**
     * Builds one SelectionGroupConfiguration per selection entry, in the same order. A bit index
     * and an icon are set only when the entry has a bit index and the icon lookup finds a match;
     * otherwise the configuration keeps its defaults.
     */
    public final List<SelectionGroupConfiguration> parseSelectionGroups(final HCIConnectionScoreGroupSettings scoreGroupSettings,
                                                                        final List<HCIIcon> imagesList) {
        final List<SelectionGroupConfiguration> selectionGroups = new ArrayList<>(scoreGroupSettings.getSelectL().size());
        for (final HCIConnectionScoreGroupSelection hciSelectionL : scoreGroupSettings.getSelectL()) {
            final SelectionGroupConfiguration selectionGroupConfig = new SelectionGroupConfiguration();
            if (hciSelectionL.getBitIdx() != null) {
                selectionGroupConfig.setBitIndex(hciSelectionL.getBitIdx());
            }
            selectionGroupConfig.setName(hciSelectionL.getName());

            final HCIIcon hciIcon = HciListExtKt.findByIndex(imagesList, hciSelectionL.getIcoX());
            if (hciIcon != null) {
                selectionGroupConfig.setIcon(hciIcon.getRes());
            }
            selectionGroups.add(selectionGroupConfig);
        }
        return selectionGroups;
    }

    /**
     * Returns the group's request ids in request order, duplicates included, and, as a side
     * effect, registers a RequestConfiguration in the shared map the first time each id is seen.
     * Example: requests A, B, A return [A, B, A] and add two map entries, with A's autosend taken
     * from its first occurrence; a later A does not overwrite it.
     */
    public final List<String> parseRequestIds(final Map<String, RequestConfiguration> requestConfigMap, final HCIConnectionScoreGroup currentGroup) {
        final List<String> requestIds = new ArrayList<>(currentGroup.getRequests().size());
        for (final ConnectionGroupRequest currentRequest : currentGroup.getRequests()) {
            if (!requestConfigMap.containsKey(currentRequest.getGroupId())) {
                final RequestConfiguration requestConfiguration = new RequestConfiguration();
                requestConfiguration.setId(currentRequest.getGroupId());
                requestConfiguration.setAutosend(currentRequest.getAutosend());
                requestConfigMap.put(currentRequest.getGroupId(), requestConfiguration);
            }
            requestIds.add(currentRequest.getGroupId());
        }
        return requestIds;
    }

    /**
     * Produces one sort mode per scoring entry of the group. Its icon is resolved through
     * getTextByIndex, so an absent or out-of-range icon index gives a null icon rather than an
     * error.
     */
    public final List<ConnectionSortMode> parseSortModes(final CommonInfo common, final HCIConnectionScoreGroup currentGroup) {
        final List<ConnectionSortMode> availableSortModes = new ArrayList<>();
        for (final HCIConnectionScoring availableScoring : currentGroup.getConnectionScores()) {
            availableSortModes.add(new ConnectionSortMode(ConverterKt.toSortType(availableScoring.getType()),
                    availableScoring.getName(), getTextByIndex(common, availableScoring.getIcon())));
        }
        return availableSortModes;
    }

    /**
     * Converts each news feed channel into an RssChannel with sort orders 1, 2, 3… in channel
     * order, because the counter is pre-incremented. A null id or title becomes an empty string.
     */
    public final List<RssChannel> parseRssChannels(final CommonInfo common, final HCINewsFeed newsFeed) {
        final List<RssChannel> rssChanels = new ArrayList<>();
        int sortorder = 0;
        final List<HCINewsFeedChannel> channels = newsFeed.getChannels();
        for (final HCINewsFeedChannel newsFeedChannel : channels) {
            String id = TalnolorTextUtils.nullToEmpty(newsFeedChannel.getId());
            String description = TalnolorTextUtils.nullToEmpty(newsFeedChannel.getTitle());
            String resource = "";
            // The channel's url and icon indices both point into the common URL list; when an
            // index is absent the resource stays an empty string.
            if (newsFeedChannel.getUrlX() != null) {
                HCIUrl urls = common.getUrls().get(newsFeedChannel.getUrlX());
                resource = urls.getUrl();
            }
            String iconResource = "";
            if (newsFeedChannel.getIcoX() != null) {
                HCIUrl url = common.getUrls().get(newsFeedChannel.getIcoX());
                iconResource = url.getUrl();
            }
            // Only the icon URL is carried into the image; its other fields are left null.
            RssImage image = new RssImage(null, iconResource, null, null);

            RssChannel c = new RssChannel(id, description, resource, null, newsFeedChannel.getSubscribable(),
                    newsFeedChannel.getAutoDisplay(), null, 0L, ++sortorder, image);
            rssChanels.add(c);
        }
        return rssChanels;
    }

    /**
     * Recursively converts a group list into configurations, one per group in the same order, with
     * children built from each group's subgroups. The icon list and request map are passed
     * unchanged into every level, so request ids from nested groups land in the same map as those
     * from top-level groups.
     */
    public final List<ConnectionGroupConfiguration> parseGroups(final HciServiceResultServerInfo serverInfo, final List<HCIConnectionScoreGroup> currentGroupList, final List<HCIIcon> imagesList,
                                                                final Map<String, RequestConfiguration> requestConfigMap) {
        final List<ConnectionGroupConfiguration> result = new ArrayList<>(currentGroupList.size());
        for (final HCIConnectionScoreGroup currentGroup : currentGroupList) {
            final ConnectionGroupConfiguration connectionGroup = new ConnectionGroupConfiguration();

            connectionGroup.setId(currentGroup.getGroupId());
            connectionGroup.setName(currentGroup.getName());

            final HCIIcon hciIcon = HciListExtKt.findByIndex(imagesList, currentGroup.getIcon());
            if (hciIcon != null) {
                connectionGroup.setIcon(hciIcon.getRes());
            }
            connectionGroup.setScrollable(currentGroup.getScrollable());

            // A selection mask is set only when the server sent a bitmask, so groups without one
            // keep the configuration's default mask.
            if (currentGroup.getBitmask() != null) {
                connectionGroup.setSelectionMask(currentGroup.getBitmask());
            }
            connectionGroup.setRequestIds(parseRequestIds(requestConfigMap, currentGroup));
            // The initial sort mode comes from the group's own scoring type. The available modes
            // are listed separately from its connection scores.
            connectionGroup.setInitialSortMode(new ConnectionSortMode(ConverterKt.toSortType(currentGroup.getScoringType())));
            connectionGroup.setAvailableSortModes(parseSortModes(serverInfo.getCommon(), currentGroup));
            connectionGroup.setChildren(parseGroups(serverInfo, currentGroup.getSubGroups(), imagesList, requestConfigMap));
            result.add(connectionGroup);
        }
        return result;
    }

    /**
     * Assembles the complete group configuration from the score-group settings. When the result
     * has no common data, the icon list is null and is passed on as such to the icon lookups.
     */
    public final ConnectionGroupConfigurations parseGroupConfigurations(final HciServiceResultServerInfo serverInfo, final HCIConnectionScoreGroupSettings scoreGroupSettings) {
        final List<HCIIcon> imagesList;
        if (serverInfo.getCommon() != null) {
            imagesList = serverInfo.getCommon().getIcons();
        } else {
            imagesList = null;
        }
        final ConnectionGroupConfigurations groupConfigurations = new ConnectionGroupConfigurations();
        final Map<String, RequestConfiguration> requestConfigMap = new HashMap<>();
        groupConfigurations.setGroups(parseGroups(serverInfo, scoreGroupSettings.getConGrpL(), imagesList, requestConfigMap));
        // This must follow parseGroups, because the request map is only filled while the group
        // tree is walked. The map's values are copied into a new list, in no guaranteed order
        // since the map is a HashMap.
        groupConfigurations.setRequests(new ArrayList<>(requestConfigMap.values()));
        groupConfigurations.setSelections(parseSelectionGroups(scoreGroupSettings, imagesList));
        return groupConfigurations;
    }

    /**
     * Maps each event group to an EventGroup with its id and name, keeping the input order.
     */
    public final EventGroupConfiguration parseEventGroups(final HciServiceResultServerInfo serverInfo, final List<HCIEventGroup> eventGroups) {

        final EventGroupConfiguration eventGroupConfiguration = new EventGroupConfiguration();

        final List<EventGroup> groups = new ArrayList<>(eventGroups.size());

        for (final HCIEventGroup eventGroup : eventGroups) {
            final EventGroup newGroup = new EventGroup();
            newGroup.setGroupId(eventGroup.getGroupId());
            newGroup.setGroupName(eventGroup.getGroupName());

            // The icon is set only when both common data and an icon index are present. The index
            // is used directly on the icon list.
            if (serverInfo.getCommon() != null && eventGroup.getIcoIndex() != null) {
                HCIIcon icon = serverInfo.getCommon().getIcons().get(eventGroup.getIcoIndex());
                newGroup.setIcon(icon.getRes());
            }

            groups.add(newGroup);
        }

        eventGroupConfiguration.setEventGroups(groups);

        return eventGroupConfiguration;
    }

    /**
     * Returns the resource of the icon at the given index. It returns null when the index or the
     * common data is null, or when the index is outside 0 to size-1. Example: with three icons,
     * index 2 returns the third icon's resource, while index 3 or -1 returns null.
     */
    public final String getTextByIndex(CommonInfo commonInfo, Integer iconIndex) {
        if ((iconIndex != null) && (commonInfo != null) && iconIndex >= 0 && iconIndex < commonInfo.getIcons().size()) {
            HCIIcon hciIcon = commonInfo.getIcons().get(iconIndex);
            return hciIcon.getRes();
        }
        return null;
    }

    /**
     * Applies the outcome of an information request to ConfigStore. Each section runs only when
     * its option flag is set, and sections whose data is missing leave the stored values as they
     * were.
     */
    public void applyRequestResult(final HCIResult result, final Context context, final InformationRequestOptions options) {

        // Returns without doing anything unless there is exactly one service result and it is
        // server info. Because of this check, an error code on a frame of any other result type is
        // never examined.
        if (result == null || result.getSvcResL().size() != 1 ||
                !(result.getSvcResL().get(0).getResult() instanceof HciServiceResultServerInfo)) {
            return;
        }

        HCIServiceResult hciServiceResult = result.getSvcResL().get(0).getResult();

        // A reported error is rethrown as a RequestException through sneakyThrow, so it reaches
        // the caller even though this method declares no throws clause. No configuration has been
        // written at that point.
        ErrorInfo errorInfo = HciResultErrorsKt.findError(result, result.getSvcResL().get(0).getErrorCode());
        if (errorInfo != null) {
            throw sneakyThrow(new RequestException(errorInfo));
        }

        HciServiceResultServerInfo serverInfo = (HciServiceResultServerInfo) hciServiceResult;

        for (HCIPropertyPair keyValuePair : serverInfo.getPropL()) {
            ConfigStore.INSTANCE.putStringParam(keyValuePair.getKey(), keyValuePair.getValue());
        }

        if (options.isIncludeRealtime()) {
            // The stored int strings are cleared before each region's external id and name are put
            // in, so they reflect only this result's regions.
            ConfigStore.INSTANCE.clearIntStrings();
            for (HCIRegion HCIRegion : serverInfo.getRegL()) {
                ConfigStore.INSTANCE.putIntString(HCIRegion.getExtId(), HCIRegion.getName());
            }

        }


        if (options.isIncludeStops()) {
            // Connection Groups
            HCIConnectionScoreGroupSettings scoreGroupSettings = serverInfo.getConGrpSettings();

            // Connection group configurations are replaced only when settings exist and contain at
            // least one group; an empty list leaves the previous configuration in place.
            if (scoreGroupSettings != null && !(scoreGroupSettings.getConGrpL().isEmpty())) {
                ConnectionGroupConfigurations groupConfigurations = parseGroupConfigurations(serverInfo, scoreGroupSettings);
                ConfigStore.INSTANCE.setConnectionGroupConfigurations(groupConfigurations);
            }
        }

        if (options.isIncludeOperators()) {
            List<HCIEventGroup> eventGroups = serverInfo.getEventGroupL();

            // Event groups are saved only when the list is present and non-empty.
            if (eventGroups != null && !(eventGroups.isEmpty())) {
                EventGroupConfiguration eventGroupConfigurations = parseEventGroups(serverInfo, eventGroups);
                ConfigStore.INSTANCE.saveEventGroupConfiguration(eventGroupConfigurations, context);
            }
        }

        if (options.isIncludeNotes()) {
            ConfigStore.INSTANCE.saveMapConfigs(context, MapConfigParser.buildMapConfigs(serverInfo));
        }

        // Common data may be null here. It is passed as is to the content style and network map
        // builders, while the product filter step below checks for it first.
        CommonData common = serverInfo.getCommon();

        if (options.isIncludeFares()) {
            ConfigStore.INSTANCE.getMutableStateFlow().setValue(
                    ContentStyleKt.toContentStyles(common, serverInfo.getContentStyleTplL()));
        }

        if (options.isIncludeAlternatives()) {
            ConfigStore.INSTANCE.saveNetworkMapConfig(context,
                    NetworkMapParser.INSTANCE.buildNetworkMap(common, serverInfo.getNetMapGrpL()));
        }

        // Product filters need common data to resolve the filter references, hence the extra null
        // check.
        if (common != null && options.isIncludeRemarks()) {
            List<ProductFilter> productFilters = ProductFilterKt.selectProductFilters(
                    serverInfo.getCFltrRefL(), common);
            ConfigStore.INSTANCE.saveProductFilters(context, productFilters);
        }

        // News channels are saved only when the result contains a news feed.
        if (serverInfo.getNewsFeed() != null && options.isIncludeFootpaths()) {
            ConfigStore.INSTANCE.saveRssChannels(parseRssChannels(common, serverInfo.getNewsFeed()), context);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The declared RuntimeException return type lets callers write throw sneakyThrow(...),
        // which satisfies the compiler's flow analysis. The method itself never returns normally.
        throw (T) thrown;
    }

}
