package de.talnolor.data;

/**
 * prov interfaces to generalize the access to real time data of different
 * objects without the need to care about whether it is a connection
 * etc.
 */
public interface RealtimeHolder {

    /**
     * Each getter reports one real-time aspect of the holder.
     */
    public TalnolorDataTypes.ProblemState getProblemState();

    public TalnolorDataTypes.Alternatives getAlternativeState();

    public TalnolorDataTypes.ChangeRating getChangeRating();

}
