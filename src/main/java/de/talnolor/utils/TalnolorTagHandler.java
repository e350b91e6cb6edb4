/*
 * Turns SIGNET and HIGHLIGHT tags found during HTML parsing into spans on the text being built.
 * For each opening tag, handleTag pushes the start position, the name and the attributes onto
 * three parallel deques, and for each closing tag it pops them. A closed SIGNET gets a
 * TextBadgeSpan over the text written since it opened, while a closed HIGHLIGHT only drops its
 * entries and ends highlight mode. The three colour fields persist on the handler between signets,
 * so a signet without one of those attributes reuses the value left by an earlier signet.
 */
package de.talnolor.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

import de.talnolor.common.R;
import de.talnolor.ui.span.TextBadgeSpan;
import de.talnolor.ui.utils.SignetRenderer;

import java.util.ArrayDeque;
import java.util.Locale;

import org.xml.sax.Attributes;

public class TalnolorTagHandler implements TalnolorHtmlParser.TagHandler {
  public final Context context;
  /**
   * The three deques stay in step: there is one entry in each per open supported tag.
   */
  public final ArrayDeque<Integer> startPositions;
  public final ArrayDeque<String> tagNames;
  public final ArrayDeque<Attributes> attributeStack;
  public int backgroundColor = 0;
  public int foregroundColor = 0;
  public int borderColor = 0;

  /**
   * A single flag, not a depth count, so the first closing HIGHLIGHT ends highlight mode.
   */
  public boolean inHighlight;
  public String backgroundResource;

  public TalnolorTagHandler(Context context) {
    this.context = context;
    this.startPositions = new ArrayDeque<>();
    this.tagNames = new ArrayDeque<>();
    this.attributeStack = new ArrayDeque<>();
  }

  public final SignetRenderer.SignetHighlight createColorSpan(Attributes attr) {
    String backgroundColor = null;
    String foregroundColor = null;
    if (attr != null) {
      // Attribute names are looked up in lower case, for example "bg_color".
      backgroundColor = attr.getValue(TalnolorTag.ATTR_BG_COLOR.toLowerCase(Locale.getDefault()));
      foregroundColor = attr.getValue(TalnolorTag.ATTR_FG_COLOR.toLowerCase(Locale.getDefault()));
    }
    // Attribute values are read as decimal integers with Integer.parseInt, for example "-65536".
    return new SignetRenderer.SignetHighlight(context, Integer.parseInt(backgroundColor), Integer.parseInt(foregroundColor));
  }

  public final ReplacementSpan createSignetSpan(Attributes attr) {
    String backgroundColorString = null;
    String foregroundColorString = null;
    String borderColorString = null;
    if (attr != null) {
      backgroundColorString = attr.getValue(TalnolorTag.ATTR_BG_COLOR.toLowerCase(Locale.getDefault()));
      foregroundColorString = attr.getValue(TalnolorTag.ATTR_FG_COLOR.toLowerCase(Locale.getDefault()));
      borderColorString = attr.getValue(TalnolorTag.ATTR_BORDER_COLOR.toLowerCase(Locale.getDefault()));
      // Whenever attributes are given, the resource is overwritten, and it becomes null if the
      // attribute is absent. The colours below change only when their attribute is present.
      backgroundResource = attr.getValue(TalnolorTag.ATTR_BG_RESOURCE.toLowerCase(Locale.getDefault()));
    }

    if (backgroundColorString != null) {
      backgroundColor = Integer.parseInt(backgroundColorString);
    }

    if (foregroundColorString != null) {
      foregroundColor = Integer.parseInt(foregroundColorString);
    }

    // A foreground of 0, whether given or left over, falls back to the haf_product_signet_text
    // colour.
    if (foregroundColor == 0) {
      foregroundColor = ContextCompat.getColor(context, R.color.haf_product_signet_text);
    }

    if (borderColorString != null) {
      borderColor = Integer.parseInt(borderColorString);
    }

    // The two nonzero margins come from the haf_product_signet_margin_top and
    // haf_product_signet_margin_right dimension resources.
    SignetRenderer.SignetStyle signetStyle = new SignetRenderer.SignetStyle(context)
        .withColors(backgroundColor, foregroundColor, borderColor)
        .withDrawableName(backgroundResource)
        .withMargins(0, context.getResources().getDimensionPixelSize(R.dimen.haf_product_signet_margin_top), context.getResources().getDimensionPixelSize(R.dimen.haf_product_signet_margin_right), 0);

    SignetRenderer.SignetHighlight colorSpan = null;

    // Inside a HIGHLIGHT, this reads the highlight's own attributes. They stay on the stack until
    // the highlight closes, so every signet inside it can use them.
    if (inHighlight) {
      colorSpan = createColorSpan(attributeStack.peekLast());
    }

    return new TextBadgeSpan(context, //
        signetStyle, //
        colorSpan);
  }

  @Override
  public boolean handleTag(boolean opening, String tag, Editable e, Attributes attr) {
    // Unsupported tags return false without touching the stacks.
    if (!TalnolorTag.isSupportedTag(tag)) {
      return false;
    }
    if (opening) {
      // The comparison ignores case, but isSupportedTag and the switch below match exact case, so
      // only "HIGHLIGHT" reaches this line.
      if (tag.compareToIgnoreCase(TalnolorTag.TAG_HIGHLIGHT) == 0) {
        inHighlight = true;
      }
      // The start is the current text length, so the span later covers only the text added between
      // the opening and the closing tag.
      startPositions.addLast(e.length());
      tagNames.addLast(tag);
      attributeStack.addLast(attr);
    }
    else if (!tagNames.isEmpty()) {
      // The switch uses the name popped from the stack, not the closing tag's own name, so it
      // relies on tags closing in reverse order of opening.
      switch (tagNames.removeLast()) {
        case TalnolorTag.TAG_SIGNET:
          // Arguments are evaluated left to right. The signet's attributes are popped first, so
          // createSignetSpan sees the enclosing highlight's attributes on top of the stack.
          e.setSpan(createSignetSpan(attributeStack.removeLast()),
              startPositions.removeLast(),
              e.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          break;
        // A highlight usually closes after the signets inside it, so its attributes stay available
        // to each of them until this point.
        case TalnolorTag.TAG_HIGHLIGHT:
          inHighlight = false;
          startPositions.removeLast();
          attributeStack.removeLast();
          break;
      }
    }
    return true;
  }
}
