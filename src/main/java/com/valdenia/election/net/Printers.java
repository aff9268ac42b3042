/*
 * One printer's MAC address, name and status from the app-info lists.
 */
package com.valdenia.election.net;

public class Printers {
	  
	  public String printer_mac;
	  
	  public String printer_name;
	 
	  public boolean status;

}
