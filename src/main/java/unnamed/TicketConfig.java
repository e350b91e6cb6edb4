/*
 * Parses a JSON tariff configuration into one shared in-memory model of ticket options and answers
 * lookups on it. load creates the static instance on first call. When TicketDatabase holds tariffs
 * and the instance is not ready, load runs initFromPreferences, which fetches the record selected
 * by the ACTIVE_KVP preference and hands its text to parseConfig. parseConfig clears state with
 * reset, then fills six option sections (ts, area, time, user, comf, qual) keyed 0 to 5, the
 * illegal combinations, screens, wordlists, top sellers, add-on settings, AGBs and references, and
 * sets ready only if no JSONException escaped. Items in a section are addressed by index, and
 * getSelectedNames picks item i through bit 1 << i.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.norlalin.htd.android.lib.ExternalStartHelper;

/**
 * Holds the configuration (list of all ticket types) where a Ticket is made-up of.
 * 
 */
public class TicketConfig {
	/**
	 * Tag passed to AppLog by every log call in this class.
	 */
	public final static String logTag = "b4";

	/**
	 * Context kept from the first load call; getInstance returns null while it is null, and
	 * parseWordlists uses it to reach TicketDatabase.
	 */
	public static Context appContext = null;

	/** Initialized? */
	public boolean ready;

	/** Screen 1 infos. */
	public Screen screen1 = null;

	/** Screen 2 list */
	public ArrayList<Screen2ListItem> screen2Items;

	/**
	 * Items of the optional screenAbo block; stays the empty list set by reset when the config has
	 * no such block or it is null.
	 */
	public ArrayList<Screen2ListItem> screenAboItems;

	/** Flex Screen 2 list */
	public ArrayList<Screen2ListItem> screenFlexItems;

	/**
	 * Parsed option items per section: key 0 ts, 1 area, 2 time, 3 user, 4 comf, 5 qual, each
	 * vector in the config's item order so that an item's position equals the index it was built
	 * with.
	 */
	public HashMap<Integer, Vector<TicketProp>> itemsByScreen;

	/**
	 * Top sellers from the config; only those with a non-empty name are kept.
	 */
	public List<TopSeller> topSellers;
	/**
	 * Type to url pairs read by parseLanguageRefs from references.lang.
	 */
	public HashMap<String,String> urlReferences;

	/**
	 * Also forms wordlist table names and the default-location preference key, so parseConfig sets
	 * it before parseWordlists and parseAddConfig run.
	 */
	public int configId = 0;
	public String configName = "";
	public String configVersion = "";

	/** Number of available items for ts, area, time, user, comf, qual. */
	public int[] itemCounts;
	public int[] maxItemCounts;

	/** {ts, area, time, user, comf, qual} */
	public long[][] illegalCombis;
	/**
	 * Number of rows in illegalCombis; fixIllegalCombination loops up to this count.
	 */
	public int illegalCombiCount;

	/** Per ts item: labels for {ort, id, hst}. */
	public String[][] behaviourLabels;

	/** Per ts item: wordlist names for {ort, id, hst}. */
	public String[][] wordlists;

	/**
	 * Per ts item: wordlist name of the ident parameter, empty if the config gives none.
	 */
	public String[] identWordlists;

	/** Per ts item: behaviours for {ort, id, hst}. */
	public int[][] behaviours;

	/**
	 * Per ts item: ident behaviour, 0 if the config gives none.
	 */
	public int[] identBehaviours;

	/**
	 * Value of addConfig.functions.
	 */
	public int functionCount;

	/**
	 * Text from addConfig.textBeforeBuyFromInfo; null after reset until parseAddConfig runs.
	 */
	public String textBeforeBuyFromInfo;

	/**
	 * Two entries when addConfig.psa is present (index 0 from ausk, index 1 from kauf); null when
	 * psa is JSON null.
	 */
	public ExtendedInfo[] psaSearches;

	/**
	 * One entry per element of addConfig.vba, or null when that array is empty.
	 */
	public VbaConfig[] vbaItems;

	/**
	 * One entry per element of addConfig.hstmon, or null when that array is empty.
	 */
	public HsmConfig[] hstmonItems;

	/**
	 * Titles of the selection parameters as provided by the config:<br>
	 * [0]=TS<br>
	 * [1]=AREA<br>
	 * [2]=TIME<br>
	 * [3]=USER<br>
	 * [4]=COMF<br>
	 * [5]=QUAL<br>
	 * [6]=VFD<br>
	 * [7]=FROM<br>
	 * [8]=TO<br>
	 * [9]=ZONE<br>
	 * [10]=IDENT<br>
	 * [11]=VIA<br>
	 */
	public String[][] paramTitles;

	/**
	 * Set by parseInfoEntry; null when infoEintrag is JSON null, in which case getInfoEntry
	 * supplies an empty entry.
	 */
	public InfoEntry infoEntry;

	/**
	 * Built by DirectPaymentCollection from addConfig.directPayment.
	 */
	public DirectPaymentCollection directPayment;
	/**
	 * Messages keyed by id; replaced as a whole by parseAddConfig.
	 */
	public HashMap<Integer, IdText> messages;

	/** ID des default Agbs */
	public int defaultAgb;

	/**
	 * AGBs keyed by id. reset does not clear this map, so parseAgbs adds to or overwrites the
	 * entries already held.
	 */
	public HashMap<Integer, Agb> agbs;

	/**
	 * Document links, one per type, built by parseDocumentReferences with entries for the device
	 * language overriding German ones.
	 */
	public Collection<DocReference> documentReferences;

	/**
	 * Name to value pairs from addConfig.urlSources; cleared by reset and replaced only when that
	 * block holds a non-empty url array.
	 */
	public Map<String, String> urlSources;
	
	/**
	 * Static, so it is shared across instances; set from ipsAssortmentId during parseConfig, or
	 * empty if the key is absent.
	 */
	public static String assortmentId = "";
	
	/**
	 * Fixed lookup from one integer id to another, where every key maps to 416, 417 or 418; it is
	 * filled once in the static block below and no parse method changes it.
	 */
	public final static Map<Integer,Integer> ticketTypeMap;
	
	static{
		ticketTypeMap = new HashMap<Integer,Integer>();
		ticketTypeMap.put(38, 417);
		ticketTypeMap.put(39, 418);
		ticketTypeMap.put(40, 416);
		
		ticketTypeMap.put(41, 417);
		ticketTypeMap.put(42, 416);
		ticketTypeMap.put(43, 418);
		ticketTypeMap.put(44, 418);
		ticketTypeMap.put(46, 417);
		ticketTypeMap.put(47, 417);		
		ticketTypeMap.put(48, 416);
		ticketTypeMap.put(49, 416);
		ticketTypeMap.put(50, 418);
		ticketTypeMap.put(51, 417);
		ticketTypeMap.put(54, 418);
		ticketTypeMap.put(55, 416);
		ticketTypeMap.put(57, 416);
		ticketTypeMap.put(58, 416);
		ticketTypeMap.put(59, 416);
		ticketTypeMap.put(60, 417);
		ticketTypeMap.put(61, 416);
		
		ticketTypeMap.put(155, 418);
		ticketTypeMap.put(156, 418);
		ticketTypeMap.put(6015, 416);
		ticketTypeMap.put(6222, 418);
	}
	
	/**
	 * Same as load with checkConfig true: returns the shared instance, loading the active config
	 * first if it is not ready.
	 */
	public static TicketConfig fromContext(Context c){
		return TicketConfig.load(c,true);
	}
	
	/**
	 * Creates the singleton on first use and keeps the first Context passed; later contexts are
	 * ignored. A load is tried only when checkConfig is set, the instance is not ready and
	 * TicketDatabase holds at least one tariff, so a failed load is tried again on the next call.
	 * The instance is returned even when it is not ready.
	 */
	public static TicketConfig load(Context c, boolean checkConfig){
		if(instance == null){
			instance = new TicketConfig();
			appContext = c;
		}
		
		if(checkConfig && !instance.ready && TicketDatabase.getInstance(AppContext.getContext()).countTarife() > 0){
			instance.ready = instance.initFromPreferences(c);
		}
		
		return instance;
	}
	
	

	/** The one and only instance. */
	public static TicketConfig instance;

	/**
	 * Returns null until load has stored a non-null Context, even if instance already exists.
	 */
	public static TicketConfig getInstance(){
		return appContext != null?instance:null;
	}

	/**
	 * Empty, not-ready state; defaultAgb starts at 1, the same fallback parseConfig uses when
	 * defaultAGB is absent.
	 */
	public TicketConfig() {
		ready = false;
		screen1 = null;
		screen2Items = new ArrayList<Screen2ListItem>();
		screenAboItems = new ArrayList<Screen2ListItem>();
		screenFlexItems = new ArrayList<Screen2ListItem>();
		itemsByScreen = new HashMap<Integer, Vector<TicketProp>>();
		topSellers = new ArrayList<TopSeller>();

		itemCounts = new int[] {0, 0, 0, 0, 0, 0};
		maxItemCounts = new int[] {0, 0, 0, 0, 0, 0};
		illegalCombis = null;
		psaSearches = null;
		vbaItems = null;
		hstmonItems = null;

		paramTitles = null;
		directPayment = null;

		messages = new HashMap<Integer, IdText>();
		agbs = new HashMap<Integer, Agb>();
		defaultAgb = 1;
		documentReferences = new Vector<DocReference>();
		urlReferences = new HashMap<String, String>();
		urlSources = new HashMap<String, String>();
	}



	/**
	 * Builds documentReferences from references.lang in two passes: first every ref of the de
	 * entry, then, if the device language is listed and is not de, that language's refs overwrite
	 * those of the same type. Example with device language fr: de gives A and B, fr gives A, and
	 * the result is fr's A plus de's B. Order follows the HashMap, not the config. A JSONException
	 * is swallowed; if it strikes before the vector is rebuilt, the previous list stays.
	 */
	public final void parseDocumentReferences(JSONObject c1){
		JSONObject c2;
		AppLog.debug(logTag,"parseDocumentReferences - start");
		HashMap<String,DocReference> refmap = new HashMap<String,DocReference>();
		// Only the language code of the default Locale, such as fr, is compared with each entry's
		// name.
		String locLang = Locale.getDefault().getLanguage();
		try {
			//first: take the german content
			c2 = c1.getJSONObject("references");
			JSONArray tmp1 = c2.getJSONArray("lang");
			JSONObject ja;
			boolean hasLocaleLang=false;
			for(int i=0; i<tmp1.length(); i++){
				ja = tmp1.getJSONObject(i);

				if(ja.getString("name").equalsIgnoreCase(locLang))
					hasLocaleLang=true;

				if(ja.getString("name").equalsIgnoreCase("de")){
					JSONArray ref1 = ja.getJSONArray("ref");
					for(int k=0; k<ref1.length(); k++){
						JSONObject jt = ref1.getJSONObject(k);
						String type = jt.getString("type");
						String url  = jt.getString("url");

						refmap.put(type,new DocReference(type,url,"",""));
					}
				}
			}
			//second: take locale content if not 'de'
			if(hasLocaleLang && !locLang.equalsIgnoreCase("de")){
				for(int i=0; i<tmp1.length(); i++){
					ja = tmp1.getJSONObject(i);
					if(ja.getString("name").equals(locLang)){
						JSONArray ref1 = ja.getJSONArray("ref");
						for(int k=0; k<ref1.length(); k++){
							JSONObject jt = ref1.getJSONObject(k);
							String type = jt.getString("type");
							String url  = jt.getString("url");

							refmap.put(type,new DocReference(type,url,"",""));
						}
					}
				}
			}

			Set<String> mykeys = refmap.keySet();

			documentReferences = new Vector<DocReference>();
			for(Iterator<String> i=mykeys.iterator(); i.hasNext();) 
				documentReferences.add(refmap.get(i.next())); 


		}
		catch(JSONException e){
		}

		AppLog.debug(logTag,"parseDocumentReferences - done");
		return;
	}

	/**
	 * Parses the JSON text held in the parameter and rebuilds the whole model. Order matters:
	 * reset first, itemCounts before the arrays sized from them, configId and defaultAgb before
	 * parseScreenItems, parseWordlists and parseAddConfig, which read them. Any JSONException not
	 * caught inside a helper ends parsing at that point, leaving a partly filled model and ready
	 * unchanged.
	 */
	public void parseConfig(String xmlData){
		try {
			String jsonData = xmlData;
			JSONObject json = new JSONObject(jsonData);
			JSONObject cur, c1;
			JSONArray  arr;

			reset();

			// A missing section or item array throws here, so all six sections are required.
			itemCounts[0] = json.getJSONObject("ts").getJSONArray("item").length();
			itemCounts[1] = json.getJSONObject("area").getJSONArray("item").length();
			itemCounts[2] = json.getJSONObject("time").getJSONArray("item").length();
			itemCounts[3] = json.getJSONObject("user").getJSONArray("item").length();
			itemCounts[4] = json.getJSONObject("comf").getJSONArray("item").length();
			itemCounts[5] = json.getJSONObject("qual").getJSONArray("item").length();

			configId = json.getInt("id");
			configName = json.getString("name");
			configVersion = json.getString("version");

			defaultAgb = JsonUtils.getIntOrDefault(json, "defaultAGB", 1);
			assortmentId = JsonUtils.getStringOrDefault(json, "ipsAssortmentId", "");

			// Per-ts-item tables are sized by the ts count so that row i matches ts item i.
			behaviourLabels = new String[itemCounts[0]][3];
			behaviours = new int[itemCounts[0]][3];
			wordlists = new String[itemCounts[0]][3];
			paramTitles = new String[itemCounts[0]][];
			identWordlists = new String[itemCounts[0]];
			identBehaviours = new int[itemCounts[0]];
			Vector<TicketProp> tmpVec = new Vector<TicketProp>(itemCounts[0]);
			arr = json.getJSONObject("ts").getJSONArray("item");
			for (int i=0; i<itemCounts[0]; ++i) {

				cur = arr.getJSONObject(i);
				String tariffRulesUrl;
				// A missing tarifbestimmungen block, or one without a url string, gives an empty
				// rules URL instead of aborting the parse.
				if (cur.has("tarifbestimmungen")) {
					try {
						tariffRulesUrl = cur.getJSONObject("tarifbestimmungen").getString("url");
					} catch (JSONException ex) {
						tariffRulesUrl = "";
					}
				} else {
					tariffRulesUrl = "";
				}
				// name, tv and pv are required; the masks for the other five sections default to
				// -1 when absent.
				TicketProp tp = 
					new TicketProp(
							i,
							cur.getString("name"),
							cur.getString("tv"),
							cur.getInt("pv"),
							JsonUtils.getLongOrDefault(cur, "area", -1),
							JsonUtils.getLongOrDefault(cur, "time", -1),
							JsonUtils.getLongOrDefault(cur, "user", -1),
							JsonUtils.getLongOrDefault(cur, "comf", -1),
							JsonUtils.getLongOrDefault(cur, "qual", -1),
							tariffRulesUrl,
									cur.has("icon")? cur.getString("icon"): "",
									cur.has("color")? cur.getString("color"): ""
					);

				JSONObject jsonP = cur.getJSONObject("params");

				// Twelve titles per ts item, in the order documented on paramTitles; some have
				// fixed text fallbacks, the rest fall back to missing default.
				paramTitles[i] = new String[12];
				paramTitles[i][0] = JsonUtils.getNestedStringOrDefault(jsonP, "ts", "title", "missing default");
				paramTitles[i][1] = JsonUtils.getNestedStringOrDefault(jsonP, "area", "title", "missing default");
				paramTitles[i][2] = JsonUtils.getNestedStringOrDefault(jsonP, "time", "title", "missing default");
				paramTitles[i][3] = JsonUtils.getNestedStringOrDefault(jsonP, "user", "title", "Nutzer");
				paramTitles[i][4] = JsonUtils.getNestedStringOrDefault(jsonP, "comf", "title", "Komfort");
				paramTitles[i][5] = JsonUtils.getNestedStringOrDefault(jsonP, "qual", "title", "Qualität");
				paramTitles[i][6] = JsonUtils.getNestedStringOrDefault(jsonP, "vfd", "title", "Gültig ab");
				paramTitles[i][7] = JsonUtils.getNestedStringOrDefault(jsonP, "from", "title", "missing default");
				paramTitles[i][8] = JsonUtils.getNestedStringOrDefault(jsonP, "to", "title", "missing default");
				paramTitles[i][9] = JsonUtils.getNestedStringOrDefault(jsonP, "zone", "title", "missing default");
				paramTitles[i][10] = JsonUtils.getNestedStringOrDefault(jsonP, "ident", "title", "Identifikator");
				paramTitles[i][11] = JsonUtils.getNestedStringOrDefault(jsonP, "route", "title", "Route über");


				// params.from with its ort, id and hst objects is required for every ts item;
				// columns 0, 1 and 2 of behaviourLabels, behaviours and wordlists hold them in
				// that order.
				c1 = jsonP.getJSONObject("from");
				behaviourLabels[i][0] = c1.getJSONObject("ort").getString("label");

				behaviours[i][0] = c1.getJSONObject("ort").getInt("behaviour");
				wordlists[i][0] = c1.getJSONObject("ort").getString("wordlist");

				behaviourLabels[i][1] = c1.getJSONObject("id").getString("label");
				behaviours[i][1] = c1.getJSONObject("id").getInt("behaviour");
				wordlists[i][1] = c1.getJSONObject("id").getString("wordlist");

				behaviourLabels[i][2] = c1.getJSONObject("hst").getString("label");
				behaviours[i][2] = c1.getJSONObject("hst").getInt("behaviour");
				wordlists[i][2] = c1.getJSONObject("hst").getString("wordlist");

				identBehaviours[i] = JsonUtils.getNestedIntOrDefault(jsonP, "ident", "behaviour", 0);
				identWordlists[i] = JsonUtils.getNestedStringOrDefault(jsonP, "ident", "wordlist", "");

				tmpVec.add(tp);
			}
			//take over the newly generated Vector<TicketProps>
			itemsByScreen.put(0, tmpVec);

			//
			tmpVec = new Vector<TicketProp>(itemCounts[1]);
			// Each section's items carry masks for the other five sections but not their own; area
			// items add fromto, zone, route and use flags (0 if absent), ort and zone list names,
			// and start, destination and via URLs.
			arr = json.getJSONObject("area").getJSONArray("item");
			for (int i=0; i<itemCounts[1]; ++i) {
				cur = arr.getJSONObject(i);
				tmpVec.add(
						new TicketProp(
								i,
								cur.getString("name"), 
								JsonUtils.getLongOrDefault(cur, "ts", -1),
								JsonUtils.getLongOrDefault(cur, "time", -1),
								JsonUtils.getLongOrDefault(cur, "user", -1),
								JsonUtils.getLongOrDefault(cur, "comf", -1),
								JsonUtils.getLongOrDefault(cur, "qual", -1),
								JsonUtils.getIntOrDefault(cur, "fromto", 0),
								JsonUtils.getIntOrDefault(cur,"zone", 0),
								JsonUtils.getIntOrDefault(cur, "route", 0),
								JsonUtils.getIntOrDefault(cur, "use", 0),
								JsonUtils.getStringOrDefault(cur, "ortlist", ""),
								JsonUtils.getStringOrDefault(cur, "zonelist", ""),
								cur.has("icon")? cur.getString("icon"): "",
										cur.has("color")? cur.getString("color"): "",
												JsonUtils.getStringOrDefault(cur, "startUrl", ""),
												JsonUtils.getStringOrDefault(cur, "destinationUrl", ""),
												JsonUtils.getStringOrDefault(cur, "viaUrl", "")
								)
						);
			}
			//take over the newly generated Vector<TicketProps>
			itemsByScreen.put(1, tmpVec);

			//
			tmpVec = new Vector<TicketProp>(itemCounts[2]);
			// multiple is required for every time item; needvfd defaults to 0 and vfd_item_count
			// to 2.
			arr = json.getJSONObject("time").getJSONArray("item");
			for (int i=0; i<itemCounts[2]; ++i) {
				cur = arr.getJSONObject(i);
				tmpVec.add(
						new TicketProp(
								i,
								cur.getString("name"), 
								JsonUtils.getLongOrDefault(cur, "ts", -1), 
								JsonUtils.getLongOrDefault(cur, "area", -1),
								JsonUtils.getLongOrDefault(cur, "user", -1), 
								JsonUtils.getLongOrDefault(cur, "comf", -1), 
								JsonUtils.getLongOrDefault(cur, "qual", -1), 
								cur.getBoolean("multiple"),
								JsonUtils.getIntOrDefault(cur, "needvfd", 0),
								JsonUtils.getIntOrDefault(cur, "vfd_item_count", 2),
								cur.has("icon")? cur.getString("icon"): "",
								cur.has("color")? cur.getString("color"): ""
								)
						);
			}
			//take over the newly generated Vector<TicketProps>
			itemsByScreen.put(new Integer(2), tmpVec);

			//
			tmpVec = new Vector<TicketProp>(itemCounts[3]);
			// ifmulti defaults to the item's own name.
			arr = json.getJSONObject("user").getJSONArray("item");
			for (int i=0; i<itemCounts[3]; ++i) {
				cur = arr.getJSONObject(i);
				tmpVec.add(
						new TicketProp(
								i,
								cur.getString("name"), 
								JsonUtils.getStringOrDefault(cur, "ifmulti", cur.getString("name")),
								JsonUtils.getLongOrDefault(cur, "ts", -1), 
								JsonUtils.getLongOrDefault(cur, "area", -1),
								JsonUtils.getLongOrDefault(cur, "time", -1),
								JsonUtils.getLongOrDefault(cur, "comf", -1), 
								JsonUtils.getLongOrDefault(cur, "qual", -1),
								cur.has("icon")? cur.getString("icon"): "",
										cur.has("color")? cur.getString("color"): ""
										)
						);
			}
			//take over the newly generated Vector<TicketProps>
			itemsByScreen.put(new Integer(3), tmpVec);

			//
			tmpVec = new Vector<TicketProp>(itemCounts[4]);
			// default is required for every comf item.
			arr = json.getJSONObject("comf").getJSONArray("item");
			for (int i=0; i<itemCounts[4]; ++i) {
				cur = arr.getJSONObject(i);
				tmpVec.add(
						new TicketProp(
								i,
								cur.getString("name"), 
								cur.getBoolean("default"),
								JsonUtils.getLongOrDefault(cur, "ts", -1), 
								JsonUtils.getLongOrDefault(cur, "area", -1),
								JsonUtils.getLongOrDefault(cur, "time", -1), 
								JsonUtils.getLongOrDefault(cur, "user", -1), 
								JsonUtils.getLongOrDefault(cur, "qual", -1), 
								cur.has("icon")? cur.getString("icon"): "",
										cur.has("color")? cur.getString("color"): ""
										)
						);
			}
			//take over the newly generated Vector<TicketProps>
			itemsByScreen.put(new Integer(4), tmpVec);

			//
			tmpVec = new Vector<TicketProp>(itemCounts[5]);
			arr = json.getJSONObject("qual").getJSONArray("item");
			for (int i=0; i<itemCounts[5]; ++i) {
				cur = arr.getJSONObject(i);
				tmpVec.add(
						new TicketProp(
								i,
								cur.getString("name"), 
								JsonUtils.getLongOrDefault(cur, "ts", -1),
								JsonUtils.getLongOrDefault(cur, "area", -1),
								JsonUtils.getLongOrDefault(cur, "time", -1),
								JsonUtils.getLongOrDefault(cur, "user", -1), 
								JsonUtils.getLongOrDefault(cur, "comf", -1),
								cur.has("icon")? cur.getString("icon"): "",
										cur.has("color")? cur.getString("color"): ""
										)
						);
			}
			//take over the newly generated Vector<TicketProps>
			itemsByScreen.put(new Integer(5), tmpVec);

			//
			arr = json.getJSONObject("illegal").getJSONArray("combi");
			// Each row holds one mask per section in the order ts, area, time, user, comf, qual,
			// with -1 for a section the row omits; illegalCombiCount is assigned in the same
			// expression.
			illegalCombis = new long[illegalCombiCount = arr.length()][6];
			for (int i=0; i<illegalCombiCount; ++i) {
				cur = arr.getJSONObject(i);
				illegalCombis[i][0] = JsonUtils.getLongOrDefault(cur, "ts", -1);
				illegalCombis[i][1] = JsonUtils.getLongOrDefault(cur, "area", -1);
				illegalCombis[i][2] = JsonUtils.getLongOrDefault(cur, "time", -1);
				illegalCombis[i][3] = JsonUtils.getLongOrDefault(cur, "user", -1);
				illegalCombis[i][4] = JsonUtils.getLongOrDefault(cur, "comf", -1);
				illegalCombis[i][5] = JsonUtils.getLongOrDefault(cur, "qual", -1);
			}

			//===================
			// SCREEN 1 Data
			//===================
			parseScreen1(json);

			//===================
			// SCREEN 2 Data
			//===================
			screen2Items = parseScreenItems(json, "screen2");

			//screen abo (kann null sein)
			if(json.has("screenAbo") && !json.isNull("screenAbo"))
				screenAboItems = parseScreenItems(json, "screenAbo");

			//screen flex (kann null sein)
			if(json.has("screenFlex") && !json.isNull("screenFlex"))
				screenFlexItems = parseScreenItems(json, "screenFlex");

			//===================
			// Wordlists Data
			//===================
			parseWordlists(json);

			//===================
			// Topseller
			//===================
			parseTopSellers(json);

			// addConfig is required; see parseAddConfig for the order of its parts.
			parseAddConfig(json.getJSONObject("addConfig"));

			parseAgbs(json);

			parseDocumentReferences(json);

			// A missing references key throws here and ready stays unset, even though
			// parseDocumentReferences tolerates its absence.
			parseLanguageRefs(json.getJSONObject("references"));

			// Reached only when every step above returned normally.
			ready = true;
		} catch (JSONException e) {
			AppLog.error(logTag, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * --------- PUBLIC GET-FUNCTIONS -------------
	 */

	public String getItemText(int section, long flags) {
		String retVal = "";
		if (flags > 0 && (section == 0 || section == 1 || section == 2 || section == 3 || section == 4 || section == 5)) {
			TicketProp tmp = getItem(section, AppPrefs.log2(flags));
			if (tmp != null)
				retVal = tmp.getHint();
		}
		return retVal;
	}

	public VbaConfig[] getVbaItems() {
		return vbaItems;
	}

	public HsmConfig[] getHstmonItems() {
		return hstmonItems;
	}

	/**
	 * @param n
	 * @return The PSA-Parameter, or null.
	 */
	public ExtendedInfo getPsaSearch(int n) {
		// 0 selects the ausk entry and 1 the kauf entry; null before psa is parsed or for n at or
		// past the length.
		ExtendedInfo retVal = null;
		if ((psaSearches != null) && (n < psaSearches.length))
			retVal = psaSearches[n];
		return retVal;
	}



	/**
	 * @return The InfoEntry from the config, or an InfoEntry with empty name and link fields if there is none.
	 */
	public InfoEntry getInfoEntry() {
		// Lazily stores an empty entry with insert false so callers never get null; it stays until
		// parseInfoEntry runs again.
		if (infoEntry==null) {
			infoEntry = new InfoEntry(false, "", "");
		}
		return infoEntry;
	}



	/**
	 * @param u Section identifier
	 * @return Vector with the data for the requested section.
	 */
	public Vector<TicketProp> getItems(int u) {
		// Returns the live vector, not a copy; null for a key outside 0 to 5 or before any parse.
		return itemsByScreen.get(u);
	}



	/** @return Number of function enabled in the config. */
	public int getFunctionCount() { return functionCount; }

	/**
	 * @return The first screen.
	 */
	public Screen getScreen1() {
		return screen1;
	}

	/**
	 * @return A copy of the items of the second screen.
	 */
	public List<Screen2ListItem> getScreen2Items() {
		// ArrayList.clone is shallow: the list is new but its items are shared with the model.
		return (List<Screen2ListItem>) screen2Items.clone();
	}

	public ArrayList<Screen2ListItem> getScreenAboItems() {
		// Returns the live list, unlike getScreen2Items.
		return screenAboItems;
	}

	public ArrayList<Screen2ListItem> getScreenFlexItems() {
		return screenFlexItems;
	}

	public List<TopSeller> getTopSellers() {
		return topSellers;
	}
	
	public static String getAssortmentId() {
		return assortmentId;
	}

	/**
	 * Gets the index of the ts item with the given PV. Returns -1 if not found.
	 */
	public int findIndexByPv(String pvTarif) {
		// Throws NumberFormatException for a non-numeric pv; otherwise returns the first ts index
		// whose validity field equals it.
		int pvInt = Integer.parseInt(pvTarif);
		for (int i=0; i<getItems(0).size(); i++) {
			if (getItem(0, i) != null)
				if (getItem(0, i).validity == pvInt)
					return i;
		}
		return -1;
	}

	/**
	 * Turns screenID.item into list items, each keeping its position as id: six filter masks (-1
	 * when absent), nextparam values mapped to indexes through AppPrefs.indexOfKey, a required
	 * title, a message id (0 if absent) and an AGB id (defaultAgb if absent, so defaultAgb must be
	 * parsed first); icon and color go into subtitle and detail.
	 */
	public final ArrayList<Screen2ListItem> parseScreenItems(JSONObject c1, String screenID) throws JSONException{
		JSONArray c2;
		AppLog.verbose(logTag, "parseScreenItems - start");
		ArrayList<Screen2ListItem> parsedScreenItems = new ArrayList<Screen2ListItem>();

		int[][] nexts;
		String[] title;
		int[] mlds;

		c2 = c1.getJSONObject(screenID).getJSONArray("item");

		// Per-item scratch arrays; each row is handed on to its Screen2ListItem.
		long[][] fdatas = new long[c2.length()][6];
		String ld;

		nexts = new int[c2.length()][];
		title = new String[c2.length()];
		mlds = new int[c2.length()];
		int[] agbs = new int[c2.length()];

		for (int i = 0; i < c2.length(); i++) {
			//read Filter-Infos
			fdatas[i][0] = JsonUtils.getNestedLongOrDefault(c2.getJSONObject(i), "filter", "ts", -1);
			fdatas[i][1] = JsonUtils.getNestedLongOrDefault(c2.getJSONObject(i), "filter", "area", -1);
			fdatas[i][2] = JsonUtils.getNestedLongOrDefault(c2.getJSONObject(i), "filter", "time", -1);
			fdatas[i][3] = JsonUtils.getNestedLongOrDefault(c2.getJSONObject(i), "filter", "user", -1);
			fdatas[i][4] = JsonUtils.getNestedLongOrDefault(c2.getJSONObject(i), "filter", "comf", -1);
			fdatas[i][5] = JsonUtils.getNestedLongOrDefault(c2.getJSONObject(i), "filter", "qual", -1);

			//read the Next-Param-Infos
			JSONArray allnexts = c2.getJSONObject(i).getJSONObject("nextparam").getJSONArray("param");

			nexts[i] = new int[allnexts.length()];
			for (int j = 0; j < allnexts.length(); j++) {
				ld = allnexts.getJSONObject(j).getString("value");

				nexts[i][j] = AppPrefs.indexOfKey(ld);
			}

			title[i] = c2.getJSONObject(i).getString("title");
			mlds[i] = JsonUtils.getIntOrDefault(c2.getJSONObject(i), "message", 0);
			agbs[i] = JsonUtils.getIntOrDefault(c2.getJSONObject(i), "agb", defaultAgb);

			Screen2ListItem item = new Screen2ListItem(i, title[i], fdatas[i], nexts[i], mlds[i], agbs[i]);

			item.setSubtitle(c2.getJSONObject(i).has("icon")? c2.getJSONObject(i).getString("icon"): "");

			item.setDetail(c2.getJSONObject(i).has("color")? c2.getJSONObject(i).getString("color"): "");

			parsedScreenItems.add(item);
		}

		AppLog.verbose(logTag, "parseScreenItems - done");
		return parsedScreenItems;
	}

	/**
	 * @param id Provide the ID of the AGB.
	 * @return The AGB or null.
	 */
	public Agb getAgb(int id) {
		// null for an unknown id.
		return agbs.get(id);
	}

	/**
	 * @return The text of the message, or an empty string if there is none.
	 */
	public String getMessageText(int id) {
		String retVal;

		IdText tmp = messages.get(id);
		if(tmp != null){
			retVal = tmp.getText();
		}else{
			retVal = "";
		}

		return retVal; 
	}

	/**
	 * null for an unknown type.
	 */
	public String getUrlReference(String type) {
		return urlReferences.get(type);
	}

	/**
	 * null for an unknown name.
	 */
	public String getUrlSource(String name) {
		return urlSources.get(name);
	}

	public String getParamTitle(int ts, int param) {
		// ts is the ts item index and param 0 to 11 as listed on paramTitles; indexes out of range
		// throw.
		return paramTitles[ts][param];
	}

	/**
	 * Number of selectable values per parameter index: the item count for the six option sections,
	 * 0 for 6 (VFD) and 11 (VIA), 10 for 7 to 10 (FROM, TO, ZONE, IDENT), and -1 otherwise.
	 * Example: u = 8 returns 10.
	 */
	public int getItemCountFor(int u) {
		int retVal = -1;

		switch (u) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			retVal = itemCounts[u];
			break;
		case 6:
			retVal = 0;
			break;
		case 7:
		case 8:
		case 9:
		case 10:
			retVal = 10;
			break;
		case 11:
			retVal = 0;
			break;
		default:
			retVal = -1;
		}

		return retVal;
	}


	/**
	 * Copies each config wordlist into TicketDatabase only if none exists yet for (configId,
	 * name); existing lists are left as they are, so config content does not overwrite them. Table
	 * names join configId and name as text, so 12 and hst give 12hst.
	 */
	public final void parseWordlists(JSONObject c1) throws JSONException {
		JSONObject c2;
		c2 = c1.getJSONObject("wordlists");
		JSONArray  arr = c2.getJSONArray("wordlist");
		for (int i=0; i<arr.length(); i++) {
			JSONObject nextWl = arr.getJSONObject(i);
			String nm = nextWl.getString("name");

			if (TicketDatabase.getInstance(appContext).getWordlist(
					configId, 
					nm) == null)
			{	//no wordlist with this name and assortmentid exists, take them from the config
				TicketDatabase.getInstance(appContext).createNameTable(configId+nm);
				Vector<String> items = new Vector<String>();
				JSONArray a = nextWl.getJSONArray("item");
				for(int ii=0; ii<a.length(); ii++){
					items.add(a.getString(ii));
				}
				TicketDatabase.getInstance(appContext).storeWordlistEntries(configId+nm, items);
			}
		}
	}

	/**
	 * JSONObject.isNull is true for a missing key as well as an explicit null, so screen1 stays
	 * null in both cases.
	 */
	public final void parseScreen1(JSONObject json) throws JSONException {
		AppLog.verbose(logTag, "parseScreen1 - start");
		if (!json.isNull("screen1")) {
			screen1 = Screen.fromJson(json.getJSONObject("screen1"));
			AppLog.verbose(logTag, "## Screen1: " + screen1);
		}
		AppLog.verbose(logTag, "parseScreen1 - done");
	}

	public final void parseTopSellers(JSONObject json) throws JSONException {
		topSellers.clear();
		// getString renders a JSON null as the text null, so this detects an explicit null; a
		// missing topseller key throws.
		if (json.getString("topseller").compareTo("null") != 0) {
			JSONObject c2 = json.getJSONObject("topseller");
			JSONArray arr = c2.getJSONArray("item");
			for (int i=0; i<arr.length(); ++i) {
				TopSeller ts = TopSeller.fromJson(i, arr.getJSONObject(i));
				AppLog.verbose(logTag, ts.toString());
				if(StringUtils2.isNotEmpty(ts.getName()))
					topSellers.add(ts);
			}
		}
		return;
	}

	/**
	 * Read out URL sources
	 */
	public final void parseUrlSources(JSONObject c1) throws JSONException {
		JSONObject c2;
		if (c1.has("urlSources")) {
			if (c1.getString("urlSources").compareTo("null") != 0) {
				c2 = c1.getJSONObject("urlSources");
				if(StringUtils2.isNotEmpty(c2.getString("url"))){
					JSONArray arr = c2.getJSONArray("url");
					if (arr.length() > 0) {
						urlSources = new HashMap<String, String>();
						JSONObject nexturl;
						for (int i = 0; i < arr.length(); ++i) {
							nexturl = arr.getJSONObject(i);
							urlSources.put(nexturl.getString("name"), nexturl.getString("value"));
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the type/url pairs of the first language entry into the URL references.
	 * @param c1 JSONObject with key "lang"
	 */
	public final void parseLanguageRefs(JSONObject c1) {
		JSONObject c2;
		try {
			c2 = c1;
			JSONArray arr = c2.getJSONArray("lang");
			if (arr != null && arr.length() > 0) {
				JSONObject lang = arr.getJSONObject(0);
				JSONArray refsArr = lang.getJSONArray("ref");
				if (refsArr != null && refsArr.length() > 0) {
					for(int i=0;i<refsArr.length();i++){
						JSONObject refs = refsArr.getJSONObject(i);
						urlReferences.put(refs.getString("type"), refs.getString("url"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * infoEintrag is required; an explicit null leaves infoEntry null, otherwise insert, name and
	 * link are all required.
	 */
	public final void parseInfoEntry(JSONObject c1) throws JSONException {
		JSONObject c2;

		infoEntry = null;
		if (c1.getString("infoEintrag").compareTo("null") != 0) {
			c2 = c1.getJSONObject("infoEintrag");
			infoEntry = new InfoEntry(
					c2.getBoolean("insert"), 
					c2.getString("name"), 
					c2.getString("link")
					);
		}
	}



	/**
	 * Builds a new map each time. Any JSONException is swallowed and returns the messages read so
	 * far, so a missing or malformed block yields an empty or partial map instead of failing the
	 * parse. A later duplicate id overwrites an earlier one.
	 */
	public final HashMap<Integer, IdText> parseMessages(JSONObject c1) {
		JSONObject c2;
		JSONArray allmessages;
		HashMap<Integer, IdText> messages = new HashMap<Integer, IdText>();

		try {
			if (c1.getString("messages").compareTo("null") != 0) {
				c2 = c1.getJSONObject("messages");
				allmessages = c2.getJSONArray("message");
				for (int i=0; i<allmessages.length(); ++i) {
					IdText tmp = IdText.fromJson(allmessages.getJSONObject(i));
					messages.put(tmp.getId(), tmp);
				}
			}
		} catch (JSONException e) {
		}
		return messages;
	}

	/**
	 * Adds each AGB that Agb.fromJson returns non-null, keyed by id, so a duplicate id keeps the
	 * last one. Errors are swallowed, so a missing agbs block leaves the map as it was.
	 */
	public final void parseAgbs(JSONObject c1) {
		AppLog.verbose(logTag, "parseAgbs - start");
		JSONArray arr;
		JSONObject c2;

		try {
			c2 = c1.getJSONObject("agbs");

			arr = c2.getJSONArray("agb");

			for (int i=0; i<arr.length(); i++) {
				Agb tmp = Agb.fromJson(arr.getJSONObject(i));
				if (tmp != null)
					agbs.put(tmp.getId(), tmp);
			}
		}
		catch (JSONException e) {
		}

		AppLog.verbose(logTag, "parseAgbs - done");
	}

	/**
	 * functions and textBeforeBuyFromInfo are required. The parts then run in order, and a
	 * JSONException in psa, vba, hstmon, urlSources or infoEintrag skips the rest, leaving
	 * directPayment and messages from the previous config.
	 */
	public final void parseAddConfig(JSONObject c1) throws JSONException {
		functionCount = c1.getInt("functions");
		textBeforeBuyFromInfo = c1.getString("textBeforeBuyFromInfo");
		parsePsa(c1);
		parseVba(c1);
		parseHstmon(c1);
		parseUrlSources(c1);
		parseInfoEntry(c1);
		saveDefaultLocation(c1);
		directPayment = DirectPaymentCollection.parse(c1,"directPayment");
		messages = parseMessages(c1);
	}

	/**
	 * Stores the config's default location unless one is already saved for this config.
	 */
	public final void saveDefaultLocation(JSONObject c1) {
		// Writes standardOrt (empty if absent) under a key built from configId padded to width 5
		// by PhoneNumberUtils.padLeft, only when no value is stored yet, so a location saved
		// earlier survives config reloads; commit writes synchronously.
		String defaultLoc = JsonUtils.getStringOrDefault(c1, "standardOrt", "");
		SharedPreferences prefs = AppPrefs.getPrefs();
		if (prefs.getString(PhoneNumberUtils.padLeft(configId, 5) + "_DEFAULT_LOC", null) == null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PhoneNumberUtils.padLeft(configId, 5) + "_DEFAULT_LOC", defaultLoc);
			editor.commit();
		}
	}

	public final void parsePsa(JSONObject c1) throws JSONException {
		JSONObject c2;

		// psa is required; the text null skips it and leaves psaSearches null.
		if (c1.getString("psa").compareTo("null") != 0) {
			c2 = c1.getJSONObject("psa");
			psaSearches = new ExtendedInfo[2];

			//Reading the POI searches from their JSON objects: create one Node for each, with its own wordlist.
			c2 = c2.getJSONObject("ausk");
			psaSearches[0] = new ExtendedInfo(
					c2.getString("titlefrom"),
					c2.getString("titleto"),
					c2.getString("label"),
					c2.getInt("behaviour"),
					c2.getString("wordlist"),
					c2.getInt("fromto"),
					c2.getString("titleresult")
					);

			// c2 now points into ausk, so psa is fetched again to reach kauf.
			c2 = c1.getJSONObject("psa");
			c2 = c2.getJSONObject("kauf");
			psaSearches[1] = new ExtendedInfo(
					c2.getString("titlefrom"),
					c2.getString("titleto"),
					c2.getString("label"),
					c2.getInt("behaviour"),
					c2.getString("wordlist"),
					c2.getInt("fromto"),
					c2.getString("titleresult")
					);
		}
	}

	public final void parseVba(JSONObject c1) throws JSONException {
		JSONArray arr;
		JSONObject c2;

		// vba must be an array; an empty one leaves vbaItems null.
		if ((arr = c1.getJSONArray("vba")).length() > 0) {
			vbaItems = new VbaConfig[arr.length()];
			for (int i=0; i<arr.length(); i++) {
				c2 = arr.getJSONObject(i);
				vbaItems[i] = new VbaConfig(
						c2.getInt("pv"),
						c2.getInt("type"),
						c2.getString("labelEF1"),
						c2.getString("labelEF2"),
						c2.getString("labelRbHst"),
						c2.getString("labelRbAdr"),
						c2.getString("labelRbPoi")
						);
			}
		}
	}

	public final void parseHstmon(JSONObject c1) throws JSONException {
		JSONArray arr;
		JSONObject c2;

		// hstmon must be an array; an empty one leaves hstmonItems null.
		if ((arr = c1.getJSONArray("hstmon")).length() > 0) {
			hstmonItems = new HsmConfig[arr.length()];
			for (int i=0; i<arr.length(); i++) {
				c2 = arr.getJSONObject(i);
				hstmonItems[i] = new HsmConfig(
						c2.getInt("pv"),
						c2.getInt("type"),
						c2.getString("labelEF1"),
						c2.getString("labelEF2")
						);
			}
		}
	}

	/**
	 * Returns fields to their empty state before a new parse, using new collections or clearing
	 * the existing map. ready, defaultAgb, assortmentId, screenFlexItems, topSellers, messages,
	 * agbs, documentReferences, infoEntry and directPayment are not touched here.
	 */
	public final void reset() {
		screen1 = null;
		screen2Items = new ArrayList<Screen2ListItem>();
		screenAboItems = new ArrayList<Screen2ListItem>();
		itemsByScreen = new HashMap<Integer, Vector<TicketProp>>();

		itemCounts = new int[] {0, 0, 0, 0, 0, 0};
		maxItemCounts = new int[] {0, 0, 0, 0, 0, 0};

		configId = 0;
		configName = "";
		configVersion = "";

		illegalCombiCount = 0;
		illegalCombis = null;

		behaviourLabels = null;
		wordlists = null;
		identWordlists = null;
		behaviours = null;
		identBehaviours = null;

		functionCount = 0;
		textBeforeBuyFromInfo = null;
		psaSearches = null;
		urlSources.clear();

		vbaItems = null;
		hstmonItems = null;

		paramTitles = null;

		urlReferences = new HashMap<String,String>();
	}

	/**
	 * Initializes TicketConfig from the stored shared preferences and should be run before using an instance of it
	 * @param c 
	 * @return true if if data has been initialized, false in case data couldn't be loaded because of invalidity
	 */
	public final boolean initFromPreferences(Context c){
		AppLog.verbose(logTag, "init");

		final int kundenversion = AppPrefs.getPrefs().getInt("ACTIVE_KVP",-1);
		if(kundenversion == -1) return false;
		SettingsCache.setCachedValue(kundenversion);
		ProductKvp kvp = TicketDatabase.getInstance(c).getTarifRecord(kundenversion);
		if(kvp == null) return false;

		try {
			// Cleared first so that a parse stopped by a JSONException reports false.
			instance.ready = false;
			instance.parseConfig(kvp.getXmlData());
			ExternalStartHelper.setManager(TicketConfig.instance);
			return instance.ready;
		} catch(Exception e1) {
			return false;
		}
	}

	/** Gets the default AGB id from the configuration, 1 if none is given. */
	public int getDefaultAgb() {
		return defaultAgb;
	}

	/**
	 * Live array indexed [ts item][0 ort, 1 id, 2 hst]; null before parsing.
	 */
	public String[][] getLabels() {
		return behaviourLabels;
	}

	/**
	 * Live array indexed [ts item][0 ort, 1 id, 2 hst]; null before parsing.
	 */
	public String[][] getWordlists() {
		return wordlists;
	}

	/**
	 * Live array indexed [ts item][0 ort, 1 id, 2 hst]; null before parsing.
	 */
	public int[][] getBehaviours() {
		return behaviours;
	}


	/**
	 * @param mask is a bitmask, of which possible and activated bits map to a name in the selection-parameters section.sel[].
	 * @param section one of ts, area, time, user, comf, and qual
	 * @param takeCodeNotName substitute  false for using each requested TPs hint
	 * @return An array with the sel[]-strings associated with the requested bits in the given bitmask, within the given selections-section.<br>
	 * If no bits are set, an array with zero items is produced; null for any other section.
	 */
	public String[] getSelectedNames(long mask, int section, boolean takeCodeNotName) {
		String[] names = null;
		PositionalReader sb;
		long bit;

		if ((section == 0) || (section == 1) || (section == 2) || (section == 3) || (section == 4) || (section == 5)) {
			//get the number of enabled bits
			bit = 1; //see if bit1 is set
			int count = 0;
			int i = 0;
			StringBuffer sb2 = new StringBuffer();
			for (i=0; i<itemCounts[section]; ++i) {
				if ((mask & bit) == bit) {
					if (takeCodeNotName) {
						sb2.append(AppPrefs.prefixWithLength(getItem(section, i).code));						
					} else {
						sb2.append(AppPrefs.prefixWithLength(getItem(section, i).getHint()));						
					}
					count++;
				}
				//prepare next iteration
				bit <<= 1; //test next bit next time
			}

			//fill the names-array with the associated names
			names = new String[count];
			sb = new PositionalReader(sb2.toString());
			i = 0;
			while (i < count) {
				names[i] = sb.readLengthPrefixed();
				++i;
			}
		}

		return names;
	}

	public String getName() {
		return configName;
	}

	public String getVersion() {
		return configVersion;
	}

	public boolean isReady() {
		return ready;
	}

	public String getTextBeforeBuyFromInfo() {
		return textBeforeBuyFromInfo;
	}

	/**
	 * null when the section is unknown or lane is not below its size.
	 */
	public TicketProp getItem(int section, int lane) {
		TicketProp retVal = null;
		Vector<TicketProp> vec;
		if ((vec = getItems(section)) != null)
			if (vec.size() > lane)
				retVal = vec.elementAt(lane);
		return retVal;
	}
	
	/**
	 * Adjusts given ticket with isSet false as less freedom (and vice versa).
	 * @param ticket
	 */
	public void fixIllegalCombination(Ticket3 ticket) {
		boolean matching;

		//sanity checks, and getting which section to fix
		int explicitBits = 0;
		int freeBit = -1;
		for (int i=0; i<=3; ++i)
			if (!ticket.isSet[i]) {
				explicitBits++;
				freeBit = i;
			}
		// Returns when all four are set or more than one is unset.
		if ((freeBit == -1) || (explicitBits > 1))
			return;

		for (int i=0; i<illegalCombiCount; ++i) {
			matching = true;

			//values same?
			for (int k=0; (k <= 3) && matching; ++k)
				if (freeBit != k) {
					matching = false;
					if (ticket.bitmasks[k] == illegalCombis[i][k])
						matching = true;
				}

			if (matching) {
				//toggle the associated bit
				ticket.bitmasks[freeBit] ^= illegalCombis[i][freeBit];
				break;
			}
		}
	}
	
	/**
	 * Drops the dots and parses the rest, so 1.2.3 gives 123; other non-numeric input throws
	 * NumberFormatException.
	 */
	public static int parseVersion(String version) {
        return Integer.parseInt(version.replace(".", ""));
    }
	
	/**
	 * Looks up the time-section item (section 2) for the bitmask through AppPrefs.log2 and returns
	 * its needsVFD2 value, or 3 when no item matches; going through fromContext may trigger a
	 * config load.
	 */
	public static int getPriceLevel(long ts){
		TicketProp item = TicketConfig.fromContext(ExternalStartHelper.getAppContext()).getItem(2, AppPrefs.log2(ts));
		
		return (item == null)?3:item.needsVFD2();
	}
	
	/**
	 * null when getInstance has no instance, an empty string when the id is unknown.
	 */
	public static String getMessageById(int id){
		TicketConfig instance = TicketConfig.getInstance();
		return instance==null?null:instance.getMessageText(id);
	}

	/**
	 * Gets the pricing type of the time item selected by the given bitmask.
	 * @param ts bitmask of the selected item
	 * @return the pricing type, or -1 if no item matches
	 */
	public static int getItemValue(long ts) {
		// Reads the same time-section item as getPriceLevel but returns its pricing type, or -1
		// when none matches; this may also trigger a config load.
		TicketProp item = TicketConfig.fromContext(ExternalStartHelper.getAppContext()).getItem(2, AppPrefs.log2(ts));
		
		return (item == null)?-1:item.getPricingType();
	}
	
	
}
