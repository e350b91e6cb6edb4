package de.talnolor.tracking.data;

import de.talnolor.app.config.tracking.TrackingNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrackingEntry implements Serializable{

	private static final long serialVersionUID = -160756001785435842L;

	public TrackingEntry(String name){
		this.name = name;
		params = new ArrayList<>();
	}
	public String name;			// name/category of entry
	public List<TrackingParam> params; 	// parameters for the given entry
	
	public static String buildKey(TrackingNode tn, String action){
		// Example: a node with "out" set to "search" and the action "click" gives "search-click".
		return getEntryKey(tn)+"-" + action;
	}
	
	public String getName(){
		return name;
	}

	public List<TrackingParam> getParams(){
		return params;
	}
	
	/**
	 * read the key from the given node, if "out" exists return that one
	 */
	public static String getEntryKey(TrackingNode tn){
		// A non-empty "out" attribute takes precedence over "key". An empty "out" counts as
		// absent. The result is null if neither attribute is set.
		String out = tn.getAttribute("out");
		if(out!=null && out.length()>0)
			return out;
		
		return tn.getAttribute("key");
	}
	
	/**
	 *
	 * @param tn the node for which should be a a entry be created
	 * @param input the input values used to resolve the parameters
	 * @return a TrackingEntry with resolved event name and parameter
	 */
	public static TrackingEntry createFrom(TrackingNode tn, Map<String, String> input){
		
		TrackingEntry event = new TrackingEntry(getEntryKey(tn));
		// With empty input, no params are resolved, not even those on parent nodes. The entry then
		// carries only its name.
		if (input.size() > 0) { // parse params if we have input present
			TrackingNode n = tn;
			// Walks from tn up through every ancestor, so the node's own params come first,
			// followed by inherited ones. The same key on several levels adds one param per level.
			do {
				// search the current and all parent nodes for params
				for (TrackingNode child : n.getChildren()) {
					if ("param".equals(child.getName())) {
						String value = resolveParamValue(child, input);
						// Params whose "key" is missing from the input are left out.
						if (value != null) {
							event.addParam(new TrackingParam(getEntryKey(child), value));
						}
					}
				}
				n = n.getParent();
			} while (n != null);
		}
		
		return event;
	}

	/**
	 * 
	 * @param tn the node for which should be a a entry be created, the node containing wildcards * in name
	 * 
	 * @param replacer the string value to replace wildcards * in name
	 * @param input the input values used to resolve the parameters
	 * @return a TrackingEntry with resolved event name and parameter
	 */
	public static TrackingEntry createFromWildcard(TrackingNode tn, String replacer, Map<String, String> input){
		TrackingEntry entry = createFrom(tn, input);

		// Every "*" is replaced. Example: the replacer "LONG_DISTANCE" turns "ts-*" into
		// "ts-long-distance". replacer must not be null.
		entry.name = entry.name.replace("*", replacer.toLowerCase(Locale.ROOT).replace("_", "-"));

		return entry;
	}

	public void setName(String name) {
		this.name = name;
	}


	/**
	 * Parse param value to its tracking equivalent include replacement
	 * @param tnParam the node of the parameter
	 * @param input the input values
	 * @return resolved value or null
	 */
	public static String resolveParamValue(TrackingNode tnParam, Map<String, String> input){
		// The input is looked up by "key", never by "out". A replacement's output uses
		// getEntryKey, so its "out" wins.
		String val = input.get(tnParam.getAttribute("key"));
		if(val!=null){
			// There is no break, and later replacements compare against the current value, so
			// replacements can chain.
			for (TrackingNode c : tnParam.getChildren()) {
				if("value-replacement".equals(c.getName())){
					if(val.equals(c.getAttribute("key"))){
						val = getEntryKey(c);
					}
				}
			}
		}
		return val;
	}
	
	public final void addParam(TrackingParam param) {
		params.add(param);
	}

	
	/**
	 * creates a TrackingEntry with parameters already resolved for key and values
	 */
	public static TrackingEntry createFrom(TrackingNode tn, String action, Map<String, String> input){
		TrackingEntry event = new TrackingEntry(buildKey(tn, action));
		
		// Input pairs become params as given, without value replacement.
		for (String k : input.keySet()) {
			event.addParam(new TrackingParam(k, input.get(k)));
		}
		
		return event;
	}
	
	public static TrackingEntry createFrom(String name, Map<String, String> input) {
		TrackingEntry event = new TrackingEntry(name);
		
		for (Map.Entry<String, String> k : input.entrySet()) {
			event.addParam(new TrackingParam(k.getKey(), k.getValue()));
		}
		
		return event;
	}

}
