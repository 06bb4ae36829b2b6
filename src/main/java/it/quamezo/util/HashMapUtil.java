package it.quamezo.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Helpers on maps. */
public final class HashMapUtil {
	private HashMapUtil() {
	}

	/**
	 * A copy of the map whose iteration order goes from the highest value to the lowest (a
	 * LinkedHashMap, so it can be cast back to HashMap). Values must be mutually Comparable.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object sortReverseByValue(HashMap map) {
		List<Map.Entry> entries = new ArrayList<Map.Entry>(map.entrySet());
		Collections.sort(entries, (a, b) -> ((Comparable) b.getValue()).compareTo(a.getValue()));
		LinkedHashMap sorted = new LinkedHashMap();
		for (Map.Entry e : entries) sorted.put(e.getKey(), e.getValue());
		return sorted;
	}
}
