/*
 * Schema type of the terminal's web service that the agent only names in ACTAtekPortType; it
 * carries no fields, because no job sends or reads one.
 */
package com.alnora.actatek.xsd;

public class GroupArray implements java.io.Serializable {
}
