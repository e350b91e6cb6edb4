/*
 * Models a nested markup tag: a name, attributes, and contents that mix strings and further tags.
 * toString renders the tag as an HTML-like string. The static lists name the tags and attributes
 * this markup supports, and isSupportedTag matches tag names with exact case. The add methods
 * return this so that calls can be chained.
 */
package de.talnolor.utils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TalnolorTag {
  public static final String ATTR_BG_COLOR = "BG_COLOR";
  public static final String ATTR_BG_RESOURCE = "BG_RESOURCE";
  public static final String ATTR_BORDER_COLOR = "BORDER_COLOR";
  public static final String ATTR_FG_COLOR = "FG_COLOR";
  public static final String TAG_HIGHLIGHT = "HIGHLIGHT";
  public static final String TAG_SIGNET = "SIGNET";

  /**
   * TalnolorTagHandler.handleTag reads this list through isSupportedTag to decide which tags it
   * handles.
   */
  public static final List<String> supportedTags = new ArrayList<>();
  public static final List<String> supportedAttributes;

  static {
    supportedTags.add(TAG_SIGNET);
    supportedTags.add(TAG_HIGHLIGHT);

    supportedAttributes = new ArrayList<>();
    supportedAttributes.add(ATTR_BG_COLOR);
    supportedAttributes.add(ATTR_FG_COLOR);
    supportedAttributes.add(ATTR_BG_RESOURCE);
    supportedAttributes.add(ATTR_BORDER_COLOR);
  }

  public String name;
  public List<Object> contents;
  /**
   * A HashMap does not keep insertion order, so the attribute order in toString output is not
   * fixed.
   */
  public Map<String, String> attributes;

  public TalnolorTag(String name) {
    this.name = name;

    this.contents = new ArrayList<>();
    this.attributes = new HashMap<>();
  }

  public static boolean isSupportedTag(String tag) {
    return supportedTags.contains(tag);
  }

  /**
   * Adding a name that is already present replaces its earlier value.
   */
  public TalnolorTag addAttribute(String attributeName, String attributeValue) {
    attributes.put(attributeName, attributeValue);
    return this;
  }

  public TalnolorTag addContent(String content) {
    contents.add(content);
    return this;
  }

  public TalnolorTag addContent(TalnolorTag content) {
    contents.add(content);
    return this;
  }

  @NonNull
  @Override
  public String toString() {
    String attrStr = "";
    for (Map.Entry<String, String> entry : attributes.entrySet()) {
      // Each attribute adds a leading space and a quoted value. For example, BG_COLOR with value
      // 255 adds ' BG_COLOR="255"'.
      attrStr += String.format(Locale.getDefault(), " %s=\"%s\"", entry.getKey(), entry.getValue());
    }
    String contentStr = "";
    for (Object obj : contents) {
      // A nested TalnolorTag renders itself the same way, so nesting depth carries through.
      contentStr += obj.toString();
    }
    // Example: a tag "SIGNET" with FG_COLOR "1" and content "S1" renders as <SIGNET
    // FG_COLOR="1">S1</SIGNET>.
    return String.format(Locale.getDefault(), "<%s%s>%s</%s>", name, attrStr, contentStr, name);
  }
}
