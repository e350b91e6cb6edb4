package de.talnolor.data.pln;

import de.talnolor.data.Attribute;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.generic.GenericAttribute;

/**
 * Encapsulates a list of attributes.
 */
public class PlnAttributeList implements JourneyPropertyList<Attribute>
{
	/**
	 * Reference to the according plan
	 */
	private TalnolorPlan plan;

	/**
	 * Index of the according block.
	 */
	private int blockIndex;

	/**
	 * Index of the according record in the block
	 */
	private int recordIndex;

	/**
	 * Protected ctor.
	 */
	protected PlnAttributeList(TalnolorPlan plan, int blockIndex, int recordIndex)
	{
		this.plan = plan;
		this.blockIndex = blockIndex;
		this.recordIndex = recordIndex;
	}

	@Override
	public int size()
	{
		int p1_rec = plan.getElementInt(blockIndex, recordIndex, 18);
		// The 16-bit value at the start of the attribute block is the entry count. get reads
		// entries right after it.
		return plan.convert16(plan.convert32(58) + p1_rec + 0);
	}

	@Override
	public JourneyProperty<Attribute> get(int i)
	{
		int p1_rec = plan.getElementInt(blockIndex, recordIndex, 18);

		int abs_index = plan.convert32(58) + p1_rec;
		// the entries follow a 2 byte header, each entry takes 2 bytes
		int pAttrib = plan.convert16(abs_index + 2 + i * 2 + 0);

		String line = plan.getText(pAttrib);
		// Text lines need at least 5 characters. Characters 2 to 4 are skipped.
		String code = line.substring(0, 2);
		String text = line.substring(5);
		int p2_rec = plan.getAttrPrio(code);

		GenericAttribute ga = new GenericAttribute(code, text, p2_rec);

		return new JourneyProperty<Attribute>(ga, null);
	}

	@Override
	public String getDefaultText()
	{
		// This list has no default text, so callers get null.
		return null;
	}

}
