/*
 * Stand-in for AmiAlertType of the management agent's plug-in API, which no
 * registry serves: the level of an unsolicited message (see AmiConstants).
 */
package COM.TIBCO.hawk.ami;

public final class AmiAlertType {
	private final String name;

	AmiAlertType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
