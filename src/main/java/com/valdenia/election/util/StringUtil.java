/*
 * Expands part-number specifications made of comma-separated numbers and inclusive dash ranges,
 * either into a list of integers or into a flat comma string. Both methods split the input the
 * same way and wrap any parse failure in IllegalArgumentException carrying the input.
 */
package com.valdenia.election.util;

import java.util.ArrayList;

public class StringUtil {
	/**
	 * Example: "2, 5-7" gives [2,5,6,7]. Duplicates and order are kept as written, a range whose
	 * start exceeds its end adds nothing, and a leading minus sign is read as a range and fails to
	 * parse.
	 */
	public static ArrayList<Integer> GetPartsListFromPartsString(String partsstring){
		ArrayList<Integer> partsList = new ArrayList<Integer>();
		String []sa = partsstring.split(",");
		try {
			for (String s : sa) {
				if(s.contains("-")){
					String []rangeString = s.split("-");
					int start = Integer.parseInt(rangeString[0].trim());
					int end = Integer.parseInt(rangeString[1].trim());
					int partno = start;
					while(partno<=end){
						partsList.add(partno);
						partno++;
					}
				}else{
					partsList.add(Integer.parseInt(s.trim()));
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid parts: " + partsstring, e);
		}
		return partsList;
	}
	
	/**
	 * Example: " 4 ,7-9" gives "4,7,8,9". Single entries are copied trimmed but not parsed, so
	 * only range bounds are checked as numbers.
	 */
	public static String GetCommaPartsStringFromPartsString(String partsstring){		
		String commaPartsString = "";
		String []sa = partsstring.split(",");
		try {
			for (String s : sa) {
				if(s.contains("-")){
					String []rangeString = s.split("-");
					int start = Integer.parseInt(rangeString[0].trim());
					int end = Integer.parseInt(rangeString[1].trim());
					int partno = start;
					while(partno<=end){
						// An empty accumulator means nothing has been added yet, so no leading
						// comma is written.
						if(commaPartsString.trim().equals(""))
							commaPartsString=""+partno;
						else
							commaPartsString+=(","+partno);
						partno++;
					}
				}else{
					if(commaPartsString.trim().equals(""))
						commaPartsString=s.trim();
					else
						commaPartsString+=(","+s.trim());
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid parts: " + partsstring, e);
		}
		return commaPartsString;
	}
}
