package com.valdenia.election.util;

import java.util.ArrayList;

public class StringUtil {
	public static ArrayList<Integer> GetPartsListFromPartsString(String partsstring){
		ArrayList<Integer> partsList = new ArrayList<Integer>();
		String []sa = partsstring.split(",");
		try {
			for (String s : sa) {
				if(s.contains("-")){
					String []rangeString = s.split("-");
					int start = Integer.parseInt(rangeString[0]);
					int end = Integer.parseInt(rangeString[1]);
					int partno = start;
					while(partno<=end){
						partsList.add(partno);
						partno++;
					}
				}else{
					partsList.add(Integer.parseInt(s));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return partsList;
	}
	
	public static String GetCommaPartsStringFromPartsString(String partsstring){		
		String commaPartsString = "";
		String []sa = partsstring.split(",");
		try {
			for (String s : sa) {
				if(s.contains("-")){
					String []rangeString = s.split("-");
					int start = Integer.parseInt(rangeString[0]);
					int end = Integer.parseInt(rangeString[1]);
					int partno = start;
					while(partno<=end){
						if(commaPartsString.trim().equals(""))
							commaPartsString=""+partno;
						else
							commaPartsString+=(","+partno);
						partno++;
					}
				}else{
					if(commaPartsString.trim().equals(""))
						commaPartsString=s;
					else
						commaPartsString+=(","+s.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commaPartsString;
	}
}
