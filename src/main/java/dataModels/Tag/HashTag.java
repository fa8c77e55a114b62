/*
 * Pairs a tag string with its integer rank.
 */
package dataModels.Tag;

public class HashTag {
	public String tag;
	public int rank;
	
	public HashTag(String tag, int rank) {
		this.tag = tag;
		this.rank = rank;
	}
}
