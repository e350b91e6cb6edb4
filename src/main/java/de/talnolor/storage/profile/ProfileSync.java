/*
 * Syncs the saved-profile list through CloudDataSync, turning the list into text with
 * GsonProfileSerializer and merging lists by profile id. ProfileMerger turns each list into an
 * id-keyed map and lets MapMerger do a three-way merge, with ProfileContentMerger judging whether
 * two profiles match. The merged values come back sorted. Null raw data and null lists pass
 * through parse and serialize as null.
 */
package de.talnolor.storage.profile;

import de.talnolor.cloud.CloudDataSync;
import de.talnolor.utils.merger.ConflictResolutionStrategy;
import de.talnolor.utils.merger.MapMerger;
import de.talnolor.utils.merger.Merger;
import de.talnolor.utils.merger.SimpleMerger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Synchronization mechanism for list of saved profiles.
 */
public class ProfileSync extends CloudDataSync<List<RequestProfile>> {
    public final GsonProfileSerializer serializer = new GsonProfileSerializer();

    public ProfileSync() {
        super(new ProfileMerger(), "hfsMobilityProfiles");
    }

    @Override
    public List<RequestProfile> parse(String rawData) {
        return rawData == null ? null : serializer.parseProfileList(rawData);
    }

    @Override
    public String serialize(List<RequestProfile> object) {
        return object == null ? null : serializer.serializeProfileList(object);
    }

    public static class ProfileContentMerger extends SimpleMerger<RequestProfile> {
        @Override
        public boolean areContentsEqual(RequestProfile profile, RequestProfile profile2) {
            return RequestProfileHelper.isSameProfile(profile, profile2);
        }
    }

    public static class ProfileMerger implements Merger<List<RequestProfile>> {
        public final Map<String, RequestProfile> toMap(List<RequestProfile> profiles) {
            // A null list gives an empty map; with duplicate ids the later profile wins.
            Map<String, RequestProfile> map = new HashMap<>();
            if (profiles != null) {
                for (RequestProfile p : profiles) {
                    map.put(p.getId(), p);
                }
            }
            return map;
        }

        public final MapMerger<String, RequestProfile> createMapMerger() {
            return new MapMerger<>(new ProfileContentMerger());
        }

        @Override
        public boolean areContentsEqual(List<RequestProfile> ours, List<RequestProfile> theirs) {
            // Compared as id maps, so two lists holding the same profiles in a different order
            // count as equal.
            return createMapMerger().areContentsEqual(toMap(ours), toMap(theirs));
        }

        @Override
        public List<RequestProfile> merge(List<RequestProfile> base, List<RequestProfile> ours, List<RequestProfile> theirs, boolean isLocalChange, ConflictResolutionStrategy strategy) {
            Map<String, RequestProfile> baseMap = toMap(base);
            Map<String, RequestProfile> ourMap = toMap(ours);
            Map<String, RequestProfile> theirMap = toMap(theirs);

            MapMerger<String, RequestProfile> mapMerger = createMapMerger();
            Map<String, RequestProfile> mergedMap = mapMerger.merge(baseMap, ourMap, theirMap, isLocalChange, strategy);
            if (mergedMap != null) {
                List<RequestProfile> mergedList = new ArrayList<>(mergedMap.values());
                // Sorted by the profiles' natural order because HashMap values come out in no
                // fixed order, and the returned list is read-only.
                Collections.sort(mergedList);
                return Collections.unmodifiableList(mergedList);
            } else {
                // A null merge result becomes an empty list rather than null.
                return Collections.emptyList();
            }
        }
    }
}
