/*
 * Turns a comma-separated list of function numbers into drawer menu entries. Each entry is a map
 * holding an icon resource, a resolved title string and the function number as its action.
 * getMainMenuItems and getSecondaryMenuItems read their order from AppConfig, fall back to a fixed
 * default, and pass it to buildMenu, which parses each number and hands it to addMenuItem.
 * addMenuItem drops entries whose feature checks fail, so the list can be shorter than the order
 * string.
 */
package unnamed;

import android.app.Activity;

import de.norlalin.htd.android.lib.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuBuilder
{
    /**
     * Tag for the error log lines written for malformed or unknown function numbers.
     */
    public static final String logTag = "w8";

    /**
     * Returns the main menu items in the configured order, or in the default order if none is configured.
     */
    public static ArrayList<HashMap<String, Object>> getMainMenuItems(Activity ctx)
    {
        AppConfig config = AppConfig.getInstance(ctx);
        String style = config.getDrawerMenuOrder();
        // An unset or empty configured order falls back to this default, which starts with home
        // (0).
        if (!StringUtils2.isNotEmpty(style))
        {
            style = "0,1,23,19,2,3,22,20,4,5,6,7,8,9,21,18";
        }
        return buildMenu(ctx, style);
    }

    /**
     * Builds the menu entries for a comma-separated list of function numbers.
     */
    public static ArrayList<HashMap<String, Object>> buildMenu(Activity ctx, String style)
    {
        // The style must be non-null. Parts are not trimmed, so "1, 2" yields " 2", which
        // Integer.valueOf rejects; that part is logged and skipped while the rest still build.
        // Repeated numbers give repeated entries, in the given order.
        String[] menuFunctions = style.split(",");
        ArrayList<HashMap<String, Object>> list = new ArrayList<java.util.HashMap<java.lang.String, java.lang.Object>>();
        for (String menuFunctionString : menuFunctions)
        {
            try
            {
                int menuFunction = Integer.valueOf(menuFunctionString);
                addMenuItem(list, menuFunction, ctx);
            }
            catch (NumberFormatException nfe)
            {
                AppLog.error(logTag, "Funktionsnummer falsch definiert: " + menuFunctionString);
            }
        }
        return list;
    }

    /**
     * Adds the entry (icon, title, action) for the given function number to the list,
     * if that function is available.
     */
    public static void addMenuItem(ArrayList<HashMap<String, Object>> list, int menuFunction, Activity ctx)
    {
        // Each case sets {icon resource, title resource, function number}; a case that leaves this
        // null adds nothing.
        int[] item = null;
        switch (menuFunction)
        {
            case 1: // ticket purchase
            {
                item = new int[]
                        {
                                R.drawable.ic_ticketkaufen, R.string.menu_TicketErwerb, 1
                        };
                break;
            }
            case 8: // informations
            {
                item = new int[]
                        {
                                R.drawable.ic_post, R.string.menu_Informationen, 8
                        };
                break;
            }
            case 10: // HTD
            {
                item = new int[]
                        {
                                R.drawable.ic_region_ext, R.string.menu_HTD, 10
                        };
                break;
            }
            case 0: // home
            {
                item = new int[]
                        {
                                R.drawable.ic_home
                                , R.string.mb_Home, 0
                        };
                break;
            }
            // Function 14 shows the same icon and title as 0 but reports 14 as its action.
            case 14: // home
            {
                item = new int[]
                        {
                                R.drawable.ic_home
                                , R.string.mb_Home, 14
                        };
                break;
            }
            case 15: // back
            {
                item = new int[]
                        {
                                R.drawable.icm_finish
                                , R.string.mb_Zurueck, 15
                        };
                break;
            }
            case 2: // favorites
            {
                item = new int[]
                        {
                                R.drawable.ic_fav_yellow, R.string.menu_Favoriten, 2
                        };
                break;
            }
            case 3: // purchased tickets
            {
                item = new int[]
                        {
                                R.drawable.ic_ticket_new, R.string.menu_TicketGekaufte, 3
                        };
                break;
            }
            case 22: // abo management
            {
                // The entry appears only when isCode44 or matchesVersion(57) holds and the
                // database has a uid; matchesVersion(57) then also picks the title resource.
                if ((!ProductFilter2.isCode44() && !ProductFilter2.matchesVersion(57L)) || !TicketDatabase.getInstance(ctx).hasUid())
                    break; //not available => no entry
                item = new int[]
                        {
                                R.drawable.abo_menu_icon, ProductFilter2.matchesVersion(57L) ? R.string.title_dt_abo_management_dsw21 : R.string.title_abo_management, 22
                        };
                break;
            }
            case 4: // information entry from the configuration
            {
                // The title resource is 0 here because the title is taken from the configured info
                // entry when the map is built below; a disabled entry yields no item.
                int[] menuFunctions = TicketConfig.fromContext(ctx).getInfoEntry().isEnabled() ? new int[]
                        {
                                R.drawable.ic_info, 0, 4
                        } : null;
                item = menuFunctions;
                break;
            }
            case 9: // help
            {
                item = new int[]
                        {
                                R.drawable.ic_info_2, R.string.menu_Hilfe, 9
                        };
                break;
            }
            case 7: // settings
            {
                item = new int[]
                        {
                                R.drawable.ic_konto, R.string.menu_Einstellungen, 7
                        };
                break;
            }
            case 5: // Auskunft
            {
                // Each check can only switch showAuskunft on, never off, so the entry appears if
                // any one applies. Bits 1 and 2 of the function count gate the VBA and PSA
                // notices, and bits 4 and 8 gate HSM and STM, which also need assortments off. The
                // LNP check ignores the bits. Example: count 5 (bits 1 and 4) with only the VBA
                // notice enabled shows the entry even with assortments on.
                boolean showAuskunft = false;
                boolean assortmentEnabled = AssortmentHelper.isAssortmentEnabled(ctx);
                int functionCount = TicketConfig.fromContext(ctx).getFunctionCount();
                showAuskunft = (functionCount & 1) == 1 && AppConfig.getInstance(ctx).isShowVbaNotice() ? true : showAuskunft;
                showAuskunft = (functionCount & 2) == 2 && AppConfig.getInstance(ctx).isShowPsaNotice() ? true : showAuskunft;
                showAuskunft = (functionCount & 4) == 4 && AppConfig.getInstance(ctx).isShowHsmNotice() && !assortmentEnabled ? true : showAuskunft;
                showAuskunft = (functionCount & 8) == 8 && AppConfig.getInstance(ctx).isShowStmNotice() && !assortmentEnabled ? true : showAuskunft;
                showAuskunft = AppConfig.getInstance(ctx).isShowLnpNotice() && !assortmentEnabled ? true : showAuskunft;
                item = showAuskunft ? new int[]
                        {
                                R.drawable.ic_auskunft
                                , R.string.menu_Auskunft, 5
                        } : null;
                break;
            }
            case 6: // region change
            {
                item = new int[]
                        {
                                R.drawable.ic_region_ext, R.string.menu_Regionswechsel, 6
                        };
                break;
            }
            case 11: // line maps
            {
                item = new int[]
                        {
                                R.drawable.ic_plan, R.string.menu_Linienplaene, 11
                        };
                break;
            }
            case 12: // Facebook
            {
                item = new int[]
                        {
                                R.drawable.ic_facebook, R.string.menu_Facebook, 12
                        };
                break;
            }
            case 13: // Twitter
            {
                item = new int[]
                        {
                                R.drawable.ic_twitter, R.string.menu_Twitter, 13
                        };
                break;
            }
            case 16: // nextbike registration
            {
                item = new int[]
                        {
                                R.drawable.icm_nextbike_register, R.string.menu_nextbike_title, 16
                        };
                break;
            }
            case 17: // service
            {
                item = new int[]{
                        R.drawable.ic_info
                        , R.string.menu_service_title, 17
                };
                break;
            }
            case 18: // server change
            {
                // The entry is hidden only when all three account keys are missing; any one of
                // them is enough to show it.
                item = !AccountKeys.hasServerKey()
                        && !AccountKeys.hasClientKey()
                        && !AccountKeys.hasSessionKey() ? null : new int[]
                        {
                                R.drawable.ic_menu_edit, R.string.menu_server_change
                                , 18
                        };
                break;
            }
            case 21: // switch between VRR and VRS
            {
                // A cached value of 38 gives the lbl_switch_to_vrs title, and any other value
                // gives lbl_switch_to_vrr.
                item = !ProductFilter2.isActiveSpecial() ? null : new int[]
                        {
                                R.drawable.ic_bsm_switch,
                                SettingsCache.getCachedValue() == 38 ? R.string.lbl_switch_to_vrs : R.string.lbl_switch_to_vrr,
                                21
                        };
                break;
            }
            case 19: // abo
            {
                item = !ProductFilter2.isCode54() ? null : new int[]
                        {
                                R.drawable.ic_abo_menu, R.string.lbl_abo, 19
                        };
                break;
            }
            case 20: // coupons
            {
                // Shown when either isCode54 or matchesVersion(6151) holds.
                item = !ProductFilter2.isCode54() && !ProductFilter2.matchesVersion(6151L) ? null : new int[]
                        {
                                R.drawable.ic_coupons, R.string.lbl_coupons
                                , 20
                        };
                break;
            }
            case 23: // LogPay abo management
            {
                // Needs both a uid in the database and a merchant id in the LogPay registry.
                boolean proc = TicketDatabase.getInstance(ctx).hasUid()
                        && LogPayRegistry.getInstance().hasMerchantId();
                if (!proc) item = null;
                else
                {
                    if (ProductFilter2.matchesVersion(57L) && LogPayRegistry.getInstance().isEnabled())
                    {
                        // This return leaves the method before the map step below, so when
                        // matchesVersion(57) holds and the registry is enabled, function 23 adds
                        // no entry.
                        return;
                    }
                    item = new int[]
                            {
                                    R.drawable.abo_menu_icon
                                    , R.string.title_dt_abo_management
                                    , 23
                            };
                }
                break;
            }
            default:
            {
                // Numbers without a case are logged and leave item null, so nothing is added.
                AppLog.error(logTag, "Funktion nicht verfügbar: " + menuFunction);
            }
        }
        if (item != null)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("icon", item[0]);
            // Matches on the icon and the function. Case 17 also uses ic_info, but keeps its own
            // title resource.
            if (item[0] ==  R.drawable.ic_info && item[2] == 4)
            {
                // For function 4 the title is the plain string from the configuration, not a
                // resource lookup.
                String title = TicketConfig.fromContext(ctx).getInfoEntry().getTitle();
                map.put("title", title);
            }
            else
            {
                // ctx.getString resolves the item's title resource through the activity's
                // resources.
                map.put("title", ctx.getString(item[1]));
            }
            // The action is the function number itself, not a position in the list.
            map.put("action", item[2]);
            list.add(map);
        }
    }

    /**
     * Works like getMainMenuItems but reads getMainMenuOrder, and its default order leaves out
     * home (0).
     */
    public static ArrayList<HashMap<String, Object>> getSecondaryMenuItems(Activity ctx)
    {
        AppConfig config = AppConfig.getInstance(ctx);
        String style = config.getMainMenuOrder();
        if (!StringUtils2.isNotEmpty(style))
        {
            style = "1,23,19,2,3,22,20,4,5,6,7,8,9,21,18";
        }
        return buildMenu(ctx, style);
    }
}
