package unnamed;

import de.talnolor.data.Stop;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection in the older tariff model: its sections, reconstruction key and tariff.
 */
public class Connection {

    private String reconstructionKey;
    private Tariff tariff;
    private List<Section> sections = new ArrayList<>();

    public String getReconstructionKey() {
        return reconstructionKey;
    }

    public Tariff getTariff() {
        return tariff;
    }

    public int getSectionCount() {
        return sections.size();
    }

    public Section getSection(int index) {
        return sections.get(index);
    }

    /**
     * A part of the connection from its departure to its arrival stop.
     */
    public static class Section {

        private Stop departure;
        private Stop arrival;

        public Stop getDeparture() {
            return departure;
        }

        public Stop getArrival() {
            return arrival;
        }
    }
}
