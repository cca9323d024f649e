/*
 * Stand-in for AmiTraceInterface of the management agent's plug-in API, which
 * no registry serves. The plug-in only passes null for it, so it declares nothing.
 */
package COM.TIBCO.hawk.ami;

public interface AmiTraceInterface {
}
