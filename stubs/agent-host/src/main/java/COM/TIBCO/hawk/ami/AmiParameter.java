/*
 * Stand-in for AmiParameter of the management agent's plug-in API, which no
 * registry serves: a named value, used for method arguments, return columns and returned rows.
 */
package COM.TIBCO.hawk.ami;

public class AmiParameter {
	private final String name;
	private final String help;
	private final Object value;
	private Object[] legalChoices;
	private Object[] valueChoices;

	public AmiParameter(String name, Object value) {
		this(name, null, value);
	}

	public AmiParameter(String name, String help, Object value) {
		this.name = name;
		this.help = help;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	/** The only values the argument may take. */
	public void setLegalChoices(Object[] choices) {
		legalChoices = choices;
	}

	/** Values offered for the argument; others are allowed too. */
	public void setValueChoices(Object[] choices) {
		valueChoices = choices;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
