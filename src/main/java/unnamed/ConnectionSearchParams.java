/*
 * Holds connection search parameters that Simple XML maps to and from a "params" element, with
 * every child element optional and unknown elements ignored. Instances are built with the Builder
 * or filled by deserialization. Times are nullable Longs, and the getters return 0 for null, so 0
 * means "not set".
 */
package unnamed;

import de.norlalin.htd.android.lib.dbobj.StartPoint;
import de.norlalin.htd.android.lib.dbobj.ZielPoint;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "params", strict = false)
public class ConnectionSearchParams {

	@Element(name = "start", required = false)
	public StartPoint start;

	@Element(name = "ziel", required = false)
	public ZielPoint destination;

	@Element(name = "ankunft", required = false)
	public Long arrivalTime;

	@Element(name = "abfahrt", required = false)
	public Long departureTime;

	@Element(name = "ipsConnectionId", required = false)
	public String ipsConnectionId;

	/**
	 * A no-argument constructor is needed so Simple XML can create an instance before filling its
	 * fields.
	 */
	private ConnectionSearchParams() {
	}

	/**
	 * The builder's times are primitive longs, so built instances never hold null times; an unset
	 * time becomes 0.
	 */
	public ConnectionSearchParams(Builder builder) {
		this.start = builder.start;
		this.destination = builder.destination;
		this.arrivalTime = builder.arrivalTime;
		this.departureTime = builder.departureTime;
		this.ipsConnectionId = builder.ipsConnectionId;
	}

	public long getDepartureTime() {
		// A null departure from XML and a builder value of 0 both return 0.
		return departureTime != null ? departureTime : 0;
	}

	public long getArrivalTime() {
		return arrivalTime != null ? arrivalTime : 0;
	}

	public String getIpsConnectionId() {
		return ipsConnectionId;
	}

	public StartPoint getStart() {
		return start;
	}

	public ZielPoint getDestination() {
		return destination;
	}

	/**
	 * An arrival time of exactly 0 counts as absent, whether it came from a null element or from
	 * an explicit 0.
	 */
	public boolean hasArrivalTime() {
		return getArrivalTime() != 0;
	}

	public static final class Builder {
		public StartPoint start;
		public ZielPoint destination;
		public long arrivalTime;
		public long departureTime;
		public String ipsConnectionId;

		public Builder setDepartureTime(long departureTime) {
			this.departureTime = departureTime;
			return this;
		}

		public Builder setStart(StartPoint start) {
			this.start = start;
			return this;
		}

		public Builder setDestination(ZielPoint destination) {
			this.destination = destination;
			return this;
		}

		public Builder setArrivalTime(long arrivalTime) {
			this.arrivalTime = arrivalTime;
			return this;
		}

		public ConnectionSearchParams build() {
			return new ConnectionSearchParams(this);
		}
	}
}
