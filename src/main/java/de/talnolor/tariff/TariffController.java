/*
 * Turns tariff data from a connection into view models: tariff lists grouped by category, info box
 * groups, and single tariff definitions with their external links and price info. The static
 * builders walk a Tariff from categories to products to tickets. They make one TariffDefinition
 * per ticket, collect the definitions per category into a TariffGroup, and wrap the groups with
 * messages, flags and edge links in a TariffList. Info boxes get their own list, built the same
 * way from their categories. The instance methods delegate to the shared TariffConverter. Each
 * nested class is Parcelable and writes its fields in a fixed order that its Parcel constructor
 * reads back in the same order, with messages and categories stored as strings through
 * TariffSerializer.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.common.R;
import de.talnolor.data.ExternalLink;
import de.talnolor.data.LinkType;
import de.talnolor.data.Message;
import de.talnolor.data.TariffData;
import de.talnolor.data.TariffFareSet;
import de.talnolor.data.TariffPrice;
import de.talnolor.utils.TariffUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ChildItem;
import unnamed.Connection;
import unnamed.ConnectionContext;
import unnamed.LinkInfo;
import unnamed.MessageContainer;
import unnamed.PriceInfo;
import unnamed.Tariff;
import unnamed.TariffCategory;
import unnamed.TariffInfoBox;
import unnamed.TariffInfoBoxGroup;
import unnamed.TariffLinkData;
import unnamed.TariffProduct;
import unnamed.TariffSerializer;
import unnamed.TariffTicket;

/**
 * Converts tariff data into links, tariff definitions, tariff lists and info box definitions.
 */
public class TariffController {

    /**
     * The tariff list of the given tariff data (see {@link TariffConverter#buildTariffResult}); with
     * showKinds the tickets not meant for the overview are left out.
     */
    public de.talnolor.tariff.TariffList getTariffList(Context ctx, TalnolorViewNavigation navigation, TariffData tariffData, boolean showKinds, String reconstructionKey) {
        // Only ctx, tariffData and showKinds reach the converter, and null is given as its last
        // argument, so the result depends on nothing else passed here.
        return TariffConverter.INSTANCE.buildTariffResult(ctx, tariffData, showKinds, null);
    }

    /**
     * The info box groups of the given tariff data for the connection.
     */
    public List<de.talnolor.tariff.TariffInfoBoxGroupDefinition> getTariffInfoBoxGroups(Context ctx, TalnolorViewNavigation navigation, TariffData tariffData, de.talnolor.data.Connection connection) {
        // The converter builds the sections from the tariff data and the connection alone.
        return TariffConverter.INSTANCE.buildSections(ctx, tariffData, connection);
    }

    /**
     * The tariff groups of an info box's fare sets.
     */
    public List<de.talnolor.tariff.TariffGroup> getTariffListForTariffInfo(Context ctx, TalnolorViewNavigation navigation, TariffData tariffData, Collection<TariffFareSet> fareSets) {
        // The converter returns a wrapper, and only its tariff groups are handed back to the
        // caller.
        return TariffConverter.INSTANCE.buildTariffGroups(ctx, tariffData, fareSets, null).getTariffGroups();
    }

    /**
     * Instantiates an ExternalLink class from the given link data and attaches the according tariff definition to it.
     *
     * @param ctx         maybe an Activity or just a Context to retrieve the needed String resource
     * @param link        the tariff link data.
     * @param tariff      the tariff associated with the given link.
     * @param theSelected a connection related to the given link.
     * @return the created ExternalLink instance, or null if the link data is missing or not linkable.
     */
    public static ExternalLink createTariffLink(Context ctx, TariffLinkData link, Tariff tariff, Connection theSelected) {
        // Stays null unless every guard on the next line holds, so callers get null for missing
        // link data, missing link info, a missing type, or a type that TariffLinks does not treat
        // as linkable.
        ExternalLink externalLink = null;

        if (link != null && link.getLinkInfo() != null && link.getLinkInfo().getType() != null && TariffLinks.isLinkable(link.getLinkInfo().getType())) {
            externalLink = TariffLinks.createLink(ctx, link, tariff);

            // The tariff builds price info only for link types that TariffLinks marks as needing
            // it, from the created link's content and type; for all other types the value is null.
            PriceInfo priceInfo = TariffLinks
                    .needsPriceInfo(link.getLinkInfo().getType()) ? tariff.createPriceInfo(externalLink.getContent(), externalLink.getType()) : null;
            // The connection's reconstruction key is kept only for a TARIFF_WITH_WEB link with a
            // connection given; every other case stores null.
            String tariffWithWebReconstructionKey = externalLink.getType().equals(LinkType.TARIFF_WITH_WEB) && theSelected != null ? theSelected.getReconstructionKey() : null;
            LinkInfo linkInfo = link.getLinkInfo();
            // For TARIFF_XBOOK links the definition is the tariff's first product of its first
            // category, which can be null when there is none. For other types a bare definition
            // holds only the link, the price info and the key.
            TariffDefinition tariffDefinition = linkInfo != null && LinkType.TARIFF_XBOOK.equals(linkInfo.getType()) ? createFirstDefinition(
                    ctx, tariff) : new TariffDefinition(externalLink, priceInfo, tariffWithWebReconstructionKey);
            // The non-XBOOK constructor already points the link back at its definition, so this
            // call matters mainly for the XBOOK case: there the first definition was built around
            // its own fresh empty link, and this link would otherwise have no definition.
            externalLink.setTariffDefinition(tariffDefinition);
            // The connection is attached without a context; createConnectionLink sets it again
            // with one.
            externalLink.setConnection(theSelected, null);
        }

        return externalLink;
    }

    /**
     * @return the tariff link of the given connection, or null if the connection has no tariff.
     */
    public static ExternalLink createConnectionLink(Context ctx, Connection theSelected, ConnectionContext tCtx) {
        // theSelected is dereferenced at once, so it must not be null.
        final Tariff tariff = theSelected.getTariff();
        if (tariff != null) {
            // The tariff's own link data is used, and the same connection serves both as the
            // link's connection and as the source of a TARIFF_WITH_WEB reconstruction key.
            final ExternalLink link = createTariffLink(ctx, tariff.getLinkData(), tariff, theSelected);
            if (link != null) {
                // Replaces the connection that createTariffLink attached with a null context, now
                // passing the real connection context.
                link.setConnection(theSelected, tCtx);
            }
            return link;
        }
        return null;
    }

    /**
     * Creates a definition from the first product of the first category, or null if there is none.
     */
    public static TariffDefinition createFirstDefinition(Context ctx, Tariff tariff) {
        // Only the first category and its first product are looked at. If the first category has
        // no products, null is returned even when later categories have some.
        Iterator<? extends TariffCategory> itCat = tariff.getCategories().iterator();
        if (itCat.hasNext()) {
            TariffCategory category = itCat.next();
            Iterator<TariffProduct> itProduct = category.getProducts().iterator();
            if (itProduct.hasNext()) {
                TariffProduct product = itProduct.next();
                // A non-negative product sort order overrides the category's. Example: category
                // order 3 with product order 0 gives 0; with product order -1 it gives 3.
                Integer sortOrder = category.getSortOrder();
                if (product.getSortOrder() >= 0) {
                    sortOrder = product.getSortOrder();
                }

                // Uses the eight-argument constructor, so the definition gets a new empty
                // ExternalLink and a null button text; price and currency code are null when the
                // product has no money.
                TariffDefinition definition = new TariffDefinition(product.getName(),
                        product.getDescription(),
                        product.getCode(),
                        TariffUtils.getCurrencyString(ctx, product.getMoney()),
                        product.getMoney() != null ? product.getMoney().getPrice() : null,
                        product.getMoney() != null ? product.getMoney().getCurrencyCode() : null,
                        product.getDetails(),
                        null);
                definition.setSortOrder(sortOrder);
                return definition;
            }
        }
        return null;
    }

    /**
     * Builds one group definition per info box group, each with a fresh message list and one info
     * box definition per box. A null tariff gives an empty list. A non-null tariff needs a
     * non-null connection, because the connection's sections and its tariff are read for every
     * box.
     */
    public static List<TariffInfoBoxGroupDefinition> createInfoBoxGroups(final Context ctx, final Tariff tariff, final Connection connection) {

        List<TariffInfoBoxGroupDefinition> result = new ArrayList<>();

        if (tariff != null) {
            for (TariffInfoBoxGroup group : tariff.getInfoBoxGroups()) {

                TariffInfoBoxGroupDefinition definition = new TariffInfoBoxGroupDefinition();
                definition.setTitle(group.getTitle());

                // The group's messages are gathered by index into a new list, which then becomes
                // the definition's message list.
                List<Message> groupMessages = new ArrayList<>();
                for (int i = 0; i < group.getMessageCount(); i++) {
                    groupMessages.add(group.getMessage(i));
                }
                definition.setMessages(groupMessages);

                List<TariffInfoBoxDefinition> infoBoxDefinitions = new ArrayList<>();
                for (TariffInfoBox infobox : group.getInfoBoxes()) {

                    List<Message> infoMessages = new ArrayList<>();
                    for (int i = 0; i < infobox.getMessageCount(); i++) {
                        infoMessages.add(infobox.getMessage(i));
                    }

                    // Price, currency and currency code of the box are derived from its money
                    // inside the info box constructor.
                    TariffInfoBoxDefinition infoBoxDefinition = new TariffInfoBoxDefinition(ctx,
                            infobox.getName(),
                            infobox.getLabel(),
                            infobox.getPeriod(),
                            infobox.getMoney(),
                            infobox.getTicketType(),
                            infoMessages);

                    //Convert price data of the current infobox to stations of the 'from' and 'to' legs
                    boolean useStationIdx = infobox.getFromSectionIndex() > -1
                            && infobox.getFromSectionIndex() < connection.getSectionCount()
                            && infobox.getToSectionIndex() > -1
                            && infobox.getToSectionIndex() < connection.getSectionCount();


                    // Locations are set only when both section indexes lie in 0 to sectionCount-1.
                    // Example: with 3 sections, from 0 and to 2 take the departure of section 0
                    // and the arrival of section 2, while an index of -1 or 3 leaves both
                    // locations null.
                    if (useStationIdx) {
                        String fromStation = connection.getSection(infobox.getFromSectionIndex()).getDeparture().getLocation().toString();
                        String toStation = connection.getSection(infobox.getToSectionIndex()).getArrival().getLocation().toString();
                        infoBoxDefinition.setFromLocation(fromStation);
                        infoBoxDefinition.setToLocation(toStation);
                    }

                    //Create the tariff link object associated with the infobox
                    ExternalLink link = createTariffLink(ctx, infobox.getLinkData(), tariff, connection);
                    // The link comes from the box's own link data and is null when that data is
                    // missing or not linkable.
                    infoBoxDefinition.setLink(link);
                    infoBoxDefinition.setGroups(infobox.getCategories());
                    // The box's categories are turned into a tariff list with the connection's
                    // tariff, not the tariff parameter, so its links and price info come from
                    // connection.getTariff().
                    infoBoxDefinition.setTariffList(createTariffListFromGroups(ctx, connection.getTariff(), infoBoxDefinition.getGroups(), connection));

                    infoBoxDefinitions.add(infoBoxDefinition);
                }
                definition.setInfoBoxes(infoBoxDefinitions);

                result.add(definition);
            }
        }
        return result;
    }

    /**
     * Instantiates an TariffList class from the given Tariff, creates its ExternalLink objects and
     * associates them with price information.
     *
     * @param ctx       maybe an Activity or just a Context to retrieve the needed String resource
     * @param tariff    the tariff from the interface contains a list of categories and products.
     * @param showKinds if set, tickets that are not primary are left out of the list.
     * @return the created TariffList instance.
     */
    public static TariffList createTariffList(Context ctx, Tariff tariff, boolean showKinds, Connection theSelected) {
        // Receives one TariffGroup per category that keeps at least one definition after
        // filtering.
        List<TariffGroup> groups = new ArrayList<>();
        // Becomes true as soon as any primary ticket is met.
        boolean showTariffInfo = false;
        // Becomes true as soon as any non-primary ticket is met, even when showKinds then leaves
        // that ticket out.
        boolean showTicketInfo = false;
        // Any ticket clears this, including a skipped non-primary one, so it stays true only when
        // there are no tickets at all or the tariff is null.
        boolean noTickets = true;

        if (tariff != null) {
            for (TariffCategory category : tariff.getCategories()) {

                List<TariffDefinition> defs = new ArrayList<>();

                for (TariffProduct product : category.getProducts()) {

                    // Same rule as in createFirstDefinition: a non-negative product order wins,
                    // otherwise the category order is used for every ticket of the product.
                    Integer sortOrder = category.getSortOrder();
                    if (product.getSortOrder() >= 0) {
                        sortOrder = product.getSortOrder();
                    }

                    for (TariffTicket ticket : product.getTickets()) {
                        // Example: with showKinds set, a product with one primary and one
                        // non-primary ticket gives one definition, yet both showTicketInfo and
                        // showTariffInfo end up true.
                        if (!ticket.isPrimary()) {
                            showTicketInfo = true;
                            // Non-primary tickets are left out if showKinds is set
                            if (showKinds) {
                                noTickets = false;
                                continue;
                            }
                        } else {
                            showTariffInfo = true;
                        }

                        // The product code is passed as the definition's code, and the product's
                        // message list is attached to every ticket's definition of that product.
                        TariffDefinition def = createTariffDefinition(ctx, tariff, ticket, theSelected, product.getCode()).setMessages(product.getMessages());
                        def.setSortOrder(sortOrder);
                        // The info link is built from the product's data, so each ticket of a
                        // product gets its own info link object created from the same data, with
                        // no linkable check.
                        TariffLinkData infoData = product.getLinkData();
                        if (infoData != null && infoData.getLinkInfo() != null) {
                            ExternalLink infoLink = TariffLinks.createLink(ctx, infoData, tariff);
                            // The info link gets the connection without a context, matching the
                            // ticket links.
                            infoLink.setConnection(theSelected, null);
                            def.setInfoLink(infoLink);
                        }
                        defs.add(def);
                        noTickets = false;
                    }
                }
                String name = category.getName();
                String desc = category.getDescription();
                // A category whose tickets were all skipped, or which has none, produces no group.
                if (!defs.isEmpty()) {
                    groups.add(new TariffGroup(name, desc, defs, category.getNote(), category.getMessages()));
                }
            }
        }

        // For a null tariff these defaults remain: an empty message list and no edge links.
        List<Message> messages = new ArrayList<>();
        ExternalLink legBottomLink = null;
        ExternalLink legLeftLink = null;
        ExternalLink legRightLink = null;
        ExternalLink legTopLink = null;

        if (tariff != null) {
            // Each of the four edge links goes through createTariffLink, so missing or unlinkable
            // data gives null for that side only.
            legTopLink = createTariffLink(ctx, tariff.getTopLinkData(), tariff, theSelected);
            legBottomLink = createTariffLink(ctx, tariff.getBottomLinkData(), tariff, theSelected);
            legLeftLink = createTariffLink(ctx, tariff.getLeftLinkData(), tariff, theSelected);
            legRightLink = createTariffLink(ctx, tariff.getRightLinkData(), tariff, theSelected);
            messages = tariff.getMessages();
        }

        // The no-tariff note is shown only when no ticket was seen and the config flag
        // DETAILS_TARIFF_NOTE_NO_TARIFF is true; the flag defaults to false.
        boolean showNoTariffNote = noTickets && MainConfig.getInstance().getBoolean("DETAILS_TARIFF_NOTE_NO_TARIFF", false);

        // The constructor takes the ticket-info flag before the tariff-info flag, and its
        // noTicketInfo parameter receives the no-tariff note flag.
        return new TariffList(groups, messages, showTicketInfo, showTariffInfo, showNoTariffNote, legTopLink, legBottomLink, legLeftLink, legRightLink);
    }

    /**
     * Like createTariffList, but over a given category collection. It has no primary-ticket
     * filtering and no info flags, and it keeps only a top link. Both tariff and groups are
     * dereferenced, so neither may be null. Info links made here get no connection.
     */
    public static TariffList createTariffListFromGroups(final Context ctx, final Tariff tariff, final Collection<TariffCategory> groups, Connection theSelected) {
        List<TariffGroup> resultGroups = new ArrayList<>();

        for (TariffCategory category : groups) {

            List<TariffDefinition> defs = new ArrayList<>();

            for (TariffProduct product : category.getProducts()) {

                Integer sortOrder = category.getSortOrder();
                if (product.getSortOrder() >= 0) {
                    sortOrder = product.getSortOrder();
                }

                // Every ticket is kept here, primary or not.
                for (TariffTicket ticket : product.getTickets()) {

                    TariffDefinition def = createTariffDefinition(ctx, tariff, ticket, theSelected, product.getCode()).setMessages(product.getMessages());
                    def.setSortOrder(sortOrder);

                    TariffLinkData infoData = product.getLinkData();
                    if (infoData != null && infoData.getLinkInfo() != null) {
                        ExternalLink infoLink = TariffLinks.createLink(ctx, infoData, tariff);
                        def.setInfoLink(infoLink);
                    }

                    defs.add(def);
                }
            }
            String name = category.getName();
            String desc = category.getDescription();
            if (!defs.isEmpty()) {
                resultGroups.add(new TariffGroup(name, desc, defs, category.getNote(), category.getMessages()));
            }
        }

        // The top link is created with a null tariff and skips the linkable check that
        // createTariffLink applies.
        ExternalLink legTopLink = tariff.getTopLinkData() != null ? TariffLinks.createLink(ctx, tariff.getTopLinkData(), null) : null;
        // The three-argument constructor leaves all three flags false and the bottom, left and
        // right links null.
        return new TariffList(resultGroups, tariff.getMessages(), legTopLink);
    }

    /**
     * Instantiates an TariffDefinition class from the given ticket, creates its ExternalLink object and
     * associates it with price information.
     *
     * @return the created TariffDefinition instance.
     */
    public static TariffDefinition createTariffDefinition(Context ctx, Tariff tariff, TariffTicket ticket, Connection theSelected, String product) {
        // Read first, then kept only when the ticket's link turns out to be TARIFF_WITH_WEB.
        String tariffWithWebReconstructionKey = theSelected != null ? theSelected.getReconstructionKey() : null;
        String name = ticket.getTitle();
        String description = ticket.getDescription();
        TariffPrice money = ticket.getMoney();
        String tariffPrice = TariffUtils.getCurrencyString(ctx, money);
        String details = ticket.getDetails();
        String buttonText = ticket.getButtonText();
        boolean defaultSelection = false;
        // A missing button text marks the definition as default-selected and falls back to the
        // haf_ticket_buy string resource. An explicit button text, even an empty one, leaves it
        // unselected.
        if (buttonText == null) {
            defaultSelection = true;
            buttonText = ctx.getString(R.string.haf_ticket_buy);
        }
        // There is no linkable check here: the ticket's link data goes straight to
        // TariffLinks.createLink, and the result is dereferenced at once, so it must not be null.
        ExternalLink tariffLink = TariffLinks.createLink(ctx, ticket.getLinkData(), tariff);
        tariffLink.setConnection(theSelected, null);
        tariffWithWebReconstructionKey = tariffLink.getType().equals(LinkType.TARIFF_WITH_WEB) ? tariffWithWebReconstructionKey : null;
        // Price info follows the same rule as in createTariffLink: it is built only for link types
        // that need it, from the link's content and type.
        PriceInfo priceInfo = TariffLinks
                .needsPriceInfo(tariffLink.getType()) ? tariff.createPriceInfo(tariffLink.getContent(), tariffLink.getType()) : null;
        // The eleven-argument constructor also points tariffLink back at this new definition.
        TariffDefinition definition = new TariffDefinition(name, description, product, tariffPrice,
                money != null ? money.getPrice() : null, money != null ? money.getCurrencyCode() : null, details, buttonText, tariffLink, priceInfo,
                tariffWithWebReconstructionKey);
        definition.setDefaultSelected(defaultSelection);

        // Extras are replaced only when the ticket has some; otherwise the definition keeps its
        // own empty map.
        if (ticket.getExtras() != null) {
            definition.setExtras(ticket.getExtras());
        }

        return definition;
    }

    /**
     * Can be used to display a pricelist per group
     *
     */
    public static class TariffInfoBoxGroupDefinition implements MessageContainer, Parcelable {

        /**
         * Starts empty so the message accessors work before setMessages. setMessages replaces the
         * reference, so the list passed there is used directly and must not be null.
         */
        public List<Message> messages = new ArrayList<>();
        public String title;
        /**
         * Null until setInfoBoxes, and getChildren returns it unchanged, including null.
         */
        public List<TariffInfoBoxDefinition> infoBoxes;

        public void setTitle(String title) {
            this.title = title;
        }

        public TariffInfoBoxGroupDefinition setMessages(List<Message> messages) {
            this.messages = messages;
            return this;
        }

        public void setInfoBoxes(List<TariffInfoBoxDefinition> infoBoxes) {
            this.infoBoxes = infoBoxes;
        }

        @Override
        public Message getMessage(int i) {
            return messages.get(i);
        }

        @Override
        public int getMessageCount() {
            return messages.size();
        }

        public String getTitle() {
            return title;
        }

        @Override
        public List<? extends ChildItem> getChildren() {
            return infoBoxes;
        }

        public List<TariffInfoBoxDefinition> getInfoBoxes() {
            return infoBoxes;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order of title, info boxes, then encoded messages must match the read
            // order in the Parcel constructor.
            dest.writeString(title);
            dest.writeList(infoBoxes);
            List<String> data = new ArrayList<>();
            for (Message msg : messages) {
                // Messages are written as strings produced by the TariffSerializer mapper rather
                // than as Parcelables; the reader decodes them with the same mapper.
                data.add(TariffSerializer.getMapper().encode(msg, Message.class));
            }
            dest.writeList(data);
        }

        public static final Parcelable.Creator<TariffInfoBoxGroupDefinition> CREATOR = new Parcelable.Creator<TariffInfoBoxGroupDefinition>() {
            @Override
            public TariffInfoBoxGroupDefinition createFromParcel(Parcel in) {
                return new TariffInfoBoxGroupDefinition(in);
            }

            @Override
            public TariffInfoBoxGroupDefinition[] newArray(int size) {
                return new TariffInfoBoxGroupDefinition[size];
            }
        };

        public TariffInfoBoxGroupDefinition() {

        }

        public TariffInfoBoxGroupDefinition(Parcel in) {
            title = in.readString();
            // The info boxes are read with TariffInfoBoxDefinition's class loader so that its
            // CREATOR can be found.
            infoBoxes = in.readArrayList(TariffInfoBoxDefinition.class.getClassLoader());
            messages = new ArrayList<>();
            // Entries that are not strings are skipped, so only decoded strings become messages.
            for (Object obj : in.readArrayList(String.class.getClassLoader())) {
                if (obj instanceof String) {
                    messages.add(TariffSerializer.getMapper().decode((String) obj, Message.class));
                }
            }
        }
    }

    public static class TariffInfoBoxDefinition implements MessageContainer, Parcelable {

        /**
         * Set once by each constructor: the no-argument one gives an empty list, and the main one
         * keeps the list it is given.
         */
        public final List<Message> messages;
        public String name;
        public String label;
        public String fromLocation;
        public String toLocation;
        public String period;
        /**
         * Starts as an empty string so getDisplayText has a value to test; the main constructor
         * and the Parcel constructor overwrite it.
         */
        public String currency = "";
        public String price;
        public String currencyCode;
        public String ticketType;
        public TariffList tariffList;
        public ExternalLink link;
        /**
         * Must be non-null before parcelling, since writeToParcel iterates it; the no-argument
         * constructor leaves it null.
         */
        public Collection<TariffCategory> groups;

        public String getPeriod() {
            return period;
        }

        public TariffList getTariffList() {
            return tariffList;
        }

        public Collection<TariffCategory> getGroups() {
            return groups;
        }

        public String getFromLocation() {
            return fromLocation;
        }

        /**
         * Joins the parts that are present. Example: price "12.50", currency "€" and code "EUR"
         * give "12.50 €, EUR"; a price alone gives "12.50 " with a trailing space; nothing gives
         * "".
         */
        public String getDisplayText() {
            String result = "";
            if (price != null) {
                result += price + " ";
            }
            if (!currency.isEmpty()) {
                result += currency;
            }
            if (currencyCode != null && !currencyCode.isEmpty()) {
                result += ", " + currencyCode;
            }
            return result;
        }

        public String getTicketType() {
            return ticketType;
        }

        public String getToLocation() {
            return toLocation;
        }

        public TariffInfoBoxDefinition() {
            messages = new ArrayList<>();
        }

        /**
         * Price and currency code come from money and are null when money is null; the currency
         * string is whatever TariffUtils returns for that money.
         */
        public TariffInfoBoxDefinition(Context ctx, String name, String label, String period, TariffPrice money, String ticketType, List<Message> messages) {
            this.name = name;
            this.label = label;
            this.period = period;
            this.currency = TariffUtils.getCurrencyString(ctx, money);
            this.price = money != null ? money.getPrice() : null;
            this.currencyCode = money != null ? money.getCurrencyCode() : null;
            this.ticketType = ticketType;
            this.messages = messages;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public void setTariffList(TariffList tariffList) {
            this.tariffList = tariffList;
        }

        public void setToLocation(String toLocation) {
            this.toLocation = toLocation;
        }

        public String getCurrency() {
            return currency;
        }

        public String getPriceValue() {
            return price;
        }

        public String getPriceSuffix() {
            return currencyCode;
        }

        public String getLabel() {
            return label;
        }

        public void setLink(ExternalLink link) {
            this.link = link;
        }

        public void setGroups(Collection<TariffCategory> groups) {
            this.groups = groups;
        }

        public void setFromLocation(String fromLocation) {
            this.fromLocation = fromLocation;
        }

        @Override
        public List<? extends ChildItem> getChildren() {
            // Returns the tariff list as the only child when one is set, otherwise a new empty
            // list.
            List<ChildItem> result = new ArrayList<>();
            if (tariffList != null) {
                result.add(tariffList);
            }
            return result;
        }

        @Override
        public Message getMessage(int i) {
            return messages.get(i);
        }

        @Override
        public int getMessageCount() {
            return messages.size();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public ExternalLink getLink() {
            return link;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order of encoded messages, nine strings, tariff list, link, then encoded
            // categories must match the read order in the Parcel constructor.
            List<String> messageData = new ArrayList<>();
            for (Message msg : messages) {
                messageData.add(TariffSerializer.getMapper().encode(msg, Message.class));
            }
            dest.writeList(messageData);
            dest.writeString(name);
            dest.writeString(label);
            dest.writeString(fromLocation);
            dest.writeString(toLocation);
            dest.writeString(period);
            dest.writeString(currency);
            dest.writeString(price);
            dest.writeString(currencyCode);
            dest.writeString(ticketType);
            dest.writeParcelable(tariffList, flags);
            dest.writeParcelable(link, flags);

            List<String> data = new ArrayList<>();
            for (TariffCategory group : groups) {
                // Each category is turned into a string by TariffSerializer.encodeCategory and
                // turned back with decodeCategory when read.
                data.add(TariffSerializer.encodeCategory(group));
            }
            dest.writeList(data);
        }


        /**
         * Reads the fields back in exactly the order writeToParcel wrote them.
         */
        public TariffInfoBoxDefinition(Parcel in) {
            messages = new ArrayList<>();
            for (Object obj : in.readArrayList(String.class.getClassLoader())) {
                if (obj instanceof String) {
                    messages.add(TariffSerializer.getMapper().decode((String) obj, Message.class));
                }
            }
            name = in.readString();
            label = in.readString();
            fromLocation = in.readString();
            toLocation = in.readString();
            period = in.readString();
            currency = in.readString();
            price = in.readString();
            currencyCode = in.readString();
            ticketType = in.readString();
            tariffList = in.readParcelable(TariffList.class.getClassLoader());
            link = in.readParcelable(ExternalLink.class.getClassLoader());

            List<TariffCategory> categories = new ArrayList<>();
            List<String> buffer = new ArrayList<>();
            // The category strings are read into a typed buffer, and groups becomes a new
            // ArrayList of the decoded categories, whatever collection type was set before.
            in.readList(buffer, String.class.getClassLoader());
            for (String key : buffer) {
                categories.add(TariffSerializer.decodeCategory(key));
            }
            groups = categories;
        }

        public static final Parcelable.Creator<TariffInfoBoxDefinition> CREATOR = new Parcelable.Creator<TariffInfoBoxDefinition>() {
            @Override
            public TariffInfoBoxDefinition createFromParcel(Parcel in) {
                return new TariffInfoBoxDefinition(in);
            }

            @Override
            public TariffInfoBoxDefinition[] newArray(int size) {
                return new TariffInfoBoxDefinition[size];
            }
        };

    }

    /**
     * Data Object for the Tariff related to a Connection.
     *
     */
    public static class TariffList implements MessageContainer, Parcelable {

        /**
         * Holds one group per category that kept at least one definition; it is also returned as
         * the children.
         */
        public final List<TariffGroup> mGroups;
        /**
         * True when non-primary tickets were seen; isTicketInfoShown also looks at the list mode.
         */
        public final boolean mTicketInfoShown;
        /**
         * True when primary tickets were seen; isTariffInfoShown also looks at the list mode.
         */
        public final boolean mTariffInfoShown;
        /**
         * Set from the no-tariff note check in createTariffList; the list mode does not affect it.
         */
        public final boolean mIsNoTariffNote;
        public final ExternalLink mLegTopLink;
        public final ExternalLink mLegBottomLink;
        public final ExternalLink mLegLeftLink;
        public final ExternalLink mLegRightLink;
        public final List<Message> mMessages;
        /**
         * Read from MainConfig at every construction, including the Parcel constructor, and never
         * parcelled; the OFF mode hides both info flags whatever values are stored.
         */
        public final MainConfig.TariffListMode mTariffListMode = MainConfig.getInstance().getTariffScreenListMode();

        /**
         * Instantiates a TariffList object with only a top link.
         *
         * @param groups   a List of TariffGroups, each group contains objects of the type TariffDefinition.
         * @param link     a custom link that is associated with the tariff.
         */
        public TariffList(List<TariffGroup> groups, List<Message> messages, ExternalLink link) {
            // Builds a list with only a top link: all three flags are false, and the other three
            // links are null.
            this(groups, messages, false, false, false, link, null, null, null);
        }

        /**
         * Instantiates a TariffList object.
         *
         * @param groups   a List of TariffGroups, each group contains objects of the type TariffDefinition.
         */
        public TariffList(List<TariffGroup> groups, List<Message> messages, boolean showTicketInfo, boolean showTariffInfo, boolean noTicketInfo,
                ExternalLink legTopLink, ExternalLink legBottomLink, ExternalLink legLeftLink, ExternalLink legRightLink) {
            mGroups = groups;
            mTicketInfoShown = showTicketInfo;
            mTariffInfoShown = showTariffInfo;
            mIsNoTariffNote = noTicketInfo;
            mLegTopLink = legTopLink;
            mLegBottomLink = legBottomLink;
            mLegLeftLink = legLeftLink;
            mLegRightLink = legRightLink;
            mMessages = messages;
        }

        public List<TariffGroup> getGroups() {
            return mGroups;
        }

        public boolean isTicketInfoShown() {
            // True only when non-primary tickets were seen and the list mode is not OFF.
            return mTicketInfoShown && mTariffListMode != MainConfig.TariffListMode.OFF;
        }

        @Override
        public Message getMessage(int i) {
            return mMessages.get(i);
        }

        @Override
        public int getMessageCount() {
            return mMessages.size();
        }

        public boolean isNoTariffNote() {
            return mIsNoTariffNote;
        }

        public boolean isTariffInfoShown() {
            // True only when primary tickets were seen and the list mode is not OFF.
            return mTariffInfoShown && mTariffListMode != MainConfig.TariffListMode.OFF;
        }

        public ExternalLink getTopLink() {
            return mLegTopLink;
        }

        public ExternalLink getBottomLink() {
            return mLegBottomLink;
        }

        @Override
        public List<? extends ChildItem> getChildren() {
            return mGroups;
        }

        public ExternalLink getLeftLink() {
            return mLegLeftLink;
        }

        public ExternalLink getRightLink() {
            return mLegRightLink;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is groups, four flag bytes, four links, then encoded messages; the
            // Parcel constructor reads in the same order.
            dest.writeList(mGroups);
            dest.writeByte((byte) (mTicketInfoShown ? 1 : 0));
            // A constant zero byte sits between the ticket-info and tariff-info flags. The Parcel
            // constructor reads it and throws it away, so both sides must keep it for the later
            // fields to stay aligned.
            dest.writeByte((byte) 0);
            dest.writeByte((byte) (mTariffInfoShown ? 1 : 0));
            dest.writeByte((byte) (mIsNoTariffNote ? 1 : 0));
            dest.writeParcelable(mLegTopLink, flags);
            dest.writeParcelable(mLegBottomLink, flags);
            dest.writeParcelable(mLegLeftLink, flags);
            dest.writeParcelable(mLegRightLink, flags);
            List<String> data = new ArrayList<>();

            for (Message msg : mMessages) {
                data.add(TariffSerializer.getMapper().encode(msg, Message.class));
            }
            dest.writeList(data);
        }

        public TariffList(Parcel in) {
            // The groups are read with TariffGroup's class loader so that its CREATOR can be
            // found.
            mGroups = in.readArrayList(TariffGroup.class.getClassLoader());
            mTicketInfoShown = in.readByte() != 0;
            // Consumes the constant zero byte written between the two info flags.
            in.readByte();
            mTariffInfoShown = in.readByte() != 0;
            mIsNoTariffNote = in.readByte() != 0;
            mLegTopLink = in.readParcelable(ExternalLink.class.getClassLoader());
            mLegBottomLink = in.readParcelable(ExternalLink.class.getClassLoader());
            mLegLeftLink = in.readParcelable(ExternalLink.class.getClassLoader());
            mLegRightLink = in.readParcelable(ExternalLink.class.getClassLoader());
            mMessages = new ArrayList<>();
            for (Object obj : in.readArrayList(String.class.getClassLoader())) {
                if (obj instanceof String) {
                    mMessages.add(TariffSerializer.getMapper().decode((String) obj, Message.class));
                }
            }
        }

        public static final Parcelable.Creator<TariffList> CREATOR = new Parcelable.Creator<TariffList>() {
            @Override
            public TariffList createFromParcel(Parcel in) {
                return new TariffList(in);
            }

            @Override
            public TariffList[] newArray(int size) {
                return new TariffList[size];
            }
        };
    }

    /**
     * Named category of tariff definitions with a note and messages; getChildren exposes the
     * definitions. It parcels name, description, definitions, note, then encoded messages, and
     * reads them back in that order.
     */
    public static class TariffGroup implements MessageContainer, Parcelable {
        public final String mName;
        public final String mDescription;
        public final List<TariffDefinition> mTariffs;
        public final List<Message> mMessages;
        public final String mNote;

        public TariffGroup(String name, String desc, List<TariffDefinition> definition, String note, List<Message> messages) {
            mName = name;
            mDescription = desc;
            mTariffs = definition;
            mNote = note;
            mMessages = messages;
        }

        public List<TariffDefinition> getTariffs() {
            return mTariffs;
        }

        @Override
        public Message getMessage(int i) {
            return mMessages.get(i);
        }

        @Override
        public int getMessageCount() {
            return mMessages.size();
        }

        public String getName() {
            return mName;
        }

        public String getDescription() {
            return mDescription;
        }

        @Override
        public List<? extends ChildItem> getChildren() {
            return mTariffs;
        }

        public String getNote() {
            return mNote;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mName);
            dest.writeString(mDescription);
            // The definitions are written as Parcelables through writeList, so each one goes
            // through TariffDefinition.writeToParcel.
            dest.writeList(mTariffs);
            dest.writeString(mNote);
            List<String> data = new ArrayList<>();
            for (Message msg : mMessages) {
                data.add(TariffSerializer.getMapper().encode(msg, Message.class));
            }
            dest.writeList(data);
        }

        public TariffGroup(Parcel in) {
            mName = in.readString();
            mDescription = in.readString();
            // The definitions are read with TariffDefinition's class loader so that its CREATOR
            // can be found.
            mTariffs = in.readArrayList(TariffDefinition.class.getClassLoader());
            mNote = in.readString();
            mMessages = new ArrayList<>();
            for (Object obj : in.readArrayList(String.class.getClassLoader())) {
                if (obj instanceof String) {
                    mMessages.add(TariffSerializer.getMapper().decode((String) obj, Message.class));
                }
            }
        }

        public static final Parcelable.Creator<TariffGroup> CREATOR = new Parcelable.Creator<TariffGroup>() {
            @Override
            public TariffGroup createFromParcel(Parcel in) {
                return new TariffGroup(in);
            }

            @Override
            public TariffGroup[] newArray(int size) {
                return new TariffGroup[size];
            }
        };

    }

    /**
     * A single tariff with its link, price information and messages.
     *
     */
    public static class TariffDefinition implements ChildItem, Parcelable {
        public final String mTitle;
        public final String mDescription;
        public final String mCode;
        public final String mCurrency;
        public final String mPrice;
        public final String mCurrencyCode;
        public final String mDetails;
        public final String mButtonText;
        /**
         * Must be non-null when a constructor runs, since the constructor points it back at this
         * definition. After unparcelling it can be null.
         */
        public final ExternalLink mLink;
        public final PriceInfo mPriceInfo;
        public final String mTariffWithWebReconstructionKey;
        /**
         * Optional; setInfoLink also points the given link back at this definition.
         */
        public ExternalLink mInfoLink;
        /**
         * Null until setSortOrder; the builders set either the category or the product order.
         */
        public Integer mSortOrder;
        /**
         * True when the ticket had no button text of its own and the default buy label was used.
         */
        public boolean isDefaultSelect = false;
        /**
         * Never null by default; setExtras replaces the whole map.
         */
        public Map<String, List<String>> extras = new HashMap<>();
        public List<Message> mMessages = new ArrayList<>();

        /**
         * Instantiates a TariffDefinition object.
         *
         * @param title      title of the tariff
         * @param desc       description of the tariff
         * @param code       code of the tariff
         * @param currency   for example €, $
         * @param price      ticket price
         * @param suffix     eg. Euro, Anzahl, EUR, USD....
         * @param text       ticket description or details of the tariff
         * @param buttonText a string used to display as a button (e.g. "Buy".."Show all" etc.
         */
        public TariffDefinition(String title, String desc, String code, String currency, String price, String suffix, String text, String buttonText) {
            // Supplies a new empty ExternalLink, so the main constructor always has a link to
            // point back at.
            this(title, desc, code, currency, price, suffix, text, buttonText, new ExternalLink());
        }

        /**
         * Instantiates a TariffDefinition object.
         *
         * @param title       title of the tariff
         * @param desc        description of the tariff
         * @param code        code of the tariff
         * @param currency    for example €, $
         * @param price       ticket price
         * @param suffix      eg. Euro, Anzahl, EUR, USD....
         * @param text        ticket description or details of the tariff
         * @param buttonText  a string used to display as a button (e.g. "Buy".."Show all" etc.
         * @param externalLink a custom link that is associated with the tariff.
         */
        public TariffDefinition(String title, String desc, String code, String currency, String price, String suffix, String text, String buttonText, ExternalLink externalLink) {
            this(title, desc, code, currency, price, suffix, text, buttonText, externalLink, null, null);
        }

        /**
         * Instantiates a TariffDefinition object with only Links & Priceinfo
         *
         * @param externalLink a custom link that is associated with the tariff.
         */
        public TariffDefinition(ExternalLink externalLink, PriceInfo priceInfo, String tariffWithWebReconstructionKey) {
            // All text fields stay null; only the link, price info and reconstruction key are set.
            this(null, null, null, null, null, null, null, null, externalLink, priceInfo, tariffWithWebReconstructionKey);
        }

        /**
         * Instantiates a TariffDefinition object.
         *
         * @param priceInfo                      a PriceInfo element created by the Tariff.
         */
        public TariffDefinition(String title,
                String desc,
                String code,
                String currency,
                String price,
                String suffix,
                String text,
                String buttonText,
                ExternalLink externalLink,
                PriceInfo priceInfo,
                String tariffWithWebReconstructionKey) {
            mTitle = title;
            mDescription = desc;
            mCode = code;
            mCurrency = currency;
            // The suffix argument is stored as the currency code.
            mCurrencyCode = suffix;
            mPrice = price;
            mDetails = text;
            mButtonText = buttonText;
            mLink = externalLink;
            // Every link passed in is pointed back at this definition, and writeToParcel relies on
            // this when it decides whether to write the link.
            externalLink.setTariffDefinition(this);
            mPriceInfo = priceInfo;
            mTariffWithWebReconstructionKey = tariffWithWebReconstructionKey;
        }

        public String getCurrencyCode() {
            return mCurrencyCode;
        }

        public String getCurrency() {
            return mCurrency;
        }

        public String getDetails() {
            return mDetails;
        }

        public ExternalLink getLink() {
            return mLink;
        }

        public ExternalLink getInfoLink() {
            return mInfoLink;
        }

        public Map<String, List<String>> getExtras() {
            return extras;
        }

        public PriceInfo getPriceInfo() {
            return mPriceInfo;
        }

        public Integer getSortOrder() {
            return mSortOrder;
        }

        public boolean isLinkable() {
            // Dereferences mLink, so it needs a non-null link; linkability is judged by the link's
            // type.
            return TariffLinks.isLinkable(mLink.getType());
        }

        public boolean isDefaultSelected() {
            return isDefaultSelect;
        }

        public void setSortOrder(Integer mSortOrder) {
            this.mSortOrder = mSortOrder;
        }

        public void setInfoLink(ExternalLink infoLink) {
            mInfoLink = infoLink;
            // infoLink must not be null; it is pointed back at this definition.
            infoLink.setTariffDefinition(this);
        }

        public void setDefaultSelected(boolean defaultSelected) {
            isDefaultSelect = defaultSelected;
        }

        public TariffDefinition setExtras(Map<String, List<String>> extras) {
            this.extras = extras;
            return this;
        }

        public TariffDefinition setMessages(List<Message> mMessages) {
            this.mMessages = mMessages;
            return this;
        }

        @Override
        public Message getMessage(int index) {
            return mMessages.get(index);
        }

        @Override
        public int getMessageCount() {
            return mMessages.size();
        }

        public String getTitle() {
            return mTitle;
        }

        public String getPrice() {
            return mPrice;
        }

        public String getReconstructionKey() {
            return mTariffWithWebReconstructionKey;
        }

        public String getButtonText() {
            return mButtonText;
        }

        public String getCode() {
            return mCode;
        }

        public String getDescription() {
            return mDescription;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order of eight strings, link, price info, key, info link, extras bundle,
            // then encoded messages must match the Parcel constructor.
            dest.writeString(mTitle);
            dest.writeString(mDescription);
            dest.writeString(mCode);
            dest.writeString(mDetails);
            dest.writeString(mCurrency);
            dest.writeString(mCurrencyCode);
            dest.writeString(mPrice);
            dest.writeString(mButtonText);
            // NO RECURSIVE SERIALIZATION WHICH WILL EXCEED STACK SIZE
            ExternalLink linkToSerialize = mLink;
            // Checks identity, not equality: only a link whose back reference is this very object
            // is dropped, and a link owned by another definition is written in full.
            if (mLink != null && mLink.getTariffDefinition() == this) {
                linkToSerialize = null; // writes null instead to avoid recursive serialization
            }
            dest.writeParcelable(linkToSerialize, flags);
            // Missing price info is written as an empty string so that the string slot is always
            // present; the reader hands it to decodePriceInfo.
            dest.writeString(mPriceInfo != null ? TariffSerializer.encodePriceInfo(mPriceInfo) : "");
            dest.writeString(mTariffWithWebReconstructionKey);
            dest.writeParcelable(mInfoLink, flags);

            Bundle bundle = new Bundle();
            for (Map.Entry<String, List<String>> entry : extras.entrySet()) {
                // Each extras value is cast to ArrayList, so every value must be an ArrayList, or
                // the cast throws ClassCastException.
                bundle.putStringArrayList(entry.getKey(), (ArrayList<String>) entry.getValue());
            }
            dest.writeBundle(bundle);

            List<String> data = new ArrayList<>();
            for (Message msg : mMessages) {
                data.add(TariffSerializer.getMapper().encode(msg, Message.class));
            }
            dest.writeList(data);
        }

        public TariffDefinition(Parcel in) {
            mTitle = in.readString();
            mDescription = in.readString();
            mCode = in.readString();
            mDetails = in.readString();
            mCurrency = in.readString();
            mCurrencyCode = in.readString();
            mPrice = in.readString();
            mButtonText = in.readString();
            // mLink comes back null whenever writeToParcel dropped it for pointing back here, and
            // no back reference is restored on read.
            mLink = in.readParcelable(ExternalLink.class.getClassLoader());
            mPriceInfo = TariffSerializer.decodePriceInfo(in.readString());
            mTariffWithWebReconstructionKey = in.readString();
            mInfoLink = in.readParcelable(ExternalLink.class.getClassLoader());
            // A null bundle leaves extras as the empty map set by the field initializer.
            Bundle bundle = in.readBundle(List.class.getClassLoader());
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    extras.put(key, bundle.getStringArrayList(key));
                }
            }
            mMessages = new ArrayList<>();
            // Entries that are not strings are skipped, so only decoded strings become messages.
            for (Object obj : in.readArrayList(String.class.getClassLoader())) {
                if (obj instanceof String) {
                    mMessages.add(TariffSerializer.getMapper().decode((String) obj, Message.class));
                }
            }
        }

        public static final Parcelable.Creator<TariffDefinition> CREATOR = new Parcelable.Creator<TariffDefinition>() {
            @Override
            public TariffDefinition createFromParcel(Parcel in) {
                return new TariffDefinition(in);
            }

            @Override
            public TariffDefinition[] newArray(int size) {
                return new TariffDefinition[size];
            }
        };


    }
}
