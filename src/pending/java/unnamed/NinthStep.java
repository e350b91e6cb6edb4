package unnamed;

/**
 * Passes the fixed value 9 to HCIParallelJourneyType.
 */
public class NinthStep extends HCIParallelJourneyType {
	public NinthStep()
	{
		super(9);
	}
}
