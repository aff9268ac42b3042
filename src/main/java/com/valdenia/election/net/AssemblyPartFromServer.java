/*
 * One assembly part entry as Gson parses it: numbering, publish date, version counters and paired
 * e_ and l_ text fields.
 */
package com.valdenia.election.net;

public class AssemblyPartFromServer {

	public int assembly_no;
	
	public int part_no;
	
	public  int idversion;
	
	public String date_published;
	
	public String e_assembly_name;
	
	public String e_list_description;
	
	public String e_village;
	
	public int photoversion;
	
	public String l_assembly_name;
	
	public String l_list_description;
	
	public String l_village;
	
	public int dataversion;
}
