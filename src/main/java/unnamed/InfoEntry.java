package unnamed;

/**
 * The "infoEintrag" of the ticket configuration: whether an extra info entry is inserted into the
 * menus, its title and the page it opens.
 */
public class InfoEntry {
    private final boolean insert;
    private final String name;
    private final String link;

    public InfoEntry(boolean insert, String name, String link) {
        this.insert = insert;
        this.name = name;
        this.link = link;
    }

    /** True when the configuration asks for the entry to be inserted. */
    public boolean isEnabled() {
        return insert;
    }

    public String getTitle() {
        return name;
    }

    /** The page the entry opens. */
    public String getAboUrl() {
        return link;
    }
}
