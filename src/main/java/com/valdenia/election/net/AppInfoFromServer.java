/*
 * Gson fills these public fields from the application-info JSON by matching each key to a field
 * name.
 */
package com.valdenia.election.net;

import java.util.List;

public class AppInfoFromServer {

	public CustomerInfoFromServer customer_info;
	
	public String last_sync_time; 
		
	public  List<AssemblyPartFromServer> assemblly_parts;
	
	public  List<CustomerAssemblyFromServer> customer_assembly;
	
	public List<Printers> activated_printers;
	
	public List<Printers> blocked_printers;
}
