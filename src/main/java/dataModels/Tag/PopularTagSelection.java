/*
 * Keeps two ordered tag lists, one used when VariableStore reports the af country flag and one
 * otherwise, each with a count of how many leading entries are selected. The constructor restores
 * each list from shared preferences as a comma-joined string plus a count. When no positive count
 * is stored, it builds a default from the ranked hashtags in VariableStore and saves it. The
 * getters, getPopularList and isSelected read whichever list the flag currently picks, and
 * changeIndex moves a tag within it, adjusts the count and saves.
 */
package dataModels.Tag;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import share.VariableStore;

public class PopularTagSelection {

	int removeIndex;
	private int numberOfSelected;
	private int af_numberOfSelected;
	private List<String> popularTags;
	private List<String> af_popularTags;
	final String savePopularityString = "PopularTagSelected";
	final String saveIndex = "PopularIndexSelected";
	final String af_saveIndex = "AF_PopularIndexSelected";
	final String af_savePopularityString = "AF_PopularTagSelected";
	final String country = "IR";

	public PopularTagSelection() {
		popularTags = new ArrayList<String>();
		af_popularTags = new ArrayList<String>();
		Context context = VariableStore.getInstance().getConext();
		SharedPreferences prefs = context.getSharedPreferences("MyPreferences",
				Context.MODE_PRIVATE);
		int numberOfSelectedInt = prefs.getInt(saveIndex, -1);
		// A stored count of 0 also takes the default branch, so an emptied selection is rebuilt
		// from the hashtags.
		if (numberOfSelectedInt > 0) {
			numberOfSelected = numberOfSelectedInt;
			convertStringToList(false, prefs.getString(
					savePopularityString, ""));
		} else {
			defaultLoad(false);
			save(false,context);
		}
		
		numberOfSelectedInt = prefs.getInt(af_saveIndex, -1);
		if (numberOfSelectedInt > 0) {
			af_numberOfSelected = numberOfSelectedInt;
			convertStringToList(true, prefs.getString(
					af_savePopularityString, ""));
		} else {
			defaultLoad(true);
			save(true,context);
		}
	}
	
	public List<String> getSelectedPopularTags() {
		if (if_af()) {
			return af_popularTags;
		}
		return popularTags;
	}
	
	public int getSelectedNumberOfSelected() {
		if (if_af()) {
			return af_numberOfSelected;
		}
		return numberOfSelected;
	}
	
	private boolean if_af() {
		return VariableStore.getInstance().isAf_country();
	}

	/**
	 * Moves tag to index in the active list, inserting it if absent, and shifts the count when the
	 * tag crosses the boundary. With a count of 3, moving a tag from position 5 to 1 raises the
	 * count to 4, and moving one from 1 to 4 lowers it to 2.
	 */
	public void changeIndex(int index, String tag) {
		boolean if_af = if_af();
		int currentIndex = getSelectedPopularTags().indexOf(tag);
		int selectedNumber;
		if (if_af) {
			selectedNumber = af_numberOfSelected;
		} else {
			selectedNumber = numberOfSelected;
		}
		int increase = 0;
		if (index < selectedNumber && currentIndex >= selectedNumber) {
			increase ++;
		}
		if (index >= selectedNumber && currentIndex != -1 && currentIndex < selectedNumber) {
			increase --;
		}
		// The removal happens before the insert, so index is a position in the list after the tag
		// has been taken out.
		if (if_af) {
			if (currentIndex != -1) {
				af_popularTags.remove(currentIndex);
			}
			af_numberOfSelected += increase;
			af_popularTags.add(index, tag);
		} else {
			if (currentIndex != -1) {
				popularTags.remove(currentIndex);
			}
			numberOfSelected += increase;
			popularTags.add(index, tag);
		}
		Context context = VariableStore.getInstance().getConext();
		save(if_af,context);
	}

	/**
	 * The position counts manual tags. 0 is the list's first tag and 1 to m are the other manual tags.
	 * Then come the list's other tags, skipping any that are also manual. With two manual tags and
	 * list [a,b,c] where b and c are not manual, c gives 2+2=4.
	 * The method returns -1 when the tag is absent.
	 */
	public int getIndex(String tag) {
		List<String> tags;
		if (if_af()) {
			tags = af_popularTags;
		} else {
			tags = popularTags;
		}
		// Counts list entries skipped because they are also manual tags, so each later position is
		// pulled back by that many.
		int counterDuplicate = 0;
		if (tags.size() > 0) {
			if (tags.get(0).equals(tag)) {
				return 0;
			}
		}
		List<String> mannualTags = new ArrayList<String>();
		for (String manT : VariableStore.getInstance().getMannualTags()) {
			// a manual tag that is the list's first tag is not a tab of its own
			if (tags.size() == 0 || !manT.trim().equals(tags.get(0)))
				mannualTags.add(manT.trim());
		}
		for (int j = 0; j < mannualTags.size(); j++) {
			if (mannualTags.get(j).equals(tag)) {
				return j + 1;
			}
		}
		for (int j = 1; j < tags.size(); j++) {
			String candidate = tags.get(j);
			if (mannualTags.contains(candidate)) {
				counterDuplicate++;
			} else {
				if (candidate.equals(tag)) {
					return j + mannualTags.size() - counterDuplicate;
				}
			}
		}
		return -1;
	}

	/**
	 * Appends to the chosen list without clearing it, so this relies on being called once on a
	 * fresh list, as the constructor does.
	 */
	public void convertStringToList(boolean if_af, String savedTags) {
		List<String> list = new ArrayList<String>(Arrays.asList(savedTags
				.split(",")));
		for (String tag : list) {
			if (if_af) {
				af_popularTags.add(tag);
			} else {
				popularTags.add(tag);
			}
		}
	}

	/**
	 * Produces the comma-joined form that convertStringToList reads back; the first tag starts the
	 * string and each later one is prefixed with a comma.
	 */
	public String getStringFormat( boolean if_af) {
		String result = "";
		for (String tag : if_af ? af_popularTags : popularTags) {
			if (result.matches("")) {
				result = tag;
			} else {
				result += "," + tag;
			}
		}
		return result;
	}

	/**
	 * Copies the first count entries of the active list, which requires that the count not exceed
	 * the list size.
	 */
	public List<String> getPopularList() {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < getSelectedNumberOfSelected(); i++) {
			result.add(getSelectedPopularTags().get(i));
		}
		return result;
	}

	/**
	 * matches treats checkString as a regular expression that must match a whole tag. Selected
	 * tags are checked first, then every manual tag.
	 */
	public Boolean isSelected(String checkString) {
		for (int i = 0; i < getSelectedNumberOfSelected(); i++) {
			if (getSelectedPopularTags().get(i).matches(checkString)) {
				return true;
			}
		}
		for (String manTag : VariableStore.getInstance().getMannualTags()) {
			if (manTag.matches(checkString)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes only the count and tags of the list chosen by if_af, under that list's own keys, and
	 * commits synchronously.
	 */
	public void save(boolean if_af,Context context) {
		SharedPreferences prefs = context.getSharedPreferences("MyPreferences",
				Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = prefs.edit();
		if (if_af) {
			editor.putInt(af_saveIndex, af_numberOfSelected);
			editor.putString(af_savePopularityString, getStringFormat(if_af));
		} else {
			editor.putInt(saveIndex, numberOfSelected);
			editor.putString(savePopularityString, getStringFormat(if_af));
		}
		
		editor.commit();
	}

	/**
	 * Orders the ranked hashtags in two passes. The first pass takes each tag whose predecessor
	 * has rank 1, treating the first tag as such, and these make up the selected count; the second
	 * pass appends the rest. For tags a, b, c with ranks 1, 2, 1, the first pass takes a and b,
	 * the second takes c, and the count is 2.
	 */
	private void defaultLoad(boolean if_af) {
		HashTags hashTagObj = null;
		if (if_af) {
			hashTagObj = VariableStore
					.getInstance().getAf_hashtags();
		} else {
			hashTagObj = VariableStore.getInstance()
					.getHashtags();
		}
		int mainNumberSelected = 0;
		int previousRank = 1;
		for (HashTag ht : hashTagObj.tags) {
			if (previousRank == 1) {
				mainNumberSelected++;
				if (if_af) {
					af_popularTags.add(ht.tag);
				} else {
					popularTags.add(ht.tag);
				}
			}
			previousRank = ht.rank;
		}
		previousRank = 1;
		for (HashTag ht : hashTagObj.tags) {
			if (previousRank != 1) {
				if (if_af) {
					af_popularTags.add(ht.tag);
				} else {
					popularTags.add(ht.tag);
				}
			}
			previousRank = ht.rank;
		}
		if (if_af) {
			af_numberOfSelected = mainNumberSelected;
		} else {
			numberOfSelected = mainNumberSelected;
		}
	}
}
