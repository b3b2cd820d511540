/*
 * Parses list text into BlackWhiteList objects. parse stores its input in the static rawList, and
 * parseInto scans it for each '>' and hands that position to parseEntry. parseEntry reads the
 * type, address and flag sections and returns the index of the closing '$', so scanning resumes
 * after it. Since rawList is shared static state, each parse call replaces the text parseEntry
 * reads.
 */
package com.jallaren.antivirus.antiharass.update;

import com.jallaren.antivirus.antiharass.model.BlackWhiteList;

import java.util.ArrayList;

public class ListParser {
	
	// Entries look like ">[type]&number|...#flag$"
	private static String rawList = ">[PubWhite]&1066*|@A8 68 50 5B#-1$>[PubBlack]&1062*|@A8 68 50 5B#-1$" +
	       ">[PubWhite]&10658319*|@A8 68 50 5B#-0$";
	/**
	 * Each field is found by skipping to its opening delimiter and then collecting characters up
	 * to its closing one, with spaces dropped. An entry must contain '[', ']', '&', '|', '#' and
	 * '$' in that order, or charAt runs past the end and throws. A type name other than the two
	 * known ones leaves the type unset.
	 */
	private static int parseEntry(int index, ArrayList<BlackWhiteList> list) {
    	StringBuffer sb = new StringBuffer();
    	BlackWhiteList entry = new BlackWhiteList();
    	while(rawList.charAt(index) != '[') index++;
    	if (rawList.charAt(index) == '[') {
    		index++;
    		while(rawList.charAt(index) != ']') {
    			if (rawList.charAt(index) != ' ') {
    				sb.append(rawList.charAt(index));
    			}
    			index++;
    		}
    		if (sb.toString().equals("PubWhite")) {
    			entry.setType(2);
    		}
    		else if (sb.toString().equals("PubBlack")) {
    			entry.setType(3);
    		}
    		sb.setLength(0);
    	}
    	while(rawList.charAt(index) != '&')	index++;
    	if (rawList.charAt(index) == '&') {
    		index++;
    		while(rawList.charAt(index) != '|') {
    			if (rawList.charAt(index) != ' ') {
    				sb.append(rawList.charAt(index));
    			}    				
    			index++;
    		}
    		entry.setAddress(sb.toString());
    		sb.setLength(0);
    	}
    	while(rawList.charAt(index) != '#')	index++;
    	if (rawList.charAt(index) == '#') {
    		index++;
    		while(rawList.charAt(index) != '$') {
    			if (rawList.charAt(index) != ' ') {
    				sb.append(rawList.charAt(index));
    			}
    			index++;
    		}
    		String result = sb.toString();
    		// The '-1' test runs first, so "#-1$" gives flags 0 and "#-0$" gives flags 1. Any
    		// other flag text leaves flags unset.
    		if (result.indexOf("-1") >= 0) {
    			entry.setFlags(0);
    		}
    		else if (result.indexOf("-0") >= 0) {
    			entry.setFlags(1);
    		}    		
    		sb.setLength(0);
    	}
    	list.add(entry);
    	return index;
    }
    
    public static ArrayList<BlackWhiteList> parse(String result) {
    	ArrayList<BlackWhiteList> list = new ArrayList<BlackWhiteList>();
    	parseInto(result, list);
    	return list;
    }
    
    private static void parseInto(String result, ArrayList<BlackWhiteList> list) {    	
    	rawList = result;
    	for(int i=0; i < rawList.length(); i++) {
    		char ch = rawList.charAt(i);
    		if (ch == '>') {
    			i = ListParser.parseEntry(i, list);
    		}
    	}
    }
}
