package unnamed;

import java.io.Serializable;

/**
 * Values shared by the journey-information configurations: the organisation (pV), the type bit
 * field and the field and button texts.
 */
public abstract class ConfigBaseItem implements Serializable {
    protected int pV;
    protected int type;
    protected String ef1;
    protected String ef2;
    protected String rbHst;
    protected String rbAdr;
    protected String rbPoi;
}
