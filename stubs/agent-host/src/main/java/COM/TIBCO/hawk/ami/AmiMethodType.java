/*
 * Stand-in for AmiMethodType of the management agent's plug-in API, which no
 * registry serves: the kind of a published method (see AmiConstants).
 */
package COM.TIBCO.hawk.ami;

public final class AmiMethodType {
	private final String name;

	AmiMethodType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
