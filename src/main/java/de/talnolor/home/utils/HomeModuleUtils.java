/*
 * Turns a list of module tag strings into HomeModule objects for the home screen. Each object gets
 * the matched enum constant, a localized caption from string resources, a fixed identifier string
 * and the flag true. The array overload wraps its input and delegates to the List overload, so
 * both take the same path. Each tag is resolved by scanning the enum constants; tags with no match
 * are dropped silently, so the result keeps input order but can be shorter than the input.
 * Duplicate tags produce duplicate modules.
 */
package de.talnolor.home.utils;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.home.HomeModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeModuleUtils {

    /**
     * Creates a list of HomeModules from a list of module tag names.
     * <p>
     * This method does *no* validation whatsoever as to whether or not the resulting HomeModule should be used or not.
     *
     * @param context            Context in order to get string resources
     * @param homeModuleTagNames Tag names, as specified by {@link de.talnolor.home.HomeModule.HomeModuleName}.
     * @return List of HomeModules
     */
    public static List<HomeModule> getHomeModuleList(Context context, List<String> homeModuleTagNames) {
        // A fresh list is built per call, so callers may modify the result freely; it has at most
        // one entry per input tag.
        List<HomeModule> homeModuleList = new ArrayList<>();

        // A null list throws a NullPointerException here; an empty list returns an empty result.
        for (String moduleTagName : homeModuleTagNames) {
            // Matching is exact and case-sensitive. A tag differing only in letter case from a
            // constant's string form finds nothing.
            HomeModule.HomeModuleName moduleName = findHomeModuleName(moduleTagName);
            // Unknown tags produce no entry and no error, so an input of three tags with one
            // unknown yields a list of two.
            if (moduleName == null) {
                continue;
            }

            // Every branch passes the same arguments in the same order: the resolved constant, a
            // caption resource, an identifier string and true. Only the caption and identifier
            // differ per case.
            switch (moduleName) {
                case MAP:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_map),
                            "map",
                            true
                    ));
                    break;
                case TAKE_ME:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_takeme),
                            "takemethere",
                            true
                    ));
                    break;
                case CUSTOMER_LINK:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_customerlink),
                            "customerlink",
                            true
                    ));
                    break;
                case NEARBY_DEPARTURES:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_nearby_departures),
                            "nearbydepartures",
                            true
                    ));
                    break;
                case FAVORITE_CONNECTIONS:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_favorite_connections),
                            "favoriteconnections",
                            true
                    ));
                    break;
                case CONNECTION_REQUEST:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_connectionrequest),
                            "tripplanner",
                            true
                    ));
                    break;
                case PLANNED_CONNECTIONS:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_plannedconnections),
                            "plannedtrips",
                            true
                    ));
                    break;
                case ONE_FIELD_SEARCH:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_one_field_search),
                            "onefieldsearch",
                            true
                    ));
                    break;
                case SIMPLE_SEARCH:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_simple_search),
                            "simplesearch",
                            true
                    ));
                    break;
                case TICKET_LINK_LIST:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_ticketlink_list),
                            "ticketlinks",
                            true
                    ));
                    break;
                // TAKE_ME_RESULTS reuses the TAKE_ME caption, so the two modules look alike by
                // caption and are told apart only by their constant and the identifier
                // "takemethereresult".
                case TAKE_ME_RESULTS:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_takeme),
                            "takemethereresult",
                            true
                    ));
                    break;
                case ACTIVE_CONNECTION:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_activeconnection),
                            "activeconnection",
                            true
                    ));
                    break;
                case DASHBOARD:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_dashboard),
                            "navigate",
                            true
                    ));
                    break;
                case SHORTCUTS:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_shortcuts),
                            "shortcuts",
                            true
                    ));
                    break;
                case RSS_TABS:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_rss_tabs),
                            "rsstabs",
                            true
                    ));
                    break;
                // The four RSS constants fall through to one branch: all get the same caption and
                // the identifier "rss". Only the moduleName field keeps them distinct, so code
                // telling RSS modules apart must use that field.
                case RSS_0:
                case RSS_1:
                case RSS_2:
                case RSS_3:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_rss),
                            "rss",
                            true
                    ));
                    break;
                case POIS_NEARBY:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_poinearby),
                            "nearbypois",
                            true
                    ));
                    break;
                case EOS_TICKETS:
                    homeModuleList.add(new HomeModule(
                            moduleName,
                            context.getString(R.string.haf_home_module_eos_tickets),
                            "tickets",
                            true
                    ));
                    break;
                // A constant that findHomeModuleName matched but that has no case above adds
                // nothing, the same outcome as an unknown tag.
                default:
                	break;
            }
        }

        return homeModuleList;
    }

    /**
     * Creates a list of HomeModules from a list of module tag names, via {@link #getHomeModuleList(Context, List)}.
     * <p>
     * Convenience method, see {@link #getHomeModuleList(Context, List)}.
     *
     * @param context            Context in order to get string resources
     * @param homeModuleTagNames Tag names, as specified by {@link de.talnolor.home.HomeModule.HomeModuleName}.
     * @return List of HomeModules
     */
    public static List<HomeModule> getHomeModuleList(Context context, String[] homeModuleTagNames) {
        // Arrays.asList returns a fixed-size view backed by the array rather than a copy. That is
        // enough here because the List overload only reads it.
        List<String> tagNameList = Arrays.asList(homeModuleTagNames);
        return getHomeModuleList(context, tagNameList);
    }

    /**
     * Attempts to find a HomeModuleName matching a String.
     *
     * @param name Name to look for. Must exactly match a HomeModuleName.
     * @return the first matching HomeModuleName, otherwise null.
     */
    private static HomeModule.HomeModuleName findHomeModuleName(String name) {
        // A linear scan over all constants, comparing each constant's toString() with the given
        // name. The first match wins; a null name matches nothing, because equals(null) is false.
        for (HomeModule.HomeModuleName m : HomeModule.HomeModuleName.values()) {
            if (m.toString().equals(name)) {
                return m;
            }
        }

        // Null is the "no match" signal; getHomeModuleList relies on it to skip the tag.
        return null;
    }
}
