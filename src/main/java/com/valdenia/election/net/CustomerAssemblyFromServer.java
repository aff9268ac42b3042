/*
 * Links an assembly number to its parts, both kept as text.
 */
package com.valdenia.election.net;

public class CustomerAssemblyFromServer {

	public String assembly_no;

	public String parts;
}
