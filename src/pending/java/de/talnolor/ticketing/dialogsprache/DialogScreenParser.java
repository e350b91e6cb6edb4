/*
 * Turns the XML description of one ticketing dialog screen into a DialogScreen. parseScreens loads
 * the bytes for screenId through DialogManager and feeds them to XmlParser, which calls entity
 * once per start tag and once per end tag; end tags arrive with a leading slash. Each input tag
 * becomes a DialogScreenItem appended to the shared dialogItems list. Radio, checkbox and menu
 * tags only collect their entries in choiceEntries until makeChoiceGroup turns them into items at
 * the closing tag. Attribute values pass through varResolve, which substitutes variable contents
 * from the HashStack, and the finished list goes to the screen with setDialogScreenItems together
 * with the index of the item to focus. The screen type is set to 0 for a form, 1 for a menu, 2 for
 * a screen that starts with content and 3 for a webview.
 */
package de.talnolor.ticketing.dialogsprache;

import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;

import de.talnolor.app.TalnolorContext;
import de.talnolor.main.IXmlConsumer;
import de.talnolor.main.XmlParser;
import de.talnolor.style.R;
import de.talnolor.ticketing.dialogsprache.screen.DialogScreen;
import de.talnolor.ticketing.dialogsprache.viewitems.ButtonDialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.CheckDialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.ChoiceBoxDialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.ContinueButtonDialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.DateInputDialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.DialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.MenuItemDialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.RadioDialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.StationInputDialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.TextInputDialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.TextViewDialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.TimeInputDialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.WebViewDialogScreenItem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Ticketing-Dialogbildschirme, d.h. Zusammensetzung der Formulare aus
 * Formularelementen aus der XML-Beschreibung.
 */

public class DialogScreenParser implements IXmlConsumer {
    /**
     * Target screen that receives header, type, options and the item list; it is also handed to
     * several items, and its next key is read back when buttons are built.
     */
    private DialogScreen screen = null;
    /**
     * Variable store used by varResolve and makeChoiceGroup to substitute attribute values and to
     * decide how often an iterated entry is repeated.
     */
    private HashStack variables = null;
    /**
     * Id of the screen to load; the screen tag in the XML must carry this same id, or parsing
     * fails.
     */
    private String screenId;
    private TalnolorContext talnolorContext;

    /**
     * Items of the form or menu under construction, in display order. It stays null until a form,
     * menu, webview or leading content tag creates it, and the content branch relies on that null
     * to tell whether it came first.
     */
    private List<DialogScreenItem> dialogItems;
    /**
     * Continue button created at form start. Any button tag clears it so that /form adds none, and
     * a leading content tag creates a new one.
     */
    private DialogScreenItem continueButton;

    /**
     * Entries of the open choice group: element 0 is the group header and each later element is an
     * item, each stored as a two-element Vector of tag name and attribute Hashtable; null while no
     * group is open.
     */
    private Vector choiceEntries;

    /**
     * Placement of the form's continue button taken from nextoption: "top" puts it first,
     * "bottom_focus" puts it last and focuses the last item, and any other value, the default
     * included, puts it last with focus on the first item.
     */
    private String nextOption = "bottom";
    private String longestLabel = "";

    public DialogScreenParser(TalnolorContext talnolorContext, DialogScreen screen, HashStack variables, String id) {
        this.talnolorContext = talnolorContext;
        this.screen = screen;
        this.variables = variables;
        this.screenId = id;
    }

    /**
     * Loads the XML for screenId and parses it with this object as consumer, so the screen is
     * fully populated when the call returns. RuntimeExceptions thrown by entity for missing
     * attributes or a wrong screen id pass through unchanged to the caller.
     */
    public void parseScreens() {
        DialogManager manager = new DialogManager(talnolorContext);
        byte[] data = manager.getXmlData(screenId);

        XmlParser parser = new XmlParser(this);
        try {
            parser.parse(data);
        } catch (RuntimeException e) {
            throw (e);
        }

    }

    /**
     * Handles one tag from XmlParser; value is the element text and is used only by content. Both
     * return statements give false. Tags not matched here, including end tags such as /textinput,
     * are ignored. Input, button and choice tags call add on dialogItems, so they must follow a
     * tag that creates the list.
     */
    @Override
    public boolean entity(String tag, Hashtable attr, boolean simple, String value) {
        // Beim Elementstart..
        if (tag.equals("screen")) {
            // Screenbeschreibung
            varResolve(attr);
            // The id is checked after variable resolution, so an id built from a variable must
            // resolve to screenId; a missing or different id aborts parsing with a
            // RuntimeException.
            String id = (String) attr.get("id");
            if (id == null || !screenId.equals(id))
                throw new RuntimeException();
            String title = (String) attr.get("title");
            if (title == null)
                title = "";
            screen.setHeader(title);

            // backoption is only forwarded when present; otherwise the screen is left untouched.
            String backoption = (String) attr.get("backoption");
            if (backoption != null) {
                screen.setBackoption(backoption);
            }

        } else if (tag.equals("/screen")) {
            // weiter

        } else if (tag.equals("form")) {
            // Formularanfang
            dialogItems = new LinkedList<>();
            // Type 0 marks a form screen; the fresh list also drops anything collected before this
            // tag.
            screen.setType(0);

            // Aufbau Formular
            varResolve(attr);
            // nextText
            String nextText = (String) attr.get("nexttext");
            // A form without nexttext is rejected, since its continue button needs a label.
            if (nextText == null)
                throw new RuntimeException("FORM_TAG ATTRIBUTE_NEXTTEXT fehlt");
            continueButton = new ContinueButtonDialogScreenItem(talnolorContext.getContext());
            continueButton.setStringValue(DialogScreenItem.Attribute.Label, nextText);
            continueButton.setDrawableValue(DialogScreenItem.Attribute.Background, ContextCompat.getDrawable(talnolorContext.getContext(), R.drawable.haf_button_primaer));
            continueButton.setIntValue(DialogScreenItem.Attribute.TextColor, ContextCompat.getColor(talnolorContext.getContext(), R.color.haf_primary_text_invers));
            continueButton.setIntValue(DialogScreenItem.Attribute.Gravity, Gravity.CENTER_HORIZONTAL);

            // nextoption
            String np = (String) attr.get("nextoption");
            // nextOption is a field and is not reset here when the attribute is absent, so an
            // earlier value or the default stays in effect at /form.
            if (np != null)
                nextOption = np;

            // buttonvar
            String bv = (String) attr.get("buttonvar");
            // The button variable is stored on the screen because button tags read it back from
            // there as both their next key and their variable.
            if (bv != null)
                screen.setNextKey(bv);

        } else if (tag.equals("/form")) {
            // Formularende
            if (continueButton != null) {
                // continueButton is null here when the form contained at least one button tag, so
                // such forms get neither a continue button on the screen nor one in the list.
                screen.setContinueButton(continueButton);
                if ("top".equals(nextOption)) {
                    dialogItems.add(0, continueButton);
                }
                else {
                    dialogItems.add(continueButton);
                }
            }

            // Formular beenden
            if (nextOption.equals("bottom_focus")) {
                // Example: three text inputs with nextoption bottom_focus give a list of four with
                // the continue button last, and focus index 3 selects it; without a continue
                // button the index points at the last input instead.
                screen.setDialogScreenItems(dialogItems, dialogItems.size() - 1);
            }
            else {
                screen.setDialogScreenItems(dialogItems, 0);
            }

        } else if (tag.equals("textinput")) {
            // Hier Eingabefeld..
            varResolve(attr);
            String label = (String) attr.get("label");
            if (label == null)
                label = "";
            if (label.length() > longestLabel.length())
                longestLabel = label;

            // Every input element needs a variable name to store its result; a missing one aborts
            // parsing.
            String variable = (String) attr.get("variable");
            if (variable == null)
                throw new RuntimeException();

            // type
            String type = (String) attr.get("type");

            // preset
            String preset = (String) attr.get("preset");
            if (preset == null)
                preset = "";

            // maxlen
            String maxlen = (String) attr.get("maxlen");

            // type and maxlen are passed on as read and may be null, unlike label and preset,
            // which default to empty strings.
            TextInputDialogScreenItem dialogItem = new TextInputDialogScreenItem(talnolorContext.getContext());
            dialogItem.setStringValue(DialogScreenItem.Attribute.Label, label);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Variable, variable);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Type, type);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Preset, preset);
            dialogItem.setStringValue(DialogScreenItem.Attribute.MaxLength, maxlen);

            dialogItems.add(dialogItem);

        } else if (tag.equals("stationinput")) {
            // hier Eingabefeld Haltestelle..
            varResolve(attr);
            // label
            String label = (String) attr.get("label");
            if (label == null)
                label = "";
            if (label.length() > longestLabel.length())
                longestLabel = label;
            String variable = (String) attr.get("variable");
            if (variable == null)
                throw new RuntimeException();

            // varstatno
            String varstatno = (String) attr.get("varstatno");

            // reqdata
            String reqdata = (String) attr.get("reqdata");

            // preset
            String preset = (String) attr.get("preset");

            // Station, date and time inputs also receive the screen and the full context;
            // varstatno, reqdata and preset may be null here.
            StationInputDialogScreenItem dialogItem = new StationInputDialogScreenItem(talnolorContext.getContext(), screen, talnolorContext);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Label, label);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Variable, variable);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Preset, preset);
            dialogItem.setStringValue(DialogScreenItem.Attribute.VarStatNo, varstatno);
            dialogItem.setStringValue(DialogScreenItem.Attribute.ReqData, reqdata);

            dialogItems.add(dialogItem);

        } else if (tag.equals("dateinput")) {
            // hier Eingabefeld Datum
            varResolve(attr);
            // label
            String label = (String) attr.get("label");
            if (label == null)
                label = "";

            // Variable
            String variable = (String) attr.get("variable");
            if (variable == null)
                throw new RuntimeException();

            // preset
            String preset = (String) attr.get("preset");
            if (preset == null)
                preset = "";

            // earliest
            String earliest = (String) attr.get("earliest");
            if (earliest == null)
                earliest = "";

            // latest
            String latest = (String) attr.get("latest");
            if (latest == null)
                latest = "";

            // Missing earliest, latest or preset values become empty strings before they reach the
            // item.
            DateInputDialogScreenItem dialogItem = new DateInputDialogScreenItem(talnolorContext.getContext(), screen, talnolorContext);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Label, label);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Variable, variable);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Preset, preset);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Earliest, earliest);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Latest, latest);

            dialogItems.add(dialogItem);

        } else if (tag.equals("timeinput")) {
            // hier Eingabefeld Uhrzeit
            varResolve(attr);
            // label
            String label = (String) attr.get("label");
            if (label == null)
                label = "";

            // Variable
            String variable = (String) attr.get("variable");
            if (variable == null)
                throw new RuntimeException();

            // preset
            String preset = (String) attr.get("preset");
            if (preset == null)
                preset = "";

            // earliest
            String earliest = (String) attr.get("earliest");
            if (earliest == null)
                earliest = "";

            // latest
            String latest = (String) attr.get("latest");
            if (latest == null)
                latest = "";

            // Same attribute handling as dateinput, producing a time field.
            TimeInputDialogScreenItem dialogItem = new TimeInputDialogScreenItem(talnolorContext.getContext(), screen, talnolorContext);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Label, label);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Variable, variable);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Preset, preset);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Earliest, earliest);
            dialogItem.setStringValue(DialogScreenItem.Attribute.Latest, latest);

            dialogItems.add(dialogItem);

        } else if (tag.equals("button")) {
            DialogScreenItem button;
            // Buttons take their key from the enclosing form's buttonvar, so that attribute must
            // be set before the first button tag; otherwise parsing stops.
            if ((screen.getNextKey() == null) || (screen.getNextKey().length() == 0))
                throw new RuntimeException("Schlüssel für Buttons in Form fehlt");
            // value is read before varResolve runs, so the button's value is taken as written in
            // the XML, while label and sublabel below are resolved.
            String buttonValue = (String) attr.get("value");
            if (buttonValue == null)
                throw new RuntimeException();

            varResolve(attr);
            String label = (String) attr.get("label");
            if (label == null)
                label = "";
            String sublabel = (String) attr.get("sublabel");

            button = new ButtonDialogScreenItem(talnolorContext.getContext());
            button.setStringValue(DialogScreenItem.Attribute.Label, label);
            button.setStringValue(DialogScreenItem.Attribute.SubLabel, sublabel);
            // All buttons of one form share the same next key and variable and differ only in
            // their text value.
            button.setStringValue(DialogScreenItem.Attribute.NextKey, screen.getNextKey());
            button.setStringValue(DialogScreenItem.Attribute.Variable, screen.getNextKey());
            button.setDrawableValue(DialogScreenItem.Attribute.IconLeft, ContextCompat.getDrawable(talnolorContext.getContext(), de.talnolor.android.R.drawable.haf_ic_next));
            button.setDrawableValue(DialogScreenItem.Attribute.Background, ContextCompat.getDrawable(talnolorContext.getContext(), R.drawable.haf_selectable_item_background));
            button.setIntValue(DialogScreenItem.Attribute.TextColor, ContextCompat.getColor(talnolorContext.getContext(), R.color.haf_primary_text));
            button.setTextValue(buttonValue);

            dialogItems.add(button);
            // Clearing the continue button means /form adds none for this form.
            continueButton = null;

        } else if (tag.equals("radio") || tag.equals("checkbox")) {
            varResolve(attr);
            // Opening a group starts a new entry list whose first element is this header, with its
            // attributes already resolved.
            choiceEntries = new Vector();
            Vector<Object> e = new Vector<>(2);
            e.addElement(tag);
            e.addElement(attr);
            choiceEntries.addElement(e);

        } else if (tag.equals("item") || tag.equals("menuitem")) {
            // Items are stored with raw attributes; makeChoiceGroup resolves them later so that an
            // iterated template can be resolved once per iteration. choiceEntries is only created
            // by radio, checkbox or menu, so an item outside those tags meets a null list.
            Vector e = new Vector(2);
            e.addElement(tag);
            e.addElement(attr);
            choiceEntries.addElement(e);

        } else if (tag.equals("/radio") || tag.equals("/checkbox")) {
            // Clearing the entries afterwards keeps the next makeChoiceGroup call, such as the one
            // at /menu, from building this group again.
            makeChoiceGroup();
            choiceEntries = null;

        } else if (tag.equals("menu")) {
            // Menüanfang
            dialogItems = new LinkedList<>();
            // Type 1 marks a menu; its menuitem entries are collected like a choice group and
            // become menu items at /menu.
            screen.setType(1);

            // Aufbau Menü
            choiceEntries = new Vector();
            varResolve(attr);
            Vector e = new Vector();
            e.addElement(tag);
            e.addElement(attr);
            choiceEntries.addElement(e);
        } else if (tag.equals("content")) {
            // Inhaltelement für Menübildschirm
            DialogScreenItem contentItem = null;

            // Content comes from the element text after variable substitution; an empty result
            // creates no display item.
            String content = variables.resolve(value);
            if (!TextUtils.isEmpty(content)) {
                // Menübildschirm hat Anzeigeelement
                contentItem = new WebViewDialogScreenItem(talnolorContext.getContext(), screen);
                contentItem.setTextValue(content);
                // Inside an open form or menu the content item is added at its current position;
                // in a menu that places it above the menu items, which are only built at /menu.
                if (dialogItems != null)
                    dialogItems.add(contentItem);
            }
            // wenn nun Items ==Null, dann war Content ein erstes Element
            if (dialogItems == null) {
                // A content tag seen before any list exists makes a standalone content screen of
                // type 2 with its own continue or back button.
                dialogItems = new LinkedList<>();
                screen.setType(2);
            } else
                return false;

            // okoption is read as written, since this branch never calls varResolve; absent or
            // "show" gives a continue button, any other value a back button.
            String okoption = (String) attr.get("okoption");
            if (okoption != null)
                screen.setOkoption(okoption);
            // für Standard-Menüoptionen
            if ((okoption == null) || (okoption.equals("show"))) {
                // weiter-Button anzeigen
                continueButton = new ContinueButtonDialogScreenItem(talnolorContext.getContext());
                // The label comes from a string resource instead of an XML attribute.
                continueButton.setStringValue(DialogScreenItem.Attribute.Label, talnolorContext.getContext().getResources().getString(de.talnolor.common.R.string.haf_deprecated_cmd_continue));
                continueButton.setDrawableValue(DialogScreenItem.Attribute.Background, ContextCompat.getDrawable(talnolorContext.getContext(), R.drawable.haf_button_primaer));
                continueButton.setIntValue(DialogScreenItem.Attribute.TextColor, ContextCompat.getColor(talnolorContext.getContext(), R.color.haf_primary_text_invers));
                continueButton.setIntValue(DialogScreenItem.Attribute.Gravity, Gravity.CENTER_HORIZONTAL);

                screen.setContinueButton(continueButton);
                dialogItems.add(continueButton);
            } else {
                // Backbutton anzeigen
                DialogScreenItem dialogScreenItem = new ButtonDialogScreenItem(talnolorContext.getContext());
                dialogScreenItem.setStringValue(DialogScreenItem.Attribute.Label, talnolorContext.getContext().getResources().getString(de.talnolor.android.R.string.haf_back));
                dialogScreenItem.setDrawableValue(DialogScreenItem.Attribute.IconLeft, ContextCompat.getDrawable(talnolorContext.getContext(), de.talnolor.android.R.drawable.haf_ic_previous));
                dialogScreenItem.setDrawableValue(DialogScreenItem.Attribute.Background, ContextCompat.getDrawable(talnolorContext.getContext(), R.drawable.haf_selectable_item_background));

                // The back button gets no variable or next key here and is not registered as the
                // continue button.
                dialogItems.add(dialogScreenItem);
            }
            // Inhaltelement ganz unten anzeigen
            // falls gesetzt
            if (contentItem != null)
                dialogItems.add(contentItem);
            screen.setDialogScreenItems(dialogItems, 0);

        } else if (tag.equals("/menu")) {
            // Builds the menu items from the collected menuitem entries before the list is handed
            // to the screen.
            makeChoiceGroup();
            choiceEntries = null;
            // Menübildschirm beenden
            screen.setDialogScreenItems(dialogItems, 0);
        } else if (tag.equals("webview")) {
            // Menübildschirm mit Webview
            varResolve(attr);
            // Type 3; url, endurl and urlvar are all required.
            screen.setType(3);
            // url
            String url = (String) attr.get("url");
            if (url == null)
                throw new RuntimeException();

            // endurl
            String endurl = (String) attr.get("endurl");
            if (endurl == null)
                throw new RuntimeException();

            // urlvar
            String urlvar = (String) attr.get("urlvar");
            if (urlvar == null)
                throw new RuntimeException();

            // Menübildschirm hat Webviewelement
            WebViewDialogScreenItem wView = new WebViewDialogScreenItem(talnolorContext.getContext(), screen);
            wView.setStringValue(DialogScreenItem.Attribute.Url, url);
            wView.setStringValue(DialogScreenItem.Attribute.EndUrl, endurl);
            wView.setStringValue(DialogScreenItem.Attribute.Variable, urlvar);
            // A webview may be the only element, so the list is created when no form or menu did
            // so.
            if (dialogItems == null)
                dialogItems = new LinkedList<>();
            dialogItems.add(wView);
            screen.setDialogScreenItems(dialogItems, 0);

        }
        return false;
    }

    @Override
    public void parserStart() {
    }

    @Override
    public void parserEnd() {
    }

    /**
     * Turns the collected entries into dialog items appended to dialogItems. It first expands and
     * resolves the item entries, then builds either one dropdown or an optional label followed by
     * one item per entry. The header at index 0 supplies label, variable, preset and the
     * choicebox, iterate and iterateindex settings for the whole group. It does nothing when no
     * group is open.
     */
    public void makeChoiceGroup() {
        int i;
        if (choiceEntries != null) {
            // The header's tag decides the item kind: checkbox, radio or menu.
            String type = (String) ((Vector) choiceEntries.elementAt(0)).elementAt(0);

            // gemeinsame Attribute von radio und item holen
            Hashtable choiceAttr = (Hashtable) ((Vector) choiceEntries.elementAt(0)).elementAt(1);
            // label
            String choiceLabel = (String) choiceAttr.get("label");
            if (choiceLabel == null)
                choiceLabel = "";

            // variable
            String choiceVar = (String) choiceAttr.get("variable");
            // The group must name the variable that receives the selection.
            if (choiceVar == null)
                throw new RuntimeException();

            // preset
            String choicePreset = (String) choiceAttr.get("preset");
            if (choicePreset == null)
                choicePreset = "";

            // choicebox
            String choicebox = (String) choiceAttr.get("choicebox");
            boolean choiceAsDropdown = false;
            // Only "1" or "true" switch to a dropdown; any other value keeps the list form.
            if (choicebox != null) {
                if (choicebox.equals("1") || choicebox.equals("true")) {
                    choiceAsDropdown = true;
                }
            }

            // Choice-Elemente erweitern
            // Iteratoren in Entries ersetzen
            int iterateIndex = 0;
            // A missing or non-numeric iterateindex makes parseInt throw, which leaves the index
            // at 0, the first item.
            try {
                iterateIndex = Integer.parseInt((String) choiceAttr.get("iterateindex"));
            } catch (Exception e) {
            } // falls keines angegeben, wird es 0
            // iterate names a variable; the item at position iterateindex, counting items from 0,
            // acts as a template that is repeated once each for iterate, iterate#2, iterate#3 and
            // so on while that variable exists.
            String iterate = (String) choiceAttr.get("iterate");
            i = 0;
            // i runs over the item entries 1 to size-1 and is incremented at the top, so the list
            // may grow or shrink inside the body. Example: entries header, A, T, B with
            // iterateindex 1 and variables x and x#2 set: A is resolved at i=1, T is replaced by
            // two copies at i=2 leaving i=4, the step back makes it 3, and the next pass resolves
            // B at i=4.
            while (i < choiceEntries.size() - 1) {
                i++;
                // Infos über Iteratoren
                if ((iterate != null) && (iterateIndex == (i - 1))) {
                    // Eintrag holen
                    Vector firstEntry = (Vector) choiceEntries.elementAt(i);

                    // aktuelle Iteration löschen
                    choiceEntries.removeElementAt(i);

                    // If the first variable is missing, the template is removed and nothing is
                    // inserted in its place.
                    int iteratorNo = 1;
                    String currentIterator = iterate;
                    // Each pass sets the current iterator in the variable store so the resolve
                    // calls below run with it, then builds a copy of the template with every
                    // attribute resolved; the template's own Hashtable stays raw for the next
                    // pass.
                    while (variables.retrieve(currentIterator) != null) {
                        // foo#3 u.s.w. bis leer
                        variables.setIterator(currentIterator);

                        // entsprechend viele Iterationen einsetzen
                        Vector patchEntry = new Vector();
                        patchEntry.addElement(firstEntry.elementAt(0));

                        // Attribute anpassen
                        Hashtable resolvedAttr = new Hashtable();

                        for (Enumeration e = ((Hashtable) firstEntry.elementAt(1)).keys(); e.hasMoreElements(); ) {
                            String key = (String) e.nextElement();
                            String attrValue = (String) ((Hashtable) firstEntry.elementAt(1)).get(key);
                            resolvedAttr.put(key, variables.resolve(attrValue));
                        }
                        patchEntry.addElement(resolvedAttr);
                        // Copies are inserted where the template stood, in iteration order, and i
                        // moves past each one.
                        choiceEntries.insertElementAt(patchEntry, i);
                        i++;
                        iteratorNo++;
                        currentIterator = iterate + "#" + iteratorNo;
                    }
                    // The iterator is cleared so later resolves run without it.
                    variables.setIterator(null);
                    // i already points at the next entry; step back so the outer increment
                    // visits it, and expand the template only once.
                    i--;
                    iterate = null;
                } else {
                    // Iterator-Parameter werden wie normale resolved
                    Hashtable entryAttr = (Hashtable) ((Vector) choiceEntries.elementAt(i)).elementAt(1);
                    // Variableninhalte extrahieren
                    varResolve(entryAttr);
                }
            }

            // in radiobuttons oder choicebox umwandeln
            if (choiceAsDropdown) {
                // Als Choicebox
                String[] choices = new String[choiceEntries.size() - 1];
                // One slot per item entry, skipping the header; each item needs both value and
                // label. This branch does not look at the group type.
                String[] values = new String[choiceEntries.size() - 1];
                // from item and value pairs...
                for (i = 0; i < choiceEntries.size() - 1; i++) {
                    // item
                    Hashtable choiceitem = (Hashtable) ((Vector) choiceEntries.elementAt(i + 1)).elementAt(1);

                    String optionValue = (String) choiceitem.get("value");
                    if (optionValue == null)
                        throw new RuntimeException();
                    String optionLabel = (String) choiceitem.get("label");
                    if (optionLabel == null)
                        throw new RuntimeException();

                    choices[i] = optionLabel;
                    values[i] = optionValue;
                }

                // A group with no items, for example an iteration that found no variables, adds no
                // dropdown.
                if (choices.length != 0) {
                    ChoiceBoxDialogScreenItem choiceBoxItem = new ChoiceBoxDialogScreenItem(talnolorContext.getContext());
                    choiceBoxItem.setStringValue(DialogScreenItem.Attribute.Label, choiceLabel);
                    choiceBoxItem.setStringValue(DialogScreenItem.Attribute.Variable, choiceVar);
                    choiceBoxItem.setStringValue(DialogScreenItem.Attribute.Preset, choicePreset);
                    choiceBoxItem.setChoices(choices, values);

                    dialogItems.add(choiceBoxItem);
                }
            } else {
                // Als wechselseitige Auswahl
                // label?
                if ((choiceLabel.length() != 0) && (choiceEntries.size() - 1 != 0)) {
                    // The group label becomes a separate text item above the options, only when it
                    // is non-empty and at least one item exists.
                    TextViewDialogScreenItem textViewItem;
                    // Selectionlabel einsetzen
                    textViewItem = new TextViewDialogScreenItem(talnolorContext.getContext());
                    textViewItem.setStringValue(DialogScreenItem.Attribute.Label, choiceLabel);

                    dialogItems.add(textViewItem);
                }

                // jedes Element
                Vector radioVector = new Vector();
                // Every radio item of this group receives this one list.
                LinkedList<RadioDialogScreenItem> radios = new LinkedList<>();
                for (i = 0; i < choiceEntries.size() - 1; i++) {
                    DialogScreenItem newRadioItem = null;

                    // item
                    Hashtable choiceitem = (Hashtable) ((Vector) choiceEntries.elementAt(i + 1)).elementAt(1);

                    // TODO Attribute als Array?
                    // value
                    String optionValue = (String) choiceitem.get("value");
                    if (optionValue == null)
                        throw new RuntimeException();

                    // label
                    String optionLabel = (String) choiceitem.get("label");
                    if (optionLabel == null)
                        throw new RuntimeException();

                    // sublabel
                    String optionSublabel = (String) choiceitem.get("sublabel");

                    // The group type selects the item class; a header type other than these three
                    // adds nothing for the entry.
                    if (type.equals("checkbox")) {
                        // selected
                        String selected = (String) choiceitem.get("selected");

                        // A checkbox starts selected when its selected attribute is present and
                        // not "0"; it gets no preset.
                        newRadioItem = new CheckDialogScreenItem(talnolorContext.getContext());
                        newRadioItem.setStringValue(DialogScreenItem.Attribute.Label, optionLabel);
                        newRadioItem.setStringValue(DialogScreenItem.Attribute.Variable, choiceVar);
                        newRadioItem.setTextValue(optionValue);
                        ((CheckDialogScreenItem) newRadioItem).setSelected(selected != null && !selected.equals("0"));
                        dialogItems.add(newRadioItem);
                    } else if (type.equals("radio")) {
                        RadioDialogScreenItem radioItem = new RadioDialogScreenItem(talnolorContext.getContext(), radios);
                        radioItem.setStringValue(DialogScreenItem.Attribute.Label, optionLabel);
                        radioItem.setStringValue(DialogScreenItem.Attribute.Variable, choiceVar);
                        // Each radio receives the group preset.
                        radioItem.setStringValue(DialogScreenItem.Attribute.Preset, choicePreset);
                        radioItem.setTextValue(optionValue);
                        newRadioItem = radioItem;
                        dialogItems.add(newRadioItem);
                    } else if (type.equals("menu")) {
                        // Menu entries carry their sublabel and a next icon, and write their value
                        // into the group variable.
                        newRadioItem = new MenuItemDialogScreenItem(talnolorContext.getContext());
                        newRadioItem.setStringValue(DialogScreenItem.Attribute.Label, optionLabel);
                        newRadioItem.setStringValue(DialogScreenItem.Attribute.SubLabel, optionSublabel);
                        newRadioItem.setDrawableValue(DialogScreenItem.Attribute.IconLeft, ContextCompat.getDrawable(talnolorContext.getContext(), de.talnolor.android.R.drawable.haf_ic_next));

                        newRadioItem.setStringValue(DialogScreenItem.Attribute.Variable, choiceVar);
                        newRadioItem.setTextValue(optionValue);
                        dialogItems.add(newRadioItem);

                    }

                }

            }

        }
    }

    // Methode, um alle String Attribute mit Variableninhalt zu resolven
    public void varResolve(Hashtable attr) {
        // Variableninhalte extrahieren
        for (Enumeration e = attr.keys(); e.hasMoreElements(); ) {
            // Values are replaced in place under their existing keys, so callers that read attr
            // afterwards, and any Vector holding the same Hashtable, see the resolved text.
            String name = (String) e.nextElement();
            String value = (String) attr.get(name);
            attr.put(name, variables.resolve(value));
        }
    }

}
