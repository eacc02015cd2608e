/*
 * The encrypted logs of one encryptLogMultiple call.
 */
package com.alnora.agent.xsd;

public class ELogArray implements java.io.Serializable {
	private ELog[] elogs;

	public ELog[] getElogs() { return elogs; }
	public void setElogs(ELog[] elogs) { this.elogs = elogs; }
}
