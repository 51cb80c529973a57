/*
 * Holds project settings read from text lines, each a key and a value separated by the first space
 * or tab. load empties the map, records the file and then calls include; further include calls
 * merge more files into the same map. A repeated key keeps all its values as one space-separated
 * string, which getPropertyArray splits back into words. defaultProperty only fills keys that no
 * file supplied.
 */
package com.galrara.tools.build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

public class ProjectDefinition {
	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	
	protected ProjectDefinition(){}
	
	/**
	 * Each value is a single String; repeated keys grow that string instead of adding entries.
	 */
	protected HashMap iMap = new HashMap();
	protected File iFile;
	
	public File getFile(){
		return iFile;
	}
	
	public String getProperty(String key){
		Object o = iMap.get(key);
		return (o == null) ? null : (String)o;
	}
	
	/**
	 * Splits on whitespace, so values "a b" and "c" for one key give three entries; an absent key
	 * gives the shared empty array.
	 */
	public String[] getPropertyArray(String key){
		Object o = iMap.get(key);
		if(o == null){
			return EMPTY_STRING_ARRAY;
		}
		StringTokenizer st = new StringTokenizer((String)o);
		String[] array = new String[st.countTokens()];
		for(int i = 0; st.hasMoreTokens(); i++){
			array[i] = st.nextToken();
		}
		return array;
	}
	
	/**
	 * Set a property (unless its already defined)
	 */
	public void defaultProperty(String key, String value){
		if(iMap.get(key) == null){
			iMap.put(key, value);
		}
	}
	
	public void load(File aFile) throws IOException {
		iMap.clear();
		iFile = aFile;
		include(aFile);
	}
	
	public void include(File aFile) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(aFile));
		int linenumber = 1;
		for(String line = br.readLine(); line != null; line = br.readLine(), linenumber++){
			line = line.trim();
			
			if(line.length() == 0){
				continue;
			}
			
			// Tabs become spaces after trimming, so the first-space search below also splits a key
			// from a value separated by a tab.
			line = line.replace('\t', ' ');
			
			int index = line.indexOf(' ');
			if(index < 0){
				br.close();
				throw new IOException("Parse error in project file: " + aFile + "\nline[" + linenumber + "] = " + line);	
			}
			
			String key = line.substring(0,index);
			// Only the key is canonicalized; the value is everything after the first space,
			// trimmed.
			key = Util.canonicalize(key);
			
			String value = line.substring(index + 1).trim();
			loadProperty(key, value);
		}
		br.close();
	}

	protected void loadProperty(String key, String value){
		Object o = iMap.get(key);
		if(o == null){
			iMap.put(key,value);
		} else {
			// A key read first with "x" and then with "y" ends up as "x y".
			iMap.put(key, ((String)o) + " " + value);
		}
	}
}
