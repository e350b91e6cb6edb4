/*
 * Turns a price response element into plain fields. The constructor walks the element's direct
 * children once and fills the field whose tag matches; unknown tags are skipped, and a null
 * element leaves every default. Getters then derive forms such as a BigDecimal total, a
 * digits-only price or the joined info text. Permission strings are parsed twice: into
 * permissionParams while reading, and by a regex in getParamMaps.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PriceInfo {

	public String price = "";
	public String currency = "";
	public String vfdText = "";
	public String tariffInfo = "";
	public Collection<String> permissions = new Vector<String>();
	public SearchFilter selection = null;
	public ZoneFilterParams priceSet = null;
	/**
	 * Stays "0.0" when the response has no servicefee_mno element.
	 */
	public String serviceFee = "0.0";
	public String totalPrice = "";
	/**
	 * Empty means the element was absent, which isAvailable treats as available.
	 */
	public String available = "";
	public String fhgCode = "";
	public HashMap<String, String> permissionParams = new HashMap<>();
	public String tickets = "";

	public PriceInfo(Node pe) {
		if (pe != null) {
			final NodeList children = pe.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				final Node el = children.item(i);
				AppLog.debug("PreisAuskunft", "Found node " + el.getNodeName());

				if (el.getNodeName().compareTo("available") == 0) {
					available = readNodeValue(el);
				}
				if (el.getNodeName().compareTo("selection") == 0) {
					selection = new SearchFilter(el);
				} else if (el.getNodeName().compareTo("set") == 0) {
					priceSet = new ZoneFilterParams(el);
				} else if (el.getNodeName().compareTo("preis") == 0) {
					price = readNodeValue(el);
				} else if (el.getNodeName().compareTo("servicefee_mno") == 0) {
					serviceFee = readNodeValue(el);
				} else if (el.getNodeName().compareTo("total_price") == 0) {
					totalPrice = readNodeValue(el);
				} else if (el.getNodeName().compareTo("waehrung") == 0) {
					currency = readNodeValue(el);
				} else if (el.getNodeName().compareTo("vfdtext") == 0) {
					vfdText = readNodeValue(el);
				} else if (el.getNodeName().compareTo("fhgCode") == 0) {
					fhgCode = readNodeValue(el);
				} else if (el.getNodeName().compareTo("berechtigungen") == 0) {
					final NodeList children2 = el.getChildNodes();
					for (int j = 0; j < children2.getLength(); j++) {
						final Node el2 = children2.item(j);
						if (el2.getNodeName().compareTo("berechtigung") == 0) {
							final String permission = readNodeValue(el2);
							parsePermission(permission);
							permissions.add(permission);
						}
					}
				} else if (children.item(i).getNodeName().compareTo("tarifinfo") == 0) {
					if (children.item(i).getChildNodes().getLength() > 0) {
						tariffInfo = children.item(i).getChildNodes().item(0).getNodeValue();
						tariffInfo = tariffInfo.replace("#br#", "\n");
					}
				} else if (children.item(i).getNodeName().compareTo("tickets") == 0) {
					// Collects each distinct tariffInfo text found two levels below tickets, in
					// first-seen order. Any exception is swallowed, and tickets keeps whatever had
					// been joined so far.
					try {
						List<String> ticketInfo = new ArrayList<>();
						NodeList ticketElements = el.getChildNodes();
						// gather all ticket-infos for later display
						if (ticketElements.getLength() > 0) {
							for (int j = 0; j < ticketElements.getLength(); j++) {
								NodeList ticketProps = ticketElements
										.item(j).getChildNodes();
								if (ticketProps.getLength() > 0) {
									for (int v = 0; v < ticketProps.getLength(); v++) {
										Node node = ticketProps.item(v);
										if (node.getNodeName().equals("tariffInfo")) {
											String value = node.getTextContent();
											if (!ticketInfo.contains(value)) {
												ticketInfo.add(value);
											}
										}
									}
								}
							}
						}
						// join the ticket infos into one text, bulleted if there are several
						if (!ticketInfo.isEmpty()) {
							for (int j = 0; j < ticketInfo.size(); j++) {
								// With several texts each gets a bullet, so A and B give "•A\n•B",
								// while a single text stays plain "A".
								tickets += (j == 0 ? "" : "\n") + (ticketInfo.size() > 1 ? "\u2022" : "") + ticketInfo.get(j);
							}
						}
					} catch (Exception e) {}
				}
			}
		}
	}

	/**
	 * Returns the first child's node value, e.g. "1,50" for <preis>1,50</preis>, or "" without
	 * children; under DOM an element child yields null.
	 */
	public final String readNodeValue(Node parentNode) {
		String result = "";
		if (parentNode.getChildNodes().getLength() > 0) {
			result = parentNode.getChildNodes().item(0).getNodeValue();
		}

		return result;
	}

	/**
	 * Skips the part before the first '#' and splits each later non-empty segment at '='. For
	 * example, "X#01=abc#02=" stores 01→abc and 02→"", since split drops the trailing empty
	 * string. A later duplicate key overwrites an earlier one.
	 */
	public final void parsePermission(String value) {
		String[] rp = value.split("#");
		if (rp.length > 0) {
			for (int i = 1; i < rp.length; i++) {
				if (rp[i].length() == 0) {
					continue;
				}
				String[] hp = rp[i].split("=");
				permissionParams.put(hp[0],
						(hp.length == 1 ? "" : hp[1]));
			}
		}
	}

	public boolean isAvailable() {
		return available.length() == 0 || available.equals("true");
	}

	/**
	 * All permissions feed one map, so the collection always holds exactly one map and later keys
	 * overwrite earlier ones. For example, "#01=A B#x" yields 01→"A B"; each value stops at the
	 * first character outside the allowed set.
	 */
	public Collection<HashMap<String, String>> getParamMaps() {
		Collection<HashMap<String, String>> result = new Vector<HashMap<String, String>>();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		for (String permission : getPermissions()) {
			Matcher m = Pattern.compile(
					"#\\d+=[A-Za-z0-9\\u00C0-\\u00D6\\u00D8-\\u00F6\\u00F8-\\u00FF0-9\\-_.:/ ]+")
					.matcher(permission);
			while (m.find()) {
				String perm = m.group();
				String[] pair = perm.split("=");
				paramMap.put(pair[0].replace("#", ""), pair[1]);
			}
		}

		result.add(paramMap);
		return result;
	}

	/**
	 * Parses the total with commas changed to dots, so "12,50" gives 12.50; an empty total or
	 * "1.234,50" throws NumberFormatException.
	 */
	public BigDecimal getPriceValue() {
		return new BigDecimal(getTotalPriceText());
	}

	public String getFhgCode() {
		return fhgCode;
	}

	public String getTotalPriceText() {
		return totalPrice.replace(",", ".");
	}

	public String getPrice() {
		return price;
	}

	public String getPriceDigits() {
		// Removes every dot and comma, so "1.234,50" becomes "123450".
		String result = price.replaceAll("\\.", "");
		result = result.replaceAll(",", "");
		return result;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public SearchFilter getSelection() {
		return selection;
	}

	public String getServiceFee() {
		return serviceFee;
	}

	public ZoneFilterParams getPriceSet() {
		return priceSet;
	}

	public String getInfoText() {
		String result;
		// The joined ticket texts win over tarifinfo when present.
		if(!StringUtils2.isNotEmpty(tickets)) {
			result = tariffInfo;
		} else {
			result = tickets;
		}
		return result;
	}

	public String getParam01() {
		return permissionParams.get("01");
	}

	public Collection<String> getPermissions() {
		return permissions;
	}

	public String getVfdText() {
		if (vfdText == null) {
			vfdText = "";
		}
		return vfdText;
	}

	public String getCurrency() {
		return currency;
	}

	public boolean isZeroPrice() {
		// True only when the price is all zeros after separators are removed, e.g. "0,00"; an
		// empty price gives false.
		return price.replaceAll("[,.]", "").matches("[0]+");
	}

}
