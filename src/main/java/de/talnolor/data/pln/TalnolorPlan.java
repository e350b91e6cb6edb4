/*
 * Reads a binary connection-plan buffer in place, without building objects. Each getter turns the
 * fixed byte offsets declared below into little-endian 16- or 32-bit reads through convert16 and
 * convert32, and resolves text references through the text table with getText and the cached
 * getString. The constructor must run first: it decompresses when it can, picks UTF-8 or
 * ISO-8859-1 from the extended data, checks the format version and locates the realtime block, and
 * all later reads depend on these results. Optional sections hang off pointers in the header or
 * the extended-data block: realtime, messages, named values and tariff data. Getters for them
 * check the pointer, and most also the declared block size, and return "---", -1, 0 or null when a
 * field is absent.
 */
package de.talnolor.data.pln;

import android.util.SparseArray;

import de.talnolor.cloud.util.ZipUtils;
import de.talnolor.main.IOnlineData;
import de.talnolor.utils.ByteArrayTools;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public final class TalnolorPlan implements PlnServiceProvider,IOnlineData
{
	/**
	 * Byte offsets of header fields from the start of the buffer. Station texts hold 16-bit
	 * indexes resolved by getText. Coordinates, the flags and the offsets of the text table,
	 * validity table and extended data are read with convert32.
	 */
	public static final int HEADER_VERSION = 0;
	public static final int HEADER_STATION_START = 2;
	public static final int HEADER_STATION_STARTID = 4;
	public static final int HEADER_STATION_STARTTYPE = 6;
	public static final int HEADER_STATION_STARTKOORDX = 8;
	public static final int HEADER_STATION_STARTKOORDY = 12;
	public static final int HEADER_STATION_END = 16;
	public static final int HEADER_STATION_ENDID = 18;
	public static final int HEADER_STATION_ENDTYPE = 20;
	public static final int HEADER_STATION_ENDKOORDX = 22;
	public static final int HEADER_STATION_ENDKOORDY = 26;
	public static final int HEADER_VBCOUNT = 30;
	public static final int HEADER_VTOFFSET32 = 32;
	public static final int HEADER_TXOFFSET32 = 36;
	public static final int HEADER_VTAGSTART = 40;
	public static final int HEADER_VTAGEND = 42;
	public static final int HEADER_CREATED = 44;
	public static final int HEADER_BESCHREIBUNG = 46;
	public static final int HEADER_CODE = 48;
	/**
	 * HEADER_CODE is a six-byte field read by getString(int,int), which stops early at the first
	 * zero byte inside it.
	 */
	public static final int HEADER_CODE_LENGTH = 6;
	public static final int HEADER_STATIONOFFSET32 = 54;
    public static final int HEADER_ATTRIBOFFSET32 = 58;
    public static final int HEADER_FOOTPATH32 = 62;
    public static final int HEADER_FLAGS32 = 66;
    public static final int HEADER_EXTDATA = 70;
    /**
     * Start of the connection table: entry i sits at 74 + i * CONNECTION_LENGTH. The element
     * offsets stored in those entries are relative to this value as well (see getElementInt).
     */
    public static final int HEADER_CONNECTION = 74;
    
    /**
     * Bits of the 32-bit flags word at HEADER_FLAGS32, tested by isNewFootPathAvailable,
     * isStationTable and isBicycleRequest.
     */
    public static final int FLAG_NEWFOOTPATH = 0x00000001;
    public static final int FLAG_STATIONTABLE = 0x00000002;
    public static final int FLAG_BICYCLE=0x00000004;
    
	public static final int STATION_NAME = 0;
	public static final int STATION_NR = 2;
	public static final int STATION_KOORDX = 6;
	public static final int STATION_KOORDY = 10;
	public static final int STATION_LENGTH = 14;
	
	public static final int ATTR_HEADER_COUNT = 0;
	public static final int ATTR_HEADER_LENGTH = 2;
	public static final int ATTR_TEXT = 0;
	public static final int ATTR_LENGTH = 2;
	
	public static final int ROUTE_HEADER_COUNT = 0;
    public static final int ROUTE_HEADER_LENGTH = 2;
    public static final int ROUTE_ICON = 0;
    public static final int ROUTE_KBEGIDX = 2;
    public static final int ROUTE_TEXT1 = 6;
    public static final int ROUTE_KENDIDX = 4;
    public static final int ROUTE_TEXT2 = 8;
    public static final int ROUTE_MAPREFERENZ = 10;
    public static final int ROUTE_LENGTH = 12;
	
	public static final int CONNECTION_RT_INFO = 0;
	public static final int CONNECTION_RT_REFCON = 6;
	public static final int ELEMENT_RT_ABZEIT = 0;
	public static final int ELEMENT_RT_ANZEIT = 2;
	public static final int ELEMENT_RT_ABGLS = 4;
	public static final int ELEMENT_RT_ANGLS = 6;
	public static final int ELEMENT_RT_EXTINFO = 8;
	public static final int CONNECTION_RT_EXTINFO = 8;
	public static final int CONNECTION_PFP_NUMOFELEM = 6;
	public static final int CONNECTION_PFP_TRANSFERS = 8;
	public static final int CONNECTION_PFP_DURATION = 10;
	public static final int CONNECTION_PFP_START32 = 2;
	public static final int CONNECTION_RT_BADSECT = 4;

	public static final int CONNECTION_VTAGE = 0;
	/**
	 * Each connection entry is 12 bytes. getElementInt reads its element-list offset at byte 2,
	 * and activeVTag reads its validity-record offset at byte 0.
	 */
	public static final int CONNECTION_LENGTH = 12;
	
	public static final int TYPE_NONE = 0;
	public static final int TYPE_WALK = 1;
	public static final int TYPE_TRAIN = 2;
	public static final int TYPE_TRANSFER = 3;
	public static final int TYPE_DEVIATION = 4;
	
	public static final int ELEMENT_STARTSTATION = 2;
	public static final int ELEMENT_ENDSTATION = 6;
	public static final int ELEMENT_ZUGTEXT = 10;
	public static final int ELEMENT_ANTIME = 4;
	public static final int ELEMENT_ABTIME = 0;
	public static final int ELEMENT_TYPE = 8;
	public static final int ELEMENT_STARTGLSFOOTPATHTEXT = 12;
	public static final int ELEMENT_STOP_OFFS = 12;
	public static final int ELEMENT_STOP_NUM = 14;

	/**
	 * Each element record is 20 bytes, so element r of a connection starts r * 20 bytes past that
	 * connection's element list.
	 */
	public static final int ELEMENT_LENGTH = 20;
	
	public static final int ELEMENT_BEMMINTEXT = 16;
	
	public static final int ELEMENT_ENDGLSTEXTKOORDS = 14;
	public static final int ELEMENT_ATTRIBUTES = 18;
	
	/**
	 * Byte offsets inside the extended-data block. Its first four bytes give the block size, and
	 * getters compare that size with a field's end before reading; for example, EXTDATA_ENCODING
	 * at 32 needs a size of at least 34.
	 */
	public static final int EXTDATA_SIZEINFO = 0;
    public static final int EXTDATA_ERRCODE = 4;
    public static final int EXTDATA_RTDATA = 12;
    public static final int EXTDATA_SESSIONSEQ = 8;
    public static final int EXTDATA_SESSIONID = 10;
    public static final int EXTDATA_HAFASERR = 16;
    public static final int EXTDATA_HIMDATA = 20;
    public static final int EXTDATA_NAMEDVALUES = 36;
    public static final int EXTDATA_TRFDATA = 40;
    public static final int EXTDATA_PRODUCTS = 18;
    public static final int EXTDATA_IV_CONNECTION=30;
    public static final int EXTDATA_ENCODING = 32;
    public static final int EXTDATA_LOADBALANCE=34;
    public static final int EXTDATA_GENERAL_NVS=48;
    public static final int EXTDATA_CON_NVS=44;
    public static final int EXTDATA_ANABTEXTFILTER = 26;
    public static final int EXTDATA_ANABSTATIONFILTER = 28;
    public static final int EXTDATA_ANABDESCRIPTION = 24;
	
    public static final int RTDATA_VERSION = 0;
    public static final int RTDATA_CONOFFSLEN = 2;
    public static final int RTDATA_BASESIZE = 4;
    public static final int RTDATA_CONSIZE = 6;
    public static final int RTDATA_ELEMSIZE = 8;
    public static final int RTDATA_STOPSIZE = 10;
    public static final int RTDATA_STOPOFFS = 12;
    
	/**
	 * Fixed record sizes for realtime data version 0; getRTBaseSize, getRTConSize and
	 * getRTElemSize return the same numbers for that version.
	 */
	public static final int RTDATA_BASE_LENGTH0 = 4;
	public static final int RTDATA_CON_LENGTH0 = 8;
	public static final int RTDATA_ELEM_LENGTH0 = 8;
	
	public static final int STOPINFO_ABZEIT = 0;
	public static final int STOPINFO_ANZEIT = 2;
	public static final int STOPINFO_ABGLS = 4;
	public static final int STOPINFO_ANGLS = 6;
	public static final int STOPINFO_EXTINFO = 8;
	
	public static final int STOPDATA_SOLL = 0;
	public static final int STOPDATA_IST = 12;
	public static final int STOPDATA_LOC = 24;
	
    public static final int RT_VERSPAETUNG = 1;
    public static final int RT_AUSFALL= 2;
    public static final int RT_NACH_PLAN = 0;
    public static final int RT_SONSTIGES = 4;
    /**
     * The maximum delay occupies bits 16 to 23: (v & RT_MAX_DELAY_MASK) >> RT_MAX_DELAY_SHIFT
     * turns 0x050000 into 5.
     */
    public static final int RT_MAX_DELAY_MASK = 0xff0000;
    public static final int RT_MAX_DELAY_SHIFT = 16;
    public static final int RT_HAT_ALTERNATIVE = 0x100;
    public static final int RT_IST_ALTERNATIVE = 0x200;
    public static final int RT_GLEISWECHSEL = 0x1000000;
    
    /**
     * Values held in the low three bits (mask 7) of a change-status field.
     */
    public static final int RT_CHG_MASK = 7;
    public static final int RT_CHG_NULL_VALUE = 0;
    public static final int RT_CHG_IMPOSSIBLE = 1;
    public static final int RT_CHG_UNLIKELY = 2;
    public static final int RT_CHG_NO_INFO = 3;
    public static final int RT_CHG_REACHABLE = 4;
    public static final int RT_CHG_GUARANTEED = 5;
    
    public static final int RT_CANCEL_AN_MASK = 0x10;
    public static final int RT_CANCEL_AB_MASK = 0x20;
    
    public final static int HIM_MSG_DISPLAY = 0;
    public final static int HIM_MSG_TYPE = 4;
    public final static int HIM_MSG_SECT_IDX = 2;
    public final static int HIM_MSG_STAT1 = 6;
    /**
     * Message fields follow one another at two-byte steps: STAT1 at 6, STAT2 at 8, ID at 10, HEAD
     * at 12, LEAD at 14, NEXT at 16 and NAMVALS at 18 bytes into a message.
     */
    public final static int HIM_MSG_STAT2 = HIM_MSG_STAT1 + 2;
    public final static int HIM_MSG_ID = HIM_MSG_STAT2 + 2;
    public final static int HIM_MSG_HEAD = HIM_MSG_ID + 2;
    public final static int HIM_MSG_LEAD = HIM_MSG_HEAD + 2;
    public final static int HIM_MSG_NEXT = HIM_MSG_LEAD + 2;
    public final static int HIM_MSG_NAMVALS = HIM_MSG_NEXT + 2;
    public final static int HIM_TYPE_GLOBAL = 1;
    public final static int HIM_TYPE_HEADMSG = 2;
    
    public final static int HIMDATA_VERSION = 0;
    public final static int HIMDATA_CONHANDLES = 2;
    public final static int HIMDATA_HANDLESIZE = 2;
    
    /**
     * A named-value entry is two 16-bit text indexes, name then value, so entry i starts 4 * i
     * bytes into the table.
     */
    public final static int NVIDX_SIZE = 2;
    public final static int NVDATA_NAME = 0;
    public final static int NVDATA_VALUE = 2;
    public final static int NVDATA_SIZE = 4;
    
    public final static int TRFDATA_VERSION = 0;
    public final static int TRFDATA_BASESIZE = 2;
    public final static int TRFDATA_CONSIZE = 4;
    public final static int TRFDATA_PSETSIZE = 6;
    public final static int TRFDATA_PRCGSIZE = 8;
    public final static int TRFDATA_TICKETSIZE = 10;
    public final static int TRFDATA_CONS = 12;
    
    public final static int VTAG_OFFSET = 2;
    public final static int VTAG_LENGTH = 4;
    public final static int VTAG_TEXT = 0;
    public final static int VTAG_FESTEBITS = 0;
    public final static int VTAG_BITS = 6;
    
    public final static int KOORD_LENGTH = 8;
    public final static int KOORD_X = 0;
    public final static int KOORD_Y = 4;
    public final static int KOORD_HEADER_COUNT = 0;
    public final static int KOORD_HEADER_LENGTH = 2;
    
    /**
     * 16-bit marker for an absent value; getHimMsgSection and getIVOnlyConnectionNumber turn this
     * same value into -1.
     */
    protected static final int NIL_VALUE_16 = 65535;
    
    /**
     * Decompressed or raw plan bytes, assigned only in the constructor; every offset in this class
     * indexes into this array.
     */
    private byte[] data;
    private boolean isUtf8 = false;
    /**
     * Absolute offset of the realtime block, or 0 when there is none or its version is above 1.
     */
    private int rtOffset = 0;
    private boolean ignoreRealtime = false;
    /**
     * Maps attribute codes to priorities; built on the first getAttrPrio call.
     */
    private java.util.Hashtable<String,Integer> attrPrioCache = null;
 
    /**
     * Decoded zero-terminated strings keyed by their absolute byte offset; filled by
     * getString(int).
     */
    private android.util.SparseArray<String> stringCache = new android.util.SparseArray<String>();
    
    public TalnolorPlan (byte[] data) throws Exception
    {
        // Any failure during decompression falls back to treating the input as uncompressed bytes.
        try
        {
	   this.data = ZipUtils.decompress(data);
        }
        catch (Exception e)
        {
            this.data = data;
        }
        
        // getEncoding runs before isUtf8 is set, so the encoding name itself is decoded as
        // ISO-8859-1.
        if (getEncoding().toUpperCase(Locale.ROOT).equals("UTF-8"))
        {
        	isUtf8=true;
        }
        
        if (this.data.length < 2)
        {
            throw new Exception("Empty Data");
        }
        
        // Only format versions 5 and 6 are accepted.
        if (!isVersionOK())
        {
        	throw new Exception("Wrong Data Version");
        }
        
        // The realtime pointer sits at EXTDATA_RTDATA (12) inside the extended-data block. If that
        // block reports version 2 or higher, the pointer is dropped and rtOffset stays 0, so the
        // realtime getters see no data.
        int eos = convert32(HEADER_EXTDATA);
        if (eos > 0)
        {
        	rtOffset = convert32(eos + 12);
        	if (getRTVersion() > 1) rtOffset = 0;
        }
    }
    
    public String getBeschreibung()
    {
    	return getText(convert16(HEADER_BESCHREIBUNG));
    }
    
    public boolean isVersionOK ()
    {
    	return convert16(HEADER_VERSION) == 5
    		|| convert16(HEADER_VERSION) == 6;
    }
    
    public boolean usesNamedValues() {
    	// Only version 6 plans carry named values; getNamedValues and findNamedValue return null
    	// for version 5.
    	return convert16(HEADER_VERSION) >= 6;
    }
    
	public String getCode()
	{
		return getString(HEADER_CODE, HEADER_CODE_LENGTH);
	}

	public int getCreated()
	{
		return convert16(HEADER_CREATED);
	}
	
	
	public String getEnd()
	{
		return getText(convert16(HEADER_STATION_END));
	}
	
	public String getEndID()
	{
		return getText(convert16(HEADER_STATION_ENDID));
	}
	public int getEndType()
	{
		return convert16(HEADER_STATION_ENDTYPE);
	}

	public int[] getEndKoord()
	{
		return new int[] {convert32(HEADER_STATION_ENDKOORDX),
						  convert32(HEADER_STATION_ENDKOORDY)
						  };
	}
	
	public int getNumberOfConnections()
	{
		return convert16(HEADER_VBCOUNT);
	}
	
	public String getStart()
	{
		return getText(convert16(HEADER_STATION_START));
	}
	
	
	public String getStartID()
	{
		return getText(convert16(HEADER_STATION_STARTID));
	}
	
	public int getStartType()
	{
		return convert16(HEADER_STATION_STARTTYPE);
	}
	
	public int[] getStartKoord()
	{
		return new int[] {convert32(HEADER_STATION_STARTKOORDX),
						  convert32(HEADER_STATION_STARTKOORDY)
						  };
	}
	
	public String getText(int txIndex)
	{
		// txIndex is a byte offset relative to the text table whose start is stored in the header.
		// For example, a table at 1000 and index 24 read the string at 1024.
		return getString(convert32(HEADER_TXOFFSET32) + txIndex);
	}
	
	public int getVTagStart()
	{
		return convert16(HEADER_VTAGSTART);
	}
	
	public int getVTagEnd()
	{
		return convert16(HEADER_VTAGEND);
	}
    
    
  public boolean isNewFootPathAvailable()
  {
  	  return (convert32(HEADER_FLAGS32) & FLAG_NEWFOOTPATH) == 0x00000001;  	  
  }

  public boolean isStationTable()
  {
  	  return (convert32(HEADER_FLAGS32) & FLAG_STATIONTABLE) == 0x00000002;  	  
  }
  
 public String getProducts()
 {
 		// Returns "---" without extended data, or when the block is shorter than 20 bytes, the end
 		// of the two-byte products field at 18.
 		int eos = convert32(HEADER_EXTDATA);
 		if (eos == 0) return "---";
 		if (convert32(eos + EXTDATA_SIZEINFO) < 20) return "---";
 		eos += EXTDATA_PRODUCTS;
 		return getText(convert16(eos));
 }
  
public String getAnAbTextFilter()
  {
	  	int eos = convert32(HEADER_EXTDATA);
	  	if (eos == 0) return "---";
	  	// The an/ab filters apply only to station-table plans; for other plans, getVia and
	  	// getViaID read the same offsets 26 and 28.
	  	if (!isStationTable()) return "---";
	  	if (convert32(eos + EXTDATA_SIZEINFO) < 28) return "---";
	  	eos += EXTDATA_ANABTEXTFILTER;
	  	return getText(convert16(eos));
  }
  
 public String getAnAbStationFilter()
 {
		int eos = convert32(HEADER_EXTDATA);
	  	if (eos == 0) return "---";
	  	if (!isStationTable()) return "---";
	  	if (convert32(eos + EXTDATA_SIZEINFO) < 30) return "---";
	  	eos += EXTDATA_ANABSTATIONFILTER;
	  	return getText(convert16(eos)); 
 }
  
 public String getVia()
 {
		int eos = convert32(HEADER_EXTDATA);
	  	if (eos == 0) return "---";
	  	if (isStationTable()) return "---";
	  	if (convert32(eos + EXTDATA_SIZEINFO) < 28) return "---";
	  	// Offset 26 is shared with EXTDATA_ANABTEXTFILTER; isStationTable decides which meaning
	  	// the slot has.
	  	eos += 26;
	  	return getText(convert16(eos));
 }
  
 public String getViaID()
 {
		int eos = convert32(HEADER_EXTDATA);
	  	if (eos == 0) return "---";
	  	if (isStationTable()) return "---";
	  	if (convert32(eos + EXTDATA_SIZEINFO) < 30) return "---";
	  	eos += 28;
	  	return getText(convert16(eos)); 
 }
  
 public int getIVOnlyConnectionNumber()
 {
		int eos = convert32(HEADER_EXTDATA);
	  	if (eos == 0) return -1;
	  	if (convert32(eos + EXTDATA_SIZEINFO) < 32) return -1;
	  	eos += EXTDATA_IV_CONNECTION;
	  	int h=convert16(eos);
	  	// 0xffff means no such connection and maps to -1.
	  	return (h==0xffff ? -1 : h);
 }
 
 private String getEncoding()
 {
		int eos = convert32(HEADER_EXTDATA);
	  	// Falls back to ISO-8859-1 when the block is absent or too short to hold the field that
	  	// ends at 34.
	  	if (eos == 0) return "iso-8859-1";
	  	if (convert32(eos + EXTDATA_SIZEINFO) < 34) return "iso-8859-1";
	  	eos += EXTDATA_ENCODING;
	  	return getText(convert16(eos)); 
 }
 
 @Override
 public String getDirectRequestLoadBalance()
 {
		int eos = convert32(HEADER_EXTDATA);
	  	if (eos == 0) return "---";
	  	if (convert32(eos + EXTDATA_SIZEINFO) < 36) return "---";
	  	eos += EXTDATA_LOADBALANCE;
	  	return getText(convert16(eos)); 
 }
  
  
  public int convert16 (int j)
  {
    // Little-endian unsigned 16-bit read: the bytes 0x34, 0x12 give 0x1234 = 4660. The 0xff masks
    // undo the sign extension of Java's signed bytes.
    return (0xff&(data[j + 0])) + (256 * (0xff&(data[j + 1])));
  }


  public int convert32 (int j)
  {
    // Little-endian 32-bit read. The sum wraps in int arithmetic, so a top byte of 0x80 or more
    // yields a negative value.
    return (0xff&(data[j + 0])) + (256 * (0xff&(data[j + 1]))) + (65536 * (0xff&(data[j + 2]))) + (16777216 * (0xff&(data[j + 3]))); 
  }
  
  public byte getByte(int offset)
  {
  	return data[offset];
  }
  
  public String getString (int j)
  {
	  // Strings are cached by start offset, so repeated getText calls on one field decode it only
	  // once.
	  String result=stringCache.get(j);
	  
	  if (result!=null) return result;
	  
	  // Scans to the terminating zero byte; the length excludes that byte.
	  int len=0;
	  while(data[j+len]!=0) len++;
	  
	  if (isUtf8)
	  {
		  result=ByteArrayTools.getUTF8String(data, j, len);
	  }
	  else
	  {
		  result=ByteArrayTools.getISOString(data, j, len);
	  }
	  
	  stringCache.put(j, result);
	  
	  return result;
  }
  
  public String getStringCrypt(int j)
  {
	  int len=0;
	  while(data[j+len]!=0) len++;
	  byte[] t=new byte[len];
	  for(int i=0;i<len;i++)
	  {
		  // Each byte is lowered by one before decoding, and unlike getString(int) the result is
		  // not cached.
		  t[i]=(byte)(data[j+i]-1);
	  }
	  if (isUtf8)
	  {
	     return ByteArrayTools.getUTF8String(t);
	  }
	  else
	  {
	     return ByteArrayTools.getISOString(t);
	  }
  }
  
  
  public String getString (int j, int l)
  {
	 // Stops after l bytes or at the first zero byte, whichever comes first.
	 int len=0;
	 while(len<l && data[j+len]!=0) len++;
	 
	 if (isUtf8)
	 {
			 return ByteArrayTools.getUTF8String(data, j, len);
	 }
	 else
	 {
		 return ByteArrayTools.getISOString(data, j, len);
	 }
	 
	 
  }
  
  public boolean hasExtendedData()
  {
  		return convert32(HEADER_EXTDATA) != 0;
  }
  
  @Override
  public int getDirectRequestErrorCode()
  {
    int eos = convert32(HEADER_EXTDATA);
  	// Unlike the text getters above, this reads the field without comparing it to the block size;
  	// 0 means there is no extended data.
  	if (eos == 0) return 0;
  	eos +=EXTDATA_ERRCODE;
  	return convert32(eos);
  }
  
  @Override
  public int getDirectRequestTalnolorError()
  {
  	int eos = convert32(HEADER_EXTDATA);
  	if (eos == 0) return 0;
  	eos += EXTDATA_HAFASERR;
  	return convert16(eos);
  }
  
  @Override
  public int getDirectRequestSessionSeqNr()
  {
  	int eos = convert32(HEADER_EXTDATA);
  	// -1 means there is no extended data.
  	if (eos == 0) return -1;
  	eos += EXTDATA_SESSIONSEQ;
  	return convert16(eos);
  }
  
  @Override
  public String getDirectRequestSessionIdent()
  {
  	int eos = convert32(HEADER_EXTDATA);
  	if (eos == 0) return null;
  	eos += EXTDATA_SESSIONID;
  	return getText(convert16(eos));
  }
  
	public int getRTDataOffset()
	{
		return rtOffset;
	}
  
	public int getRTVersion()
	{
		// Without a realtime block the version reads as 1.
		if (rtOffset == 0) return 1;
		return convert16(rtOffset + RTDATA_VERSION);
	}

	public int getRTBaseSize()
	{
		if (rtOffset == 0) return 0;
		// Version 0 blocks store no sizes, so the fixed RTDATA_*_LENGTH0 values are used instead.
		if (getRTVersion() == 0) return 4;
		return convert16(rtOffset + RTDATA_BASESIZE);
	}

	public int getRTConSize()
	{
		if (rtOffset == 0) return 0;
		if (getRTVersion() == 0) return 8;
		return convert16(rtOffset + RTDATA_CONSIZE);
	}	
	
	public int getRTElemSize()
	{
		if (rtOffset == 0) return 0;
		if (getRTVersion() == 0) return 8;
		return convert16(rtOffset + RTDATA_ELEMSIZE);
	}	
	
	public int getStopDataSize()
	{
		// The stop-size field is read only when the base record exceeds 10 bytes; otherwise 0
		// means there is no stop data.
		if (getRTBaseSize() <= 10) return 0;
		return convert16(rtOffset + RTDATA_STOPSIZE);
	}
	
	public int getStopDataBase()
	{
		// The stored stop-data offset is relative to the realtime block.
		return rtOffset + convert16(rtOffset + RTDATA_STOPOFFS);
	}
	
	public boolean hasFoundRTInfos()
	{
		if (rtOffset == 0) return false;
		// A nonzero value at RTDATA_CONOFFSLEN counts as realtime info found.
		return convert16(rtOffset + RTDATA_CONOFFSLEN) != 0;
	}

	public int getHIMDataOffset()
	{
		int eos = convert32(HEADER_EXTDATA);
		if (eos == 0) return 0;
		if (convert32(eos + EXTDATA_SIZEINFO) < 24) return 0;
		// The message-block pointer is absolute. Only versions 0 and 1 are read; any other version
		// gives 0, the same result as no block.
		eos = convert32(eos + EXTDATA_HIMDATA);
		if ((getHIMVersion(eos) != 0) && (getHIMVersion(eos) != 1))
		{
			eos = 0;
		}
		return eos;
	}
	
	public int getHIMVersion(int base)
	{
		return convert16(base + HIMDATA_VERSION);
	}
	
	@Override
	public Enumeration<Integer> getPrimaryHimMessages()
	{
		Hashtable<String, Integer> himMsgs = new Hashtable<String, Integer>();
		int aktOff = getHIMDataOffset();
		if (aktOff == 0) return himMsgs.elements();
		
		int nc = getNumberOfConnections();
		int off;
		// Walks the connections from last to first. Each has a 16-bit handle at 2 + 2 * n in the
		// message block, and 0 means the connection has no messages.
		while (--nc >= 0)
		{
			off = aktOff + HIMDATA_CONHANDLES + (HIMDATA_HANDLESIZE * nc);
			off = convert16(off);
			while (off != 0)
			{
				// Handles and next links are relative to the message block and are made absolute
				// here; a next link of 0 ends the chain.
				off += aktOff;
				// Keeps messages flagged global or head message (bits 1 and 2). Keying by the ID
				// text lists a message shared by several connections once, and the last offset
				// seen wins.
				if ((convert16(HIM_MSG_TYPE + off) & 3) > 0)
				{
					himMsgs.put(getText(convert16(HIM_MSG_ID + off)), off);
				}
				off = convert16(HIM_MSG_NEXT + off);
			}
		}
		
		// Yields absolute message offsets in Hashtable order, not in file order.
		return himMsgs.elements();
	}

    @Override
    public boolean hasFoundHimMessages()
    {
        int aktOff = getHIMDataOffset();
        if (aktOff == 0) return false;
        
        int nc = getNumberOfConnections();
        while (--nc >= 0)
        {
                // Returns true at the first connection with a nonzero handle.
                if (convert16(aktOff + HIMDATA_CONHANDLES +
                        (HIMDATA_HANDLESIZE * nc)) != 0)
                {
                        return true;
                }
        }
        return false;
    
    }
	
	public String getHimMsgDisplayType(int offset)
	{
		return getText(convert16(offset + HIM_MSG_DISPLAY));
	}
	
	public int getHimMsgSection(int offset)
	{
		int s = convert16(offset + HIM_MSG_SECT_IDX);
		// 65535 marks no section.
		if (s == 65535) return -1;
		return s;
	}
	
	public boolean isHimMsgGlobal(int offset)
	{
		return (convert16(offset + HIM_MSG_TYPE) & HIM_TYPE_GLOBAL) > 0;
	}
	
	public boolean isHimMsgHeadmsg(int offset)
	{
		return (convert16(offset + HIM_MSG_TYPE) & HIM_TYPE_HEADMSG) > 0;
	}
	
	public String getHimMsgStation(int offset, boolean firstStation)
	{
		if (firstStation) return getText(convert16(offset + HIM_MSG_STAT1));
		else return getText(convert16(offset + HIM_MSG_STAT2));
	}
	
	public String getHimMsgID(int offset)
	{
		return getText(convert16(offset + HIM_MSG_ID));
	}
	@Override
	public String getHimMsgHeadText(int offset)
	{
		return getText(convert16(offset + HIM_MSG_HEAD));
	}
	
	@Override
	public String getHimMsgLeadText(int offset)
	{
		return getText(convert16(offset + HIM_MSG_LEAD));
	}
	
	public Hashtable<String, String> getHimMsgNamedValues(int offset)
	{
		// Per-message named values exist only in message-block version 1.
		if (getHIMVersion(getHIMDataOffset()) != 1) return null;
		return getNamedValues(convert16(offset + HIM_MSG_NAMVALS));
	}
	
	public String[] getNamedValue(int idx)
	{
		int eos = convert32(HEADER_EXTDATA);
		if (eos == 0) return null;
		// Needs a block of at least 40 bytes so that the 32-bit table pointer at 36 is present.
		if (convert32(eos + EXTDATA_SIZEINFO) < 40) return null;
		eos = convert32(eos + EXTDATA_NAMEDVALUES);
		if (eos == 0) return null;
		String[] nv = new String[2];
		// idx counts entries, not bytes: idx 3 lands 12 bytes into the table.
		eos += idx * NVIDX_SIZE * 2;
		nv[0] = getText(convert16(eos + NVDATA_NAME));
		nv[1] = getText(convert16(eos + NVDATA_VALUE));
		return nv;
	}
	
	public Hashtable<String, String> getNamedValues(int offset)
	{
		if (!usesNamedValues()) return null;
		Hashtable<String, String> nvs = new Hashtable<String, String>();
		String[] nv;
		
		// offset is a starting entry index. Entries are read one after another until the table is
		// missing or a name reads "---", so an empty map comes back when the first entry already
		// ends the list.
		while (offset < 65536)
		{
			nv = getNamedValue(offset++);
			if (nv == null || nv[0].equals("---")) break;
			nvs.put(nv[0], nv[1]);
		}
		
		return nvs;
	} 
	
	public String findNamedValue(int offset, String name)
	{
		if (!usesNamedValues()) return null;
		
		String[] nv;
		
		while (offset < 65536)
		{
			nv=getNamedValue(offset++);
			if (nv == null || nv[0].equals("---")) break;
			// Returns the first matching value; later entries with the same name are never
			// reached.
			if (nv[0].equals(name)) return nv[1];
		}
		
		return null;
	}
	
	@Override
	public Hashtable<String,String> getGeneralNamedValues() {
		int s=convert32(HEADER_EXTDATA);
		if (s==0) return null;
		else if (convert32(s+0) < EXTDATA_GENERAL_NVS+NVIDX_SIZE) return null;
		else
		{
			// The block must be at least 50 bytes to hold the 16-bit start index at 48; that index
			// is an entry number passed to getNamedValues.
			return getNamedValues(convert16(s+EXTDATA_GENERAL_NVS));
		}
	}
	
	public int getAllConnectionNVBase() {
		int s=convert32(HEADER_EXTDATA);
		if (s==0) return 0;
		else if (convert32(s+0) < EXTDATA_CON_NVS+4) return 0;
		else
		{
			// Pointer to a table of 16-bit start indexes, one per connection, read by
			// getElementNamedValues.
			return convert32(s+EXTDATA_CON_NVS);
		}
	}
	
	public int getTrfDataOffs() {
		int s=convert32(HEADER_EXTDATA);
		if (s==0) return 0;
		else if (convert32(s+0) < EXTDATA_TRFDATA+4) return 0;
		else
		{
			// Tariff data is used only when its pointer is nonzero and its version field is 1.
			s=convert32(s+EXTDATA_TRFDATA);
			if (s==0) return 0;
			else if (convert16(s+TRFDATA_VERSION)!=1) return 0;
			else return s;
		}
	}
	
	public int getTrfConOffs(int base, int idx) {
		// Connection records follow the 12-byte tariff header at the stored record size: a size of
		// 20 and idx 2 give base + 52.
		return base+TRFDATA_CONS+(idx*convert16(base+TRFDATA_CONSIZE));
	}
	
	public int getTrfPricingSetSize(int base) {
		return convert16(base+TRFDATA_PSETSIZE);
	}
	
	public int getTrfPricingSize(int base) {
		return convert16(base+TRFDATA_PRCGSIZE);
	}
	
	public int getTrfTicketSize(int base) {
		return convert16(base+TRFDATA_TICKETSIZE);
	}
	
	public boolean isBicycleRequest()
	{
		return (convert32(HEADER_FLAGS32) & FLAG_BICYCLE) == 4;
	}
	
  @Override
  public byte[] getData()
  {
    return data;
  }
  
  public int getAttrPrio(String attrCode)
  {
	  // Parsed once from the general named value AttributePrios; later calls only look up the
	  // cache.
	  if (attrPrioCache == null)
	  {
		  attrPrioCache = new Hashtable<String, Integer>();
		  
		  Hashtable<String, String> gnvs = getGeneralNamedValues();
		  if (gnvs != null)
		  {
			  String prios = gnvs.get("AttributePrios");
			  if (prios != null)
			  {
				  int start = prios.indexOf("*", 0);
				  int end;
				  String code, value;
				  while (start != -1)
				  {
					  // Each entry is '*', a two-character code, one separator character and a
					  // number running to the next '*'. So "*AB=5*CD=7" yields AB 5 and CD 7.
					  code = prios.substring(start + 1, start + 3);
					  start += 4;
					  end = prios.indexOf("*", start);
					  value = prios.substring(start, end != -1 ? end : prios.length());
					  try
					  {
						// Values that are not integers are left out of the cache.
						attrPrioCache.put(code, Integer.valueOf(value));
					  }
					  catch (Exception e)
					  {}
					  start = end;
				  }
			  }
		  }
	  }
	  
	  Integer prio = attrPrioCache.get(attrCode);
	  // -1 for codes that have no priority.
	  if(prio == null)
		  return -1;
	  else
		  return prio;
  }
  
  protected Hashtable<String,String> getElementNamedValues(int conElem, int range) {
	  // A negative range selects the connection's own named values from the per-connection table.
	  // Otherwise the element's 16-bit field at ELEMENT_BEMMINTEXT supplies the start index.
	  if (range<0) {
		  int s=getAllConnectionNVBase();
		  if (s==0) return null;
		  else return getNamedValues(convert16(s+(conElem*2)));
	  }
	  else return getNamedValues(getElementInt(conElem, range, ELEMENT_BEMMINTEXT));
	  }
  
  protected int getElementInt(int conElem, int range, int offs) {
	  // The entry for conElem at 74 + 12 * conElem stores, at byte 2, an element-list offset
	  // relative to 74, and each range step adds 20 bytes. For example, conElem 1 storing 300,
	  // range 2 and offs 4 read 74 + 300 + 40 + 4 = 418.
	  return convert16(convert32(conElem*CONNECTION_LENGTH+HEADER_CONNECTION+CONNECTION_PFP_START32)+HEADER_CONNECTION+(range*ELEMENT_LENGTH)+offs);
  }
  
  protected String getElementText(int conElem, int range, int offs) {
	  return getText(getElementInt(conElem,range,offs));
  }
  
  protected int getPassedStationRef(int conOff, int elem, int disp) {
	  // Byte 12 of the element's realtime record gives its first stop index. disp steps through
	  // that element's stops, and each stop's location reference is at STOPDATA_LOC.
	  elem=convert16(conOff+getRTConSize()+(getRTElemSize()*elem)+12);
	  return convert16(getStopDataBase()+((elem+disp)*getStopDataSize())+STOPDATA_LOC);
  }
  
  protected boolean activeVTag(int conElem, int off) {
	  off+=CONNECTION_VTAGE;
	  // The first 16 bits of the connection entry give the offset of its validity record in the
	  // table at HEADER_VTOFFSET32.
	  conElem=convert16(conElem*CONNECTION_LENGTH+HEADER_CONNECTION+CONNECTION_RT_INFO);
	  // The record stores its start and length in bytes; multiplying by 8 turns them into bit
	  // positions, so off is a bit index.
	  int f=convert16(convert32(HEADER_VTOFFSET32)+conElem+VTAG_OFFSET)*8;
	  // For example, start 2 and length 4 cover bits 16 to 47, and off 20 becomes bit 4 of the
	  // first bit-field byte at VTAG_BITS.
	  if ((f<=off)&&(((convert16(convert32(HEADER_VTOFFSET32)+conElem+VTAG_LENGTH)*8)+f)>off)) {
		  off-=f;
		  f=getByte(convert32(HEADER_VTOFFSET32)+conElem+6+(off>>3));
		  // Bits are numbered from the most significant end, so bit 4 tests mask 0x08.
		  f&=(1<<(7-(off&7)));
		  return(f!=0);
	  }
	  else return false;
  }
  
  public boolean hasRealtime()
  {
	// Ignoring realtime changes only this check; the other realtime getters still read the data.
	return rtOffset > 0 && !ignoreRealtime;
  }

  public void setIgnoreRealtime(final boolean ignore)
  {
	ignoreRealtime = ignore;
  }
}
