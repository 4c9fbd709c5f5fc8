/*
 * Holds named lists of OptionEntity choices in a map keyed by the upper-cased name, so lookups
 * ignore the case of the name. Lists are stored as given, getData picks one entry by position, and
 * toString renders each name with its entries' labels.
 */
package com.jalvirex.adf.core.cache;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 模型Bean:处理字典表操作
 * 
 * 
 * 
 */
public class DataDictionary {

	// 字典表
	private HashMap<String, OptionEntity[]> dictionary = null;

	public DataDictionary() {
		dictionary = new HashMap<String, OptionEntity[]>();
	}

	public void addDictionary(String dictionaryName, OptionEntity[] dicts) {
		dictionary.put(dictionaryName.toUpperCase(), dicts);
	}

	public OptionEntity[] getDictionary(String dictionaryName) {
		return dictionary.get(dictionaryName.toUpperCase());
	}

	/**
	 * The array follows HashMap iteration order, not the order in which dictionaries were added.
	 */
	public String[] getMapNames() {
		String[] names = new String[dictionary.size()];
		Iterator<String> itor = dictionary.keySet().iterator();
		int index = 0;
		while (itor.hasNext()) {
			names[index] = itor.next();
			index++;
		}
		return names;
	}

	/**
	 * Returns null for an unknown name. For a known name, an index outside its array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public OptionEntity getData(String dictionaryName, int index) {
		dictionaryName = dictionaryName.toUpperCase();
		if (dictionary.containsKey(dictionaryName)) {
			return dictionary.get(dictionaryName)[index];
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(256);
		sb.append("{");
		// Entries are appended through OptionEntity.toString, which yields only the label, with no
		// separator between them. Each list is followed by a comma.
		for (String key : dictionary.keySet()) {
			sb.append("\"" + key + "\":[");
			OptionEntity[] entities = dictionary.get(key);
			for (OptionEntity entity : entities) {
				sb.append(entity);
			}
			sb.append("],");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * 清除字典表
	 */
	public void clearDictionary() {
		dictionary.clear();
	}
}
