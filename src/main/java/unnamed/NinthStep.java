package unnamed;

/**
 * Zone selection for parameter 9.
 */
public class NinthStep extends ZoneSelectFragment {
	public NinthStep()
	{
		super(9);
	}
}
