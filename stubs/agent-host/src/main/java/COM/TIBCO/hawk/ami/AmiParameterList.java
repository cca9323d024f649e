/*
 * Stand-in for AmiParameterList of the management agent's plug-in API, which no
 * registry serves: an ordered list of parameters.
 */
package COM.TIBCO.hawk.ami;

import java.util.ArrayList;

public class AmiParameterList {
	private final ArrayList<AmiParameter> parameters = new ArrayList<AmiParameter>();

	public void add(AmiParameter parameter) {
		parameters.add(parameter);
	}

	/** A new array holding the parameters in order. */
	public Object[] toArray() {
		return parameters.toArray();
	}

	public AmiParameter getParameter(int index) {
		return parameters.get(index);
	}

	public int size() {
		return parameters.size();
	}

	@Override
	public String toString() {
		return parameters.toString();
	}
}
