package de.talnolor.data.pln;

import de.talnolor.data.Connection;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTableEntry;

import java.util.Vector;

/**
 * Encapsulates a list of connections. Depending on a Listmode, the connections
 * are sorted by departure time (LISTMODE_DEPARTURE_ALL, LISTMODE_DEPARTURE_SEARCH)
 * or by arrival time (LISTMODE_ARRIVAL_ALL, LISTMODE_ARRIVAL_SEARCH).
 */
public final class ConnectionList
{
	/** List of visible connections. These connections are used in general */
	private PlnConnection visibleConnections[];
	
	/** Number of connecions in the visible connection list. */
	private int visibleCount = -1;

	/** Instance of the plan file. */
	private TalnolorPlan plan;

	/** Inverval startday of the plan */
	private int vTagStart;

	/** Inverval endday of the plan */
	private int vTagEnd;

	/** Number of connections in the plan, without the IV connection */
	private int connectionCount;

	/** The connection with an IV (Individualverkehr) */
	private Connection ivConnection = null;

	/** Array with all connections in the plan */
	private PlnConnection allConnections[];

	/** true, if list is sorted by departure time. false, if list is sorted by arrival time */
	private boolean departureMode = true;

	/** Current Listmode for this instance of a ConnectionList */
	private int listMode = 0;

	/**
	 * Determines if we are in station table mode. Station table mode uses a
	 * different default maximum of connections to load.
	 */
	private boolean stationTable = false;

	/**
	 * Default count used by searchConnections(MyCalendar) outside station table mode;
	 * DEFAULT_STATION_TABLE_MAXIMUM applies in station table mode.
	 */
	public static final int DEFAULT_CON_MAXIMUM = 3;

	public static final int DEFAULT_STATION_TABLE_MAXIMUM = 50;

	public static final int LISTMODE_DEPARTURE_ALL = 1;

	public static final int LISTMODE_DEPARTURE_SEARCH = 2;

	public static final int LISTMODE_ARRIVAL_ALL = 3;

	public static final int LISTMODE_ARRIVAL_SEARCH = 4;

	/**
	 * Constructs a ConnectionList for a 'TalnolorPlan'.
	 *
	 * @param p the current Plan that contains the connections
	 * @param listMode the listmode for this connection list
	 */
	public ConnectionList(TalnolorPlan p, int listMode)
	{
		this.listMode = listMode;
		plan = p;
		vTagStart = p.getVTagStart();
		vTagEnd = p.getVTagEnd();
		connectionCount = p.getNumberOfConnections();
		if (p.isStationTable())
		{
			stationTable = true;
		}

		// the IV-only connection is kept apart from the other connections
		int ivConnNum = p.getIVOnlyConnectionNumber();
		// -1 means the plan has no IV-only connection. Otherwise that connection is left out of
		// allConnections and connectionCount.
		if (ivConnNum != -1)
		{
			ivConnection = new PlnConnection(p, ivConnNum);
			connectionCount--;
		}

		allConnections = new PlnConnection[connectionCount];
		int i, n;
		// n runs one ahead of i once the IV index is passed. Example: 5 plan connections with IV
		// at 2 give connectionCount 4 and allConnections holding plan indices 0, 1, 3, 4. With
		// ivConnNum -1, n never matches and nothing is skipped.
		for (i = 0, n = 0; i < connectionCount; i++, n++)
		{
			if (n == ivConnNum)
			{
				n++;
			}
			allConnections[i] = new PlnConnection(p, n);
		}

		if (this.listMode == ConnectionList.LISTMODE_ARRIVAL_ALL || this.listMode == ConnectionList.LISTMODE_ARRIVAL_SEARCH)
		{
			departureMode = false;
		}

		// is sorting necessary?
		// if we have a connection list that's sorted by arrival time
		if (!departureMode)
		{
			// Bubble sort that stops after a pass with no swap. It swaps only on strictly greater,
			// so equal arrival times keep plan order. Departure mode does no sorting, so the
			// linear scans below rely on plan order being ascending by departure time.
			for (int j = 0; j < connectionCount - 1; j++)
			{
				boolean brSort = true;
				for (i = 0; i < connectionCount - 1 - j; i++)
				{
					// because arrival time may be post-midnight, strip the day part (i.e. 25:40 -> 1:40)
					// and compare it with the arrival of the next connection
					if (allConnections[i].getArrivalStop().getArrivalTime() % 2400 > allConnections[i + 1].getArrivalStop().getArrivalTime() % 2400)
					{
						PlnConnection tmpConn = allConnections[i];
						allConnections[i] = allConnections[i + 1];
						allConnections[i + 1] = tmpConn;
						brSort = false;
					}
				}

				if (brSort)
				{
					break;
				}
			}
		}
	}

	/**
	 * Returns the day for the first connection in this list.
	 *
	 * @return the MyCalendar instance of the first date of the connections
	 */

	public MyCalendar getFirstConnectionDate()
	{
		// 0 marks "no candidate yet". With no connections the result is built from 0 millis.
		long firstConnectionDate = 0;

		for (int i = 0; i < allConnections.length; ++i)
		{
			int dayOff = 0;
			// Stops at the last interval day even if that day is inactive, so a connection with no
			// active day still counts with the last day.
			while (plan.activeVTag(allConnections[i].getPlnIndex(), dayOff) == false && dayOff < vTagEnd - vTagStart)
			{
				++dayOff;
			}

			MyCalendar departureDate = null;

			if (departureMode)
			{
				departureDate = MyCalendar.convIntDateTimeToMyCalendar(dayOff + vTagStart, allConnections[i].getDepartureStop().getDepartureTime());
			}
			else
			{
				departureDate = MyCalendar.convIntDateTimeToMyCalendar(dayOff + vTagStart, allConnections[i].getArrivalStop().getArrivalTime());
			}

			if (firstConnectionDate == 0 || departureDate.getTimeInMillis() < firstConnectionDate)
			{
				firstConnectionDate = departureDate.getTimeInMillis();
			}
		}

		return new MyCalendar().setTimeInMillis(firstConnectionDate);
	}

	/**
	 * Returns the day for the last connection in this list.
	 *
	 * @return the MyCalendar instance of the last date of the connections
	 */
	public MyCalendar getLastConnectionDate()
	{
		long lastConnectionDate = 0;

		for (int i = 0; i < allConnections.length; ++i)
		{
			int dayOff = vTagEnd - vTagStart;
			// Mirror of the scan above, stopping at the first interval day.
			while (plan.activeVTag(allConnections[i].getPlnIndex(), dayOff) == false && dayOff != 0)
			{
				--dayOff;
			}

			// see above
			MyCalendar departureDate = null;

			if (departureMode)
			{
				departureDate = MyCalendar.convIntDateTimeToMyCalendar(dayOff + vTagStart, allConnections[i].getDepartureStop().getDepartureTime());
			}
			else
			{
				departureDate = MyCalendar.convIntDateTimeToMyCalendar(dayOff + vTagStart, allConnections[i].getArrivalStop().getArrivalTime());
			}

			// Any real date exceeds 0, so the first connection always sets the value.
			if (departureDate.getTimeInMillis() > lastConnectionDate)
			{
				lastConnectionDate = departureDate.getTimeInMillis();
			}
		}

		return new MyCalendar().setTimeInMillis(lastConnectionDate);
	}

	/**
	 * Finds the index of the first connection departing at or after a given time.
	 * @param timeInMinutes
	 * @return index in allConnections, or connectionCount if there is none
	 */
	private synchronized int findConnectionIndex(int timeInMinutes)
	{

		// connection index (has to be between 0 and max)
		int newIndex = -1;

		// The for-increment runs after a match, leaving i one past it, so the match is kept in
		// newIndex. With no match, i ends at connectionCount.
		int i = 0;
		for (; newIndex == -1 && i < connectionCount; ++i)
		{
			if (allConnections[i].getDepartureStop().getDepartureTime() >= timeInMinutes)
			{
				newIndex = i;
			}
		}

		return (newIndex == -1) ? i : newIndex;

	}

	/**
	 * Update the time range for the connection search.
	 *
	 * @param firstDate is the date of the connection we are looking for
	 * @return true, if the visible connections have changed
	 */
	public synchronized boolean UpdateConnections(MyCalendar firstDate)
	{
		// Date
		int justDayInt = firstDate.getDaysInt();
		// Uses departure times in both list modes.
		int startIndex = findConnectionIndex(firstDate.getTimeInt());

		// With new calendar
		PlnConnection backup[] = new PlnConnection[connectionCount];

		// Rotates the list so startIndex comes first, and wrapped entries move to the next day.
		// Example: 4 connections, startIndex 2 gives c2, c3 on day D and c0, c1 on day D+1. If
		// startIndex equals connectionCount, all of them fall on D+1.
		for (int i = 0; i < connectionCount; ++i)
		{
			if (i + startIndex < connectionCount)
			{
				backup[i] = allConnections[i + startIndex];
				// setDay changes the shared objects held in allConnections, not copies.
				backup[i].setDay(justDayInt);
			}
			else
			{
				backup[i] = allConnections[i + startIndex - connectionCount];
				backup[i].setDay(justDayInt + 1);
			}
		}

		// start copy
		PlnConnection lastVisibleConnections[] = visibleConnections;
		// visibleCount starts at -1, so the first call after construction always reports a change.
		int lastVisibleCount = visibleCount;

		// Holds one slot more than needed. Only the first visibleCount entries are valid.
		visibleConnections = new PlnConnection[connectionCount + 1];
		visibleCount = 0;

		for (int i = 0; i < connectionCount; ++i)
		{
			if (plan.activeVTag(backup[i].getPlnIndex(), backup[i].getDepartureDate().getDaysInt() - vTagStart))
			{
				visibleConnections[visibleCount] = backup[i];
				++visibleCount;
			}
		}

		// is visible connection count the same and object references? -> then return false, else return true
		if (lastVisibleCount != visibleCount)
		{
			return true;
		}
		else
		{
			for (int i = 0; i < lastVisibleCount; ++i)
			{
				// Compares object identity only, so the same objects in the same order count as
				// unchanged even if setDay gave them another day.
				if (lastVisibleConnections[i] != visibleConnections[i])
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Return a specific visible connection.
	 *
	 * @param index index of the connection
	 * @return the connection
	 */
	public Connection getConnection(int index)
	{
		return visibleConnections[index];
	}

	/**
	 * Return the IV-Connection (Individualverkehr-Connection).
	 *
	 * @return the connection
	 */
	public Connection getIVConnection()
	{
		return ivConnection;
	}

	/**
	 * how many is visible?
	 *
	 * @return number of connections
	 */
	public int getNumberOfConnections()
	{
		return visibleCount;
	}

	//#########################################################################
	// methods to work with list of connections
	//#########################################################################
	/**
	 * Searches the connections for the period between firstDate and lastDate.
	 */
	public boolean searchConnections(MyCalendar firstDate, MyCalendar lastDate)
	{
		// maxCount -1 leaves the period, not a count, as the limit.
		return loadConnections(firstDate, lastDate, -1);
	}

	/**
	 * see searchConnections(MyCalendar, int)
	 */
	public boolean searchConnections(MyCalendar firstDate)
	{
		return searchConnections(firstDate, stationTable ? DEFAULT_STATION_TABLE_MAXIMUM
				: DEFAULT_CON_MAXIMUM);
	}

	/**
	 * Searches up to maxCount connections from the given date on (departure mode)
	 * or up to the given date (arrival mode).
	 */
	public boolean searchConnections(MyCalendar firstDate, int maxCount)
	{
		if (departureMode)
		{
			return loadConnections(firstDate, null, maxCount);
		}
		else
		{
			// In arrival mode the given date becomes endDate, the reference, and startDate stays
			// null, which disables the limit-date clause.
			return loadConnections(null, firstDate, maxCount);
		}

	}

	/**
	 * Loads connections from master plan. StartDate and endDate may be null if the listmode is LISTMODE_DEPARTURE_ALL or LISTMODE_ARRIVAL_ALL.
	 * The array visibleConnections is filled.
	 *
	 * @param startDate
	 *            start of the period
	 * @param endDate
	 *            end of the period
	 * @param maxCount
	 *            number of maximum connections to load
	 */
	private synchronized boolean loadConnections(MyCalendar startDate, MyCalendar endDate, int maxCount)
	{

		// Every later step indexes allConnections, so an empty plan must return before them.
		if (connectionCount == 0)
		{
			visibleConnections = new PlnConnection[0];
			visibleCount = 0;
			return false;
		}

		// for LISTMODE_DEPARTURE_ALL or LISTMODE_ARRIVAL_ALL
		// assign startdate and enddate of period to display all conections
		if (((listMode == LISTMODE_ARRIVAL_ALL) || listMode == LISTMODE_DEPARTURE_ALL))
		{
			// The ALL modes ignore the arguments and span every active connection.
			startDate = getFirstConnectionDate();
			endDate = getLastConnectionDate();
			maxCount = -1;
		}

		if (departureMode)
		{
			// Only departure mode replaces null dates. In arrival mode endDate must be non-null
			// unless the mode is an ALL mode.
			if (startDate == null)
			{
				startDate = new MyCalendar();
			}
			if (endDate == null)
			{
				endDate = new MyCalendar();
			}

			// in departure mode we go from startDate to endDate,
			// in arrival mode we go back from endDate to startDate,
			// thus we switch startDate and endDate so that endDate is always the reference date

			MyCalendar tempCal = startDate;
			startDate = endDate;
			endDate = tempCal;
		}

		int startTimeInt = endDate.getTimeInt();
		int startDayInt = endDate.getDaysInt();

		int index;
		int _temp_time;

		// Find first connection depending on time using allConnections.
		if (departureMode)
		{
			index = -1;
			for (int i = 0; i < connectionCount; i++)
			{
				if (allConnections[i].getDepartureStop().getDepartureTime() >= startTimeInt)
				{
					index = i;
					break;
				}
			}
			// Wraps to the first connection of the next day.
			if (index == -1)
			{
				// no connections available during the rest of the day so look from start of next day
				index = 0;
				startDayInt++;
			}
			_temp_time = allConnections[index].getDepartureStop().getDepartureTime();
		}
		else
		{
			index = connectionCount;
			for (int i = connectionCount - 1; i >= 0; i--)
			{
				// Arrival times are compared without their day part, matching the constructor
				// sort.
				if (allConnections[i].getArrivalStop().getArrivalTime() % 2400 <= startTimeInt)
				{
					index = i;
					break;
				}
			}
			// Wraps to the last connection of the previous day.
			if (index == connectionCount)
			{
				// no connections available earlier that day so look from end of previous day
				index = connectionCount - 1;
				startDayInt--;
			}
			_temp_time = allConnections[index].getArrivalStop().getArrivalTime() % 2400;
		}

		MyCalendar _temp_cal = MyCalendar.convIntDateTimeToMyCalendar(startDayInt, _temp_time);
		Vector<PlnConnection> connectionVector = new Vector<PlnConnection>();

		if (departureMode)
		{
			// lastAdded* record the last examined connection, whether or not it was added. Here
			// a maxCount other than -1 bounds every clause, so the loop stops at maxCount even
			// inside a group of equal times.
			int lastAddedDay = -1;
			int lastAddedTime = -1;
			// Load connections while maxCount is not reached and
			// 1. the connection is at most 48 hours after the reference date or
			// 2. the connection is not after the limit date or
			// 3. the connection has the same day and time as the one before
			//
			while ((maxCount == -1 || connectionVector.size() < maxCount) && ((_temp_cal.getTimeInMinutes() <= (endDate.getTimeInMinutes() + 1440 * 2)) || (startDate != null && _temp_cal.getTimeInMinutes() <= startDate.getTimeInMinutes()) || (lastAddedDay == startDayInt && lastAddedTime == _temp_time)))
			{
				if (plan.activeVTag(allConnections[index].getPlnIndex(), (startDayInt - vTagStart)))
				{
					PlnConnection pc = new PlnConnection(plan, allConnections[index].getPlnIndex());
					pc.setDay(startDayInt);
					connectionVector.addElement(pc);
				}

				lastAddedDay = startDayInt;
				lastAddedTime = _temp_time;

				index++;
				if (index == connectionCount)
				{
					index = 0;
					startDayInt++;
				}
				_temp_time = allConnections[index].getDepartureStop().getDepartureTime();
				_temp_cal = MyCalendar.convIntDateTimeToMyCalendar(startDayInt, _temp_time);

			}
		}
		else
		{
			// Here the count limit binds only the 48-hour clause. The limit-date and same-time
			// clauses keep adding beyond maxCount, which is how maxCount -1 still loads the whole
			// period.
			int lastAddedDay = -1;
			int lastAddedTime = -1;
			// Load connections while
			// 1. maxCount is not reached and the connection is at most 48 hours before the reference date or
			// 2. the connection is not before the limit date or
			// 3. the connection has the same day and time as the one before
			//
			while ((connectionVector.size() < maxCount && _temp_cal.getTimeInMinutes() >= endDate.getTimeInMinutes() - 1440 * 2)
					|| (startDate != null && _temp_cal.getTimeInMinutes() >= startDate.getTimeInMinutes()) || (lastAddedDay == startDayInt && lastAddedTime == _temp_time))
			{
				// Day part of the arrival time gives the number of days after the departure day.
				// Example: arrival 2540 on day D gives 2540 / 2400 = 1, so the service day is D-1.
				int day = (allConnections[index].getArrivalStop().getArrivalTime() / 2400);
				if (plan.activeVTag(allConnections[index].getPlnIndex(), (startDayInt - day) - vTagStart))
				{
					PlnConnection pc = new PlnConnection(plan, allConnections[index].getPlnIndex());
					pc.setDay(startDayInt - day);
					// Walking backwards, so inserting at the front keeps ascending order.
					connectionVector.insertElementAt(pc, 0);
				}

				lastAddedDay = startDayInt;
				lastAddedTime = _temp_time;
				index--;
				if (index == -1)
				{
					index = connectionCount - 1;
					startDayInt--;
				}
				_temp_time = allConnections[index].getArrivalStop().getArrivalTime() % 2400;
				_temp_cal = MyCalendar.convIntDateTimeToMyCalendar(startDayInt, _temp_time);

			}
		}

		visibleConnections = new PlnConnection[connectionVector.size()];
		connectionVector.copyInto(visibleConnections);
		visibleCount = visibleConnections.length;

		// The visible list is replaced even when empty. The result is true only if something was
		// loaded.
		return !(connectionVector.size() == 0);
	}

	/**
	 * Adds the connections before the first visible connection to the list.
	 *
	 * @param maxCount maximum number of connections to add
	 * @return true, if earlier connections were added, false otherwise
	 */
	public synchronized boolean scrollUp(int maxCount)
	{
		// Also covers -1, before any load.
		if (visibleCount <= 0)
		{
			return false;
		}

		MyCalendar _temp_cal = null;

		if (departureMode)
		{
			_temp_cal = MyCalendar.convIntDateTimeToMyCalendar(visibleConnections[0].getDepartureDate().getDaysInt(), visibleConnections[0].getDepartureStop().getDepartureTime());
		}
		else
		{
			// Takes the day from the departure date but the time from the arrival time.
			_temp_cal = MyCalendar.convIntDateTimeToMyCalendar(visibleConnections[0].getDepartureDate().getDaysInt(), visibleConnections[0].getArrivalStop().getArrivalTime());
		}

		int timeInt = _temp_cal.getTimeInt();
		int dayInt = _temp_cal.getDaysInt();
		MyCalendar firstCal = _temp_cal;

		int index;
		int _temp_time;

		// Find connection depending on time using allConnections.
		if (departureMode)
		{
			index = connectionCount;
			for (int i = connectionCount - 1; i >= 0; i--)
			{
				// Strictly earlier, so the first visible connection itself is not added again.
				if (allConnections[i].getDepartureStop().getDepartureTime() < timeInt)
				{
					index = i;
					break;
				}
			}
			if (index == connectionCount)
			{
				// no connections available earlier that day so look from end of previous day
				dayInt--;
				index = connectionCount - 1;
			}
			_temp_time = allConnections[index].getDepartureStop().getDepartureTime();
		}
		else
		{
			index = connectionCount;
			for (int i = connectionCount - 1; i >= 0; i--)
			{
				if (allConnections[i].getArrivalStop().getArrivalTime() % 2400 < timeInt)
				{
					index = i;
					break;
				}
			}
			if (index == connectionCount)
			{
				// no connections available earlier that day so look from end of previous day
				dayInt--;
				index = connectionCount - 1;
			}
			_temp_time = allConnections[index].getArrivalStop().getArrivalTime() % 2400;
		}

		_temp_cal = MyCalendar.convIntDateTimeToMyCalendar(dayInt, _temp_time);
		Vector<PlnConnection> connectionVector = new Vector<PlnConnection>();

		if (departureMode)
		{
			int lastAddedDay = -1;
			int lastAddedTime = -1;

			// The same-time clause sits outside the count limit, so a group of equal times is not
			// split at maxCount.
			while (connectionVector.size() < maxCount && _temp_cal.getTimeInMinutes() >= firstCal.getTimeInMinutes() - 1440 * 2
					|| lastAddedDay == dayInt && lastAddedTime == _temp_time)
			{
				if (plan.activeVTag(allConnections[index].getPlnIndex(), (dayInt - vTagStart)))
				{
					PlnConnection pc = new PlnConnection(plan, allConnections[index].getPlnIndex());
					pc.setDay(dayInt);
					connectionVector.insertElementAt(pc, 0);
				}
				lastAddedDay = dayInt;
				lastAddedTime = _temp_time;
				index--;
				if (index == -1)
				{
					index = connectionCount - 1;
					dayInt--;
				}

				_temp_time = allConnections[index].getDepartureStop().getDepartureTime();
				_temp_cal = MyCalendar.convIntDateTimeToMyCalendar(dayInt, _temp_time);
			}
		}
		else
		{
			int lastAddedDay = -1;
			int lastAddedTime = -1;

			while (connectionVector.size() < maxCount && _temp_cal.getTimeInMinutes() >= firstCal.getTimeInMinutes() - 1440 * 2
					|| lastAddedDay == dayInt && lastAddedTime == _temp_time)
			{
				int day = (allConnections[index].getArrivalStop().getArrivalTime() / 2400);

				if (plan.activeVTag(allConnections[index].getPlnIndex(), (dayInt - day) - vTagStart))
				{
					PlnConnection pc = new PlnConnection(plan, allConnections[index].getPlnIndex());
					pc.setDay(dayInt - day);
					connectionVector.insertElementAt(pc, 0);
				}
				lastAddedDay = dayInt;
				lastAddedTime = _temp_time;
				index--;
				if (index == -1)
				{
					index = connectionCount - 1;
					dayInt--;
				}
				_temp_time = allConnections[index].getArrivalStop().getArrivalTime() % 2400;
				_temp_cal = MyCalendar.convIntDateTimeToMyCalendar(dayInt, _temp_time);
			}
		}

		// The visible list stays unchanged when nothing was found.
		if (connectionVector.size() == 0)
		{
			return false; // exceeding interval boundaries
		}

		// Existing entries go after the new ones.
		for (PlnConnection visibleConnection : visibleConnections)
		{
			connectionVector.addElement(visibleConnection);
		}

		visibleConnections = new PlnConnection[connectionVector.size()];
		connectionVector.copyInto(visibleConnections);

		visibleCount = visibleConnections.length;

		return true;
	}

	/**
	 * Adds the connections after the last visible connection to the list.
	 *
	 * @param maxCount
	 *            maximum number of connections to add
	 * @return true, if later connections were added, false otherwise
	 *
	 */
	public synchronized boolean scrollDown(int maxCount)
	{
		if (visibleCount <= 0)
		{
			return false;
		}

		MyCalendar _temp_cal = null;
		if (departureMode)
		{
			_temp_cal = MyCalendar.convIntDateTimeToMyCalendar(visibleConnections[visibleCount - 1].getDepartureDate().getDaysInt(), visibleConnections[visibleCount - 1].getDepartureStop().getDepartureTime());
		}
		else
		{
			_temp_cal = MyCalendar.convIntDateTimeToMyCalendar(visibleConnections[visibleCount - 1].getDepartureDate().getDaysInt(), visibleConnections[visibleCount - 1].getArrivalStop().getArrivalTime());
		}

		int timeInt = _temp_cal.getTimeInt();
		int dayInt = _temp_cal.getDaysInt();
		MyCalendar lastCal = _temp_cal;

		int index;
		int _temp_time;

		// Find connection depending on time using allConnections.
		if (departureMode)
		{
			index = -1;
			for (int i = 0; i < connectionCount; i++)
			{
				// Strictly later, so the last visible connection is not repeated.
				if (allConnections[i].getDepartureStop().getDepartureTime() > timeInt)
				{
					index = i;
					break;
				}
			}
			if (index == -1)
			{
				// no connections available during the rest of the day so look from start of next day
				index = 0;
				dayInt++;
			}
			_temp_time = allConnections[index].getDepartureStop().getDepartureTime();
		}
		else
		{
			index = -1;
			for (int i = 0; i < connectionCount; i++)
			{
				if (allConnections[i].getArrivalStop().getArrivalTime() % 2400 > timeInt)
				{
					index = i;
					break;
				}
			}
			if (index == -1)
			{
				// no connections available during the rest of the day so look from start of next day
				index = 0;
				dayInt++;
			}
			_temp_time = allConnections[index].getArrivalStop().getArrivalTime() % 2400;
		}

		_temp_cal = MyCalendar.convIntDateTimeToMyCalendar(dayInt, _temp_time);
		Vector<PlnConnection> connectionVector = new Vector<PlnConnection>();

		if (departureMode)
		{
			int lastAddedDay = -1;
			int lastAddedTime = -1;

			// As in scrollUp, equal times may extend past maxCount.
			while (connectionVector.size() < maxCount && _temp_cal.getTimeInMinutes() <= lastCal.getTimeInMinutes() + 1440 * 2
					|| lastAddedDay == dayInt && lastAddedTime == _temp_time)
			{
				if (plan.activeVTag(allConnections[index].getPlnIndex(), (dayInt - vTagStart)))
				{
					PlnConnection pc = new PlnConnection(plan, allConnections[index].getPlnIndex());
					pc.setDay(dayInt);
					connectionVector.addElement(pc);
				}
				lastAddedDay = dayInt;
				lastAddedTime = _temp_time;
				index++;
				if (index == connectionCount)
				{
					index = 0;
					dayInt++;
				}

				_temp_time = allConnections[index].getDepartureStop().getDepartureTime();
				_temp_cal = MyCalendar.convIntDateTimeToMyCalendar(dayInt, _temp_time);
			}
		}
		else
		{
			int lastAddedDay = -1;
			int lastAddedTime = -1;

			while (connectionVector.size() < maxCount && _temp_cal.getTimeInMinutes() <= lastCal.getTimeInMinutes() + 1440 * 2
					|| lastAddedDay == dayInt && lastAddedTime == _temp_time)
			{
				int day = (allConnections[index].getArrivalStop().getArrivalTime() / 2400);
				if (plan.activeVTag(allConnections[index].getPlnIndex(), (dayInt - day) - vTagStart))
				{
					PlnConnection pc = new PlnConnection(plan, allConnections[index].getPlnIndex());
					pc.setDay(dayInt - day);
					connectionVector.addElement(pc);
				}
				lastAddedDay = dayInt;
				lastAddedTime = _temp_time;
				index++;
				if (index == connectionCount)
				{
					index = 0;
					dayInt++;
				}

				_temp_time = allConnections[index].getArrivalStop().getArrivalTime() % 2400;
				_temp_cal = MyCalendar.convIntDateTimeToMyCalendar(dayInt, _temp_time);
			}
		}

		if (connectionVector.size() == 0)
		{
			return false; // exceeding interval boundaries
		}

		int startIndex = 0;
		// Inserting at increasing positions prepends the old entries in their order. Example: old
		// [a, b] and new [c] give [a, b, c].
		for (int i = startIndex; i < visibleConnections.length; i++)
		{
			connectionVector.insertElementAt(visibleConnections[i], startIndex++);
		}

		visibleConnections = new PlnConnection[connectionVector.size()];
		connectionVector.copyInto(visibleConnections);

		visibleCount = visibleConnections.length;

		return true;
	}

	/**
	 * Returns a station table entry.
	 * @param index index of the entry
	 * @return station table entry
	 */
	public StationTableEntry getStEntry(int index)
	{
		// Builds a new entry on every call. The index is checked only by the array.
		return new PlnStationTableEntry(plan, visibleConnections[index]);
	}
}
