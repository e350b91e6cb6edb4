/*
 * Represents one journey of a station board as a table entry, reusing the journey handling of
 * HciJourney on the board's journey list and common block. The board stop of the journey decides
 * the problem state. The departure flag decides whether the direction text is reported as origin
 * or as destination. Remarks of type A become attributes. The stop object is built once in the
 * constructor and returned by every later call.
 */
package de.talnolor.data.hci;

import androidx.annotation.NonNull;

import de.talnolor.data.Attribute;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericAttribute;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyRemark;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_StationBoard;
import de.talnolor.net.DataLoaderTaskFactory;

public class HciStationTableEntry extends HciJourney implements StationTableEntry {

    private boolean isDeparture;
    private Stop stop;

    HciStationTableEntry(HCIResult result, int serviceResultIndex, int journeyIndex, boolean isDeparture) {
        // The frame is found by index and its result cast to a station board, and the journey is
        // then picked by index from that board.
        this((HCIServiceResult_StationBoard) result.getSvcResL().get(serviceResultIndex).getResult(), journeyIndex, isDeparture);
    }

    private HciStationTableEntry(@NonNull HCIServiceResult_StationBoard stationBoard, int journeyIndex, boolean isDeparture) {
        // The journey and common fields used by every method below are set by this superclass
        // call.
        super(stationBoard.getJnyL().get(journeyIndex), stationBoard.getCommon());
        this.isDeparture = isDeparture;
        this.stop = new HciStationTableStop(common, journey, isDeparture);
    }


    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        // INTIME needs both the DInR and AOutR flags of the board stop to be true, neither stop
        // cancel flag to be set, and the journey itself not cancelled. Every other case is CANCEL;
        // a journey that is running but has its arrival cancel flag set gives CANCEL.
        if (journey.getStbStop().getDInR() && journey.getStbStop().getAOutR() &&
                !journey.getStbStop().getDCncl() && !journey.getStbStop().getACncl()) {
            if (journey.getIsCncl()) {
                return TalnolorDataTypes.ProblemState.CANCEL;
            } else {
                return TalnolorDataTypes.ProblemState.INTIME;
            }
        } else {
            return TalnolorDataTypes.ProblemState.CANCEL;
        }
    }

    @Override
    public String getOrigin() {
        // The direction text is the origin on an arrival board and the destination on a departure
        // board, and the other side is null.
        return isDeparture ? null : journey.getDirTxt();
    }

    @Override
    public String getDestination() {
        return isDeparture ? journey.getDirTxt() : null;
    }

    @Override
    public void loadStopSequence(DataLoaderTaskFactory factory, LoadDataCallback callback) {
        // The loader task receives this entry itself and runs as soon as it is created.
        factory.getStopSequenceLoaderTask(false, this, callback).execute();
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        GenericJourneyPropertyList<Attribute> attributes = new GenericJourneyPropertyList<>();
        // Each remark index is resolved through the common remark list, and only type A remarks
        // are kept, with their code, text and priority, in remark order.
        for (HCIJourneyRemark remark : journey.getRemL()) {
            HCIRemark hciRemark = HciUtils.getAssertedListItem(common.getRemL(), remark.getRemX());
            if (hciRemark.getType() == HCIRemarkType.A) {
                attributes.add(new GenericAttribute(
                        hciRemark.getCode(), hciRemark.getTxtN(), hciRemark.getPrio()));
            }
        }
        return attributes;
    }

    @Override
    public Stop getStop() {
        return this.stop;
    }

    @Override
    public MyCalendar getEntryDate() {

        return HciUtils.getTALNOLORDateFormat(journey.getDate());
    }

    @Override
    public GeoPoint getPosition() {
        if (journey.getPos() == null) {
            return null;
        }
        // GeoPoint takes the y coordinate first and then x; a missing position gives null rather
        // than a point.
        return new GeoPoint(journey.getPos().getY(), journey.getPos().getX());
    }

    @Override
    public int getDirectionNumber() {
        // The direction number and the transit flags are fixed at 0 for every entry.
        return 0;
    }

    @Override
    public int getTransitFlags() {
        return 0;
    }

    @Override
    public boolean isImportantAttributeAvailable() {
        return false;
    }

}
