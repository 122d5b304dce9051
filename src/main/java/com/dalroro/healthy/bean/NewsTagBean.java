/*
 * A news tag that carries a sort position, a subscribe value and a type, and orders itself so that
 * lists of tags can be sorted.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class NewsTagBean  extends BaseBean implements Serializable, Comparable<NewsTagBean>{

	private static final long serialVersionUID = 1L;

	public int sort;
	public int subscribe;
	/**
	 * Defaults to 3, so a new tag does not sort ahead of type-2 tags until its type is set.
	 */
	public int type=3;
	public NewsTagBean()
	{}
	
	// type 2 always sorts first; otherwise ordered by ascending sort
	@Override
	public int compareTo(NewsTagBean n) {
		// Compares the sort values directly instead of subtracting them, so large values cannot
		// overflow. A type-2 tag with sort 9 comes before a type-3 tag with sort 1.
		if(type==2 && n.type!=2)
			return -1;
		else if(type!=2 && n.type==2)
			return 1;
		else if(n.sort>sort)
			return -1;
		else if(n.sort<sort)
			return 1;
		return 0;
	}
	
	@Override
	public String toString() {
		return "NewsTagBean [sort=" + sort + ", subscribe=" + subscribe
				+ ", title=" + title + "]";
	}
}
