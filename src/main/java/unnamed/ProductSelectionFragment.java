/*
 * Shows the ticket product menu built from the tariff configuration's second-screen items and
 * moves the user on to the next ticket parameter screen. onViewCreated first compares the stored
 * tariff version with the loaded configuration, and it may delete favourites and tariff data and
 * switch organisation before the menu is built. reloadMenu rebuilds items through loadItems, which
 * either filters them by the bitmasks of a ticket passed in the arguments or picks them by index,
 * and then adds optional list headers. Clicks go to selectItem, except the YoungTicketPLUS row,
 * which first requests an entitlement status. Every server request launched here reports back
 * through onProcessResult, keyed by process name.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import unnamed.BaseFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.UploadEntitlementFragment;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Acts as its own listener for list clicks, server process results, organisation switches and
 * dialog dismissals; onOrgSwitched and onDismiss rebuild the menu.
 */
public class ProductSelectionFragment extends BaseFragment implements AdapterView.OnItemClickListener, ProcessResultListener, OrgSwitchCallback, DismissCallback {
	/* Attributes */
	public boolean showTopSellers = false;
	/**
	 * Replaced by a new Vector on every loadItems call; selectItem and findTopSellerIndex work
	 * with indices into it, not list positions, and the top seller row sits at index 0 when
	 * present.
	 */
	public List<Screen2ListItem>		items 			= new Vector<Screen2ListItem>();
	public ListView 					listView 		= null;
	/**
	 * Set from the configuration in addTopSellerRow and read again when the GIS reply arrives.
	 */
	public List<TopSeller> 			topSellers 	= null;
    

	/**
	 * Set once addTopSellerRow adds the row; from then on, selectItem treats index 0 as the
	 * location-based top seller search.
	 */
	public boolean hasTopSellerRow	= false;	

	/**
	 * Copy of the incoming ticket, taken in loadItems; handleBackPressed puts it back as the
	 * shared ticket request. It stays null when no current ticket was passed.
	 */
	public Ticket3 filter;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v 				= null; 
		v 					= inflater.inflate(R.layout.frag_list, container, false);
		this.listView 		= (ListView)v.findViewById(R.id.main_listview);
	    this.listView.setOnItemClickListener(this);
		return v;
	}


	
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
		// Only logged-in users arriving with from_connection_search set trigger the subscription
		// status request; its reply rebuilds the menu.
		if (isLoggedIn() && getArguments() != null && getArguments().getBoolean("from_connection_search", false)) {
			requestSubscriptionStatus();
		}

		NavigationListener nav = getMainCallback();
		if (nav != null) nav.setBackHandler(this);

		updateTitle(getString(R.string.menu_TicketErwerb));

		SharedPreferences prefs = AppPrefs.getPrefs();
		
		String localTMVersion;
		int localKVP;
		int[] version = AppPrefs.getTariffStructureVersion(getActivity());
		// The version check applies only from tariff structure 5.5 on: {5,5} or {6,0} pass, while
		// {5,4} goes straight to reloadMenu.
		if ((version[0] > 5) || (version[0] == 5 && version[1] > 4)) {
			localTMVersion = prefs.getString("ACTIVE_TM_VERSION", "");
			localKVP = prefs.getInt("ACTIVE_KVP",-1);
			TicketConfig configuration = TicketConfig.fromContext(getActivity());
			if(localTMVersion.equals("")){
				//Version ist leer heisst es wurde in diesem Ablauf noch nicht geladen
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("ACTIVE_TM_VERSION", configuration.getVersion());
				editor.commit();
				
				reloadMenu();
			} else {
				// compareTo == 0 is plain string equality, so any textual difference, even "1.2"
				// against "1.2.0", takes the update path.
				if (!(configuration.getVersion().compareTo((localTMVersion)) == 0)){
					int[] localTM = null;
					int[] remoteTM = null; 
					
					try {
						// Both versions need at least three dot-separated numeric parts; otherwise
						// the exception is swallowed and only the favourite deletion is skipped,
						// while the tariff data reset below still runs.
						String local[] = localTMVersion.split("\\.");
						localTM = new int[3];
						localTM[0] = Integer.parseInt(local[0]);
						localTM[1] = Integer.parseInt(local[1]);
						localTM[2] = Integer.parseInt(local[2]);
						
						
						String remote[] = configuration.getVersion().split("\\.");
						remoteTM = new int[3];
						remoteTM[0] = Integer.parseInt(remote[0]);
						remoteTM[1] = Integer.parseInt(remote[1]);
						remoteTM[2] = Integer.parseInt(remote[2]);
						
						
						boolean delete = false;
						
						// Favourites are deleted only when the stored version is ahead on major,
						// or ahead on minor with an equal major; the third part is ignored.
						// Example: local 3.2.0 against remote 3.1.9 deletes, and local 3.1.0
						// against remote 3.2.0 keeps them.
						if(localTM[0] > remoteTM[0]){
							delete = true;
						} else {
							if(remoteTM[0] == localTM[0] && (localTM[1] > remoteTM[1])){
									delete = true;
							}
						}					
						
						if(delete){
							TicketDatabase db = TicketDatabase.getInstance(getActivity());
							// The favourites deleted belong to the KVP stored as ACTIVE_KVP, which
							// is -1 when unset.
							db.deleteFavoritenByKvp(localKVP);
							
							//Merkbox - Meldung ob Favoriten gelöscht wurden
							Message2  newMessage = new Message2(getString(R.string.title_Tarifupdate), getString(R.string.msg_del_fav_on_update), false);
							TicketDatabase.getInstance(getActivity()).insertMitteilung(newMessage);
						}
					} catch (Exception e) {}					
										
					//Tarifdaten werden gelöscht orgchange wird angestoßen und TM wird geladen
					TicketDatabase.getInstance(getActivity()).deleteTarifData(localKVP,false);
					// No reloadMenu on this path. This fragment is passed as the listener, and its
					// onOrgSwitched reloads the menu.
					OrgSwitcher orgSwitcher = new OrgSwitcher(getActivity(),this);
					orgSwitcher.switchToOrg(localKVP);					
				} else {
					reloadMenu();
				}
			}
		} else {
			reloadMenu();
		}
        
	}

	/**
	 * The switch to the ticket's organisation is done: the menu is built for it.
	 */
	@Override
	public void onOrgSwitched() {
		reloadMenu();
	}

	public final void reloadMenu(){
            // When feature F is not loaded yet, a load is requested and reloadMenu runs again in
            // its callback if the fragment is still added; the menu below is built right away from
            // what is known. Once the callback has set isActive, later reloads skip this request.
            if (!isActive && !LogPayRegistry.getInstance().hasFeatureF()) {
                LogPayRegistry.getInstance().ensureFeaturesLoadedThen(
                        getContext(),
                        new ValueHandler<Boolean>() {
                            @Override
                            public void onResult(Boolean ready) {
                                isActive=true;
                                if (isAdded()) {
                                    reloadMenu();
                                }
                            }
                        }
                );
            }

            // fetch the list items
            loadItems();

            // A new adapter is needed every time because loadItems replaced the items list.
            MenuItemAdapter adapter = new MenuItemAdapter(getActivity(), items, R.layout.menu_row);
            listView.setAdapter(adapter);

            // Each header appears only when its feature is available and the arguments lack the
            // matching hide_ key; with a null arguments bundle, no header is hidden.
            if (ProcessDataHandler.getOrganisationFeatures().isCiboAvailable()
                    && CheckInManager.INSTANCE.getSdkAvailable()
                    && (getArguments() == null || !getArguments().containsKey("hide_cibo"))) {
                addCiboHeader(listView);
            }

            if (LogPayRegistry.getInstance().hasMerchantId() && (getArguments() == null || !getArguments().containsKey("hide_dt_ticket"))) {
                addAboHeader(listView, true);
            }

            if (LogPayRegistry.getInstance().hasFeatureE() && (getArguments() == null || !getArguments().containsKey("hide_flex_ticket"))) {
                addFlexHeader(listView);
            }

            // A non-empty tariff value from AppPrefs is shown as an info dialog after every menu
            // rebuild.
            String errorMessage = AppPrefs.getTariffValue(getActivity());
            if (!StringUtils2.isEmpty(errorMessage))
                UrlOpener.InfoDialogs.showInfo(getActivity(), null, errorMessage);
	}
	
	
	/**
	 * Read in reloadMenu; it stays false until the feature load callback fires.
	 */
	private boolean isActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    		// Read in onCreate, which runs before onViewCreated, so addTopSellerRow sees the
    		// setting on the first menu build.
    		showTopSellers = AppConfig.getInstance(getContext()).isShowTopseller();

    }


    public final void requestSubscriptionStatus() {
        // The reply comes back through onProcessResult under the same process name, and there it
        // triggers reloadMenu.
        final RequestConfig config = new RequestConfig.Builder()
                .setListener(this)
                .setTitle("flexticket.GetFlexTicketSubscriptionStatusProcess")
                .setText(ClientInfo.getToken())
                .build();

        TaskLauncher.launch(config);
    }


	public void loadItems(){
		TicketConfig config = ExternalStartHelper.getManager(getActivity());

		// Each call starts from an empty list; the top seller row, if any, is added first.
		items = new Vector<Screen2ListItem>();

		// Used when no flex subscription status is known; the flex filter below treats it as
		// having no product.
		String activeProductId = "NO_PRODUCT";

		if (ProcessDataHandler.getFlexTicketSubscriptionStatus() != null) {
			activeProductId = ProcessDataHandler.getFlexTicketSubscriptionStatus().getActiveProductId();
		}

		addTopSellerRow(config, items);

		//
		// Fetch parameters and add all items from 2nd Screen in xml based on those parameters
		//
		Bundle bd = getArguments();
		// Default arguments apply when there is no bundle, which leaves parameters and
		// currentTicket null.
		TicketArguments args = (new TicketArguments.TicketArgumentsBuilder()).build();
		
		int[] parameters 	= null;
		String currentTicket=  null;
		
        if (bd != null) {
        	args = TicketArguments.fromBundle(bd);
            parameters 	 = args.getSecondScreenItems();
			currentTicket = args.getCurrentTicket();
        } 

		
		List<Screen2ListItem> itemsFromXML = config.getScreen2Items();

		//first branching
		if (currentTicket != null) {
			// Holds the filter[2] values already listed, so only the first item for each value is
			// added.
			Set<Long> addedBitMask = new HashSet<Long>();
			Ticket3 ticket = new Ticket3();
			ticket.parseFrom(args);
			
			// Kept for handleBackPressed.
			filter = ticket.copy();
			boolean required = false;
			boolean forbidden = false;
			for (Screen2ListItem item : itemsFromXML){
				// An item qualifies when its filter[1] shares a bit with the ticket's bitmasks[1],
				// e.g. 0b0101 & 0b0100 = 4. When ProductFilter2.isActiveValid() is false, the
				// overlap of the [2] masks decides instead.
				required = (ticket.bitmasks[1] & item.getFilter()[1]) > 0;
				forbidden = ((ticket.bitmasks[2] & item.getFilter()[2]) > 0);
				if(!ProductFilter2.isActiveValid()){
					required = forbidden;
				}

				// Hard code filter
				if (item.getHint().toLowerCase().contains("flex") && StringUtils2.isNotEmpty(activeProductId)) {

					// Flex items are dropped when feature E is missing, when no product is active,
					// or when the active id contains 25 or 35 and the hint lacks that same number.
					// Example: an active id containing 35 and a hint "Flex 25" excludes the item.
					if (!LogPayRegistry.getInstance().hasFeatureE() ||

							activeProductId.equals("NO_PRODUCT") ||
							(activeProductId.contains("25") && !item.getHint().contains("25")) ||
							(activeProductId.contains("35") && !item.getHint().contains("35"))) {
						required = false;
					}
				}

				if(required && !addedBitMask.contains(item.getFilter()[2])){
					items.add(item);
					addedBitMask.add(item.getFilter()[2]);
				}
			}
		} else {
	        if (parameters == null) {
				items.addAll(itemsFromXML);
			} else {
				// Parameters are 1-based: a value of 1 picks the first XML item, so valid values
				// run from 1 to the number of XML items.
				for(int i:parameters){
					items.add(itemsFromXML.get(i-1));
				}
			}
		}


	}

	
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
    		// Rows whose tag equals the Integer 16 or 11 do nothing on click.
    		if(v.getTag().equals(16) || v.getTag().equals(11)){
    			return;
    		}
    		
    		AppLog.info("ProduktAuswahl","position: " + position);
    		
            // List positions count header views but items does not: with two headers, position 3
            // maps to items index 1.
            if (listView.getHeaderViewsCount() > 0) {
                position -= listView.getHeaderViewsCount();
            }


			// The YoungTicketPLUS row needs an entitlement check first; for logged-in users the
			// reply arrives in onProcessResult, and handleEntitlementStatus decides whether
			// selectItem runs.
			if (items.get(position).getHint().equals("YoungTicketPLUS")) {
				if (isLoggedIn()) {
					// Search for Entitlement Status

					String payload = buildKvpPayload();

					final RequestConfig conf = new RequestConfig.Builder()
							.setListener(this)
							.setTitle("web.GetEntitlementStatusProcess")
							.setMessage(payload)
							.setText(ClientInfo.getToken())
							.build();

					TaskLauncher.launch(conf);

					return;
				} else {
					// User is not loged-in
					MessageDialogs.showMustLogin(getContext());
				}
			} else {
				selectItem(position);
			}
    }

	@Override
	public void onPause() {
		super.onPause();
		NavigationListener nav = getMainCallback();
		// Counterpart of setBackHandler in onViewCreated: the navigation callback is reset
		// whenever the fragment pauses.
		if (nav != null) nav.reset();
	}


	/**
	 * if the users selects an Item in the list then this function executes the positive action
	 * based on the items position.
	 * @param position
	 */
	public final void selectItem(int position) {
		// position is an items index here; index 0 with a top seller row starts the location
		// search instead of opening a product.
		if(hasTopSellerRow && position == 0){
			requestLocation();
			return;
		}

		Screen2ListItem selectedScreen2Item = items.get(position);
		int[] parameters = selectedScreen2Item.getNextParams();		
		String ticketString = null;

		Bundle bd = getArguments();
		if(bd != null){
			TicketArguments args = TicketArguments.fromBundle(bd);
			ticketString = args.getCurrentTicket();
		}
		TicketArguments.TicketArgumentsBuilder builder = new TicketArguments.TicketArgumentsBuilder();
		// The valid-from date from the arguments; it is forwarded only when the next parameters
		// need it.
		Long tmp = TicketArguments.fromBundle(getArguments()).getValidFromDate();

		if(ticketString != null){

			Ticket3 ticket = ExternalStartHelper.getTicketRequest();
			ticket.loadFromString(ticketString);
			// Narrows the ticket's [2] mask to the chosen item's bits, e.g. 0b0110 & 0b0100 =
			// 0b0100.
			ticket.bitmasks[2] = ticket.bitmasks[2] & selectedScreen2Item.getFilter()[2];

			// The item's parameter order replaces the ticket's only when the cached setting is a
			// valid code; otherwise setNextParams below gets the ticket's own order.
			if (ProductFilter2.isValidCode(SettingsCache.getCachedValue()) == true) {
				ticket.setParamOrder(parameters);
			}

			// When containsSixth is true, the date is stored in ExternalStartHelper and forwarded
			// with vfdRequired set; otherwise the valid-from date passed on is null.
			boolean containsVFD = ExternalStartHelper.containsSixth(parameters);

			if (containsVFD) {
				ExternalStartHelper.setTicketDate(tmp);
			}

			builder.setNextParams(ticket.getParamOrder());
			builder.setCurrentTicket(ticket.serialize());
			builder.setVfdRequired(containsVFD);
			builder.setValidFromDate((containsVFD == true)? tmp : null);


		} else { //if currentTicket == null
			// Without a current ticket, a fresh Ticket3 becomes the shared ticket request, which
			// discards any earlier selection state.
			ExternalStartHelper.setTicketRequest(new Ticket3());
			Ticket3 nextTicket3 = ExternalStartHelper.getTicketRequest();
			nextTicket3.setParamOrder(parameters);
			nextTicket3.setQuantity(selectedScreen2Item.getAcceptAgbType());
			
			// apply the item's filter
			for (int index = 0; index <= 5; index++){
				nextTicket3.applyFilter(index, selectedScreen2Item.getFilter()[index]);
			}

			int[] neu = new int[parameters.length-1];

			// A first next-parameter already fixed by the filter is skipped, so {3,5,6} becomes
			// {5,6}; parameters must therefore not be empty.
			if(nextTicket3.isFilterSet(parameters[0])){
				for(int j = 0;j<parameters.length - 1;j++){
					neu[j] = (parameters[j+1]);
				}
				parameters = neu;
			}
			
			boolean containsVFD = ExternalStartHelper.containsSixth(parameters);

			if (containsVFD) {
				ExternalStartHelper.setTicketDate(tmp);
			}

			builder.setNextParams(parameters);
			builder.setCurrentTicket(nextTicket3.serialize());
			builder.setVfdRequired(containsVFD);
			builder.setValidFromDate((containsVFD == true)? tmp : null);

		}
		
		// The item's info message is shown before the next screen opens.
		UrlOpener.InfoDialogs.showInfo(
				getActivity(),
				getString(R.string.title_Informations),
				TicketConfig.getMessageById(selectedScreen2Item.getMessageId()));

		Fragment f = ParamSelector.resolveFragment(TicketArguments.toBundle(builder.build()), null);

		showFragment(f);
	}
	
    /**
     * adds the "TopSeller" row to the list items
     *
     * @param items list the row is added to
     **/
    public final void addTopSellerRow(TicketConfig conf, List<Screen2ListItem> items){

		// topSellers is refreshed even when the row is not shown, because the GIS reply matches
		// against it.
		topSellers = conf.getTopSellers();

    	if(topSellers != null && topSellers.size() > 0 && showTopSellers){
	        Screen2ListItem topSellerListItem = new Screen2ListItem(-1, getString(R.string.lbl_Topseller), null, null, 0, 0);

	        topSellerListItem.setSubtitle("ic_eintrag");
	        items.add(topSellerListItem);
	        hasTopSellerRow = true;
    	}
    }


	@Override
	public void onProcessResult(String processName) {
		
    	AppLog.info("ProduktAuswahl", "onDataAvailable(" + processName + ")");
    	
        // Check timeout
    	String msgData = ProcessDataHandler.consumePendingMessageText();
        if (StringUtils2.isNotEmpty(msgData)) {
            PaymentRequest req = (new PaymentRequest.Builder())
                    .setContext(getActivity())
                    .setDescription(processName)
                    .setToken(msgData)
                    .setReference(getString(R.string.msg_Timeout))
                    .build();

            UrlOpener.ErrorDialogs.showErrorFromResult(req);
            return;
        } 
    	
    	if(processName.equals("web.DeleteEntitlementProcess")) {
    	    	//Löschen erfolgreich
    	    	String msg = getString(R.string.ent_delete_success); 

            MessageDialogs.showInfoMessage(getActivity(), msg);

    	} else if(processName.equals("web.GetEntitlementStatusProcess")) {
			// Status and buy flag come from the shared process data; an empty status ends the
			// handling without any action.
			final String status = ProcessDataHandler.getEntitlementStatus();
			final boolean canBuy = ProcessDataHandler.canBuy();

    		if(StringUtils2.isNotEmpty(status) == true) {
    			handleEntitlementStatus(status, canBuy);
    		}

    	} else if (processName.equals("generic.GisServiceProcess")) {

    		List<GisObject> areaQualifiers = ProcessDataHandler.getAreaQualifiers();

    		List<TopSeller> mTopSellerMatchingAreaAndQuality = new ArrayList<TopSeller>();

    		for (TopSeller topSeller : topSellers) {
    			for (GisObject gisObject : areaQualifiers) {
    				AppLog.info("ProduktAuswahl", topSeller.toString());
    				AppLog.info("ProduktAuswahl", gisObject.toString());
    				// Area and quality are 1-based bit positions: area 3 becomes 1<<2 = 4 and is
    				// compared with the top seller's filter[1], and quality is compared the same
    				// way with filter[5].
    				long shiftedArea = (1L << (int) (gisObject.getArea()-1L));
    				long shiftedQuality = (1L << (int) (gisObject.getQual()-1L));
    				AppLog.info("ProduktAuswahl", "(Shifted) Area: "+shiftedArea+" / Qual: "+shiftedQuality);
    				if ((topSeller.getFilters()[1] == shiftedArea) && (topSeller.getFilters()[5] == shiftedQuality)) {
    					// A top seller that matches several GIS objects is listed once,
    					// deduplicated by getIndex().
    					boolean alreadyAdded = false;
    					for (TopSeller mtopSeller : mTopSellerMatchingAreaAndQuality) {
    						if (topSeller.getIndex() == mtopSeller.getIndex()) {
    							alreadyAdded = true;
    							break;
    						}
    					}
    					if (mTopSellerMatchingAreaAndQuality.size() == 0 || alreadyAdded == false)
    						mTopSellerMatchingAreaAndQuality.add(topSeller);
    				}
    			}
    		}

    		if (mTopSellerMatchingAreaAndQuality.size() > 0) {
    			// Any match opens the top seller selection; no match shows an info message
    			// instead.
    			Fragment f = new TopsellerSelectionFragment(mTopSellerMatchingAreaAndQuality);
				showFragment(f);

    		}
    		else {
    			String msg = "Es sind leider keine Topseller an deinem Standort verfügbar.";
            	 MessageDialogs.showInfoMessage(getActivity(), msg);
    		}
    	} else if (processName.equals("flexticket.GetFlexTicketSubscriptionStatusProcess")) {
    		// Reply to requestSubscriptionStatus: rebuilding the menu lets the flex filter in
    		// loadItems see the new active product.
    		reloadMenu();
		}

	}

	public final void handleEntitlementStatus(String status, boolean canBuy) {
        // ACTIVE, the dismissal branches of EXPIRING and EXPIRINGANDINCHECK, and the default case
        // with canBuy all go on to the YoungTicketPLUS item found by findTopSellerIndex.
        switch (status) {
            case "ACTIVE":
                final int menuPos = findTopSellerIndex();
                selectItem(menuPos);
                break;

            case "MISSING":
                // MISSING opens the upload screen directly with true; the other upload routes pass
                // false.
                showFragment(new UploadEntitlementFragment(true));
                break;

            case "EXPIRING":
                UrlOpener.ConfirmDialogs.showConfirmDialog(
                        getContext(),
                        status,
                        new NoOpCallback() {

                            @Override
                            public void onAccept() {
                                showFragment(new UploadEntitlementFragment(false));
                            }


                            @Override
                            public void onDismiss() {
                                // If no -> Super young Ticket
                                final int menuPos = findTopSellerIndex();
                                selectItem(menuPos);
                            }
                        });
                        break;

            case "EXPIRINGANDINCHECK":
				UrlOpener.ConfirmDialogs.showConfirmDialog(
						getContext(),
						status,
						new NoOpCallback() {

                            @Override
                            public void onAccept() {
                                // Löschen -> General Dialog
                                UrlOpener.ConfirmDialogs.showDeleteConfirm(
                                        getContext(),
                                        new NoOpCallback() {

                                            @Override
                                            public void onDismiss() {
                                                deleteEntitlement();
                                            }
                                        });
                            }
							@Override
							public void onDismiss() {

								// Ticket Kaufen info ausspielen und dann den Selection Dialog
								int menuPos = findTopSellerIndex();
								selectItem(menuPos);
							}
                        });
                        break;

            case "INCHECK":
                UrlOpener.ConfirmDialogs.showConfirmDialog(
						getContext(),
						status,
						new NoOpCallback() {

                            @Override
                            public void onAccept() {

                                // Löschen -> General Dialog
                                UrlOpener.ConfirmDialogs.showDeleteConfirm(
                                        getContext(),
                                        new NoOpCallback() {

                                            @Override
                                            public void onDismiss() {

                                                deleteEntitlement();
                                            }
                                        });
                            }
                        });
                        break;

            // REJECTED falls through to EXPIRED: both show the status dialog and open the upload
            // screen when it is dismissed.
            case "REJECTED":
                // Upload Dialog
            case "EXPIRED":
                UrlOpener.ConfirmDialogs.showConfirmDialog(
						getContext(),
						status,
						new NoOpCallback() {

                            @Override
                            public void onDismiss() {

                                showFragment(new UploadEntitlementFragment(false));
                            }
                        });
                        break;

            case "AWAITING":
                // AWAITING only informs the user; the null callback means no follow-up action.
                UrlOpener.ConfirmDialogs.showConfirmDialog(
						getContext(),
						status,
						null);
						    	break;


		default:
            // Any other status continues to the product only when canBuy is true.
            if (canBuy) {
                final int pos = findTopSellerIndex();
                selectItem(pos);
            }
            break;
        }
	}

    public final int findTopSellerIndex() {
        // Returns the items index of the first YoungTicketPLUS entry, or -1 if there is none; it
        // does not look for the top seller row.
        int menuPos = -1;

        for (int x=0; x < items.size(); x++) {
            final Screen2ListItem item = items.get(x);

            if (item.getHint().equals("YoungTicketPLUS")) {
                menuPos = x;
                break;
            }
        }
        return menuPos;
    }

    public final void deleteEntitlement() {

        // execute the delete transaction
        String payload = buildKvpPayload();

        final RequestConfig conf = new RequestConfig.Builder()
                .setListener(this)
                .setTitle("web.DeleteEntitlementProcess")
                .setMessage(payload)
                .setText(ClientInfo.getToken())
                .build();

        TaskLauncher.launch(conf);
    }

	@Override
    public void handleBackPressed() {
        super.handleBackPressed();

		// Restores the shared ticket request saved in loadItems before popping, so the previous
		// screen gets the ticket as it was on arrival.
		ExternalStartHelper.setTicketRequest(filter);
        getFragmentManager().popBackStack();
    }


	@Override
	public void onDismiss() {
		// The menu is rebuilt whenever a dialog reports its dismissal.
		reloadMenu();
	}

	public final void requestLocation() {

		FragmentActivity current = getActivity();
		if (current != null) {
			// The hosting activity must implement DateSelectionListener; a null location shows the
			// no-GPS error, otherwise top sellers are requested for that location.
			DateSelectionListener listener = (DateSelectionListener) current;
			listener.requestLocation(new LocationSettingsHelper.OnLocationReceivedListener() {
				@Override
				public void onLocationReceived(Location loc) {
					if (loc == null) {
						UrlOpener.ErrorDialogs.showNoGps(getActivity());

					} else {

						AppLog.info("ProduktAuswahl", new Point(loc, AuskunftResponseHandler.getPvValue()).toString());
						loadTopSellers(loc);

					}
				}
			});
		} else {
			showGpsDialog();
		}
	}

	public final void showGpsDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final String message = "GPS ist deaktiviert. Für die Bestimmung Ihres Standortes wird GPS benötigt. Wollen Sie es aktivieren?";

		// Not cancelable, so the user must choose either the settings button or the cancel button.
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Einstellungen",
						new DialogInterface.OnClickListener() {
							public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
								final Intent callGPSSettingIntent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(callGPSSettingIntent);
							}
						});
		builder.setNegativeButton("Abbrechen",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	public final void loadTopSellers(Location location) {
		AppLog.info("ProduktAuswahl", "call loadTopsellerWithLocation: "+location);

        // The reply arrives in onProcessResult as generic.GisServiceProcess, where it is matched
        // against topSellers.
        new DownloadTask(this, "generic.GisServiceProcess").execute(buildGisQuery(location), null, null);

    }

    public final String buildKvpPayload() {
        AppPrefs.getPrefs();
        String payload = "";

        // Builds the entitlement request body from the cached setting: a cached 42 gives
        // <kvp>42</kvp><ticketType>YoungTicketPLUS</ticketType>. Both the status request and the
        // deletion use it.
        String cached = String.valueOf(SettingsCache.getCachedValue());

        // Einfügen der AktiverMandant
        payload = payload.concat("<kvp>" + cached + "</kvp>");
        payload = payload.concat("<ticketType>" + "YoungTicketPLUS" + "</ticketType>");
        return payload;
    }

    public final String buildGisQuery(Location loc) {
        SharedPreferences myPrefs = AppPrefs.getPrefs();

        // Uses ACTIVE_KVP from the preferences, -1 when unset, whereas buildKvpPayload reads
        // SettingsCache.
        int kvp = myPrefs.getInt("ACTIVE_KVP", -1);

        String gisQuery = "<gisQueryTopSeller kvpId=\"$KVP$\" pv=\"$PV$\" ver=\"3.0.1\" lat=\"$LATITUDE$\" lon=\"$LONGITUDE$\"></gisQueryTopSeller>";

        // Each placeholder is replaced with the String.valueOf text of its value, e.g. a latitude
        // of 52.5 gives lat="52.5".
        gisQuery = gisQuery.replace("$KVP$", String.valueOf(kvp));
        gisQuery = gisQuery.replace("$PV$", String.valueOf(AuskunftResponseHandler.getPvValue()));
        gisQuery = gisQuery.replace("$LATITUDE$", String.valueOf(loc.getLatitude()));
        gisQuery =  gisQuery.replace("$LONGITUDE$", String.valueOf(loc.getLongitude()));

        return gisQuery;
    }

	@Override
	public String getScreenTag() {
		// The same tag is used by this class's AppLog calls.
		return "ProduktAuswahl";
	}
}
