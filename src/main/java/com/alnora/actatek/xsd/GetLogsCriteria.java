/*
 * Schema type that selects which logs getLogs returns. The agent always sends none (null), which
 * asks the terminal for all the logs it holds, so it carries no fields.
 */
package com.alnora.actatek.xsd;

public class GetLogsCriteria implements java.io.Serializable {
}
