/*
 * A tab adapter. It builds an ordered list of tag names once, in the constructor, from the shared
 * popular-tag selection and the manual tags. Each tag becomes one page titled with that tag.
 * getItem picks a fragment type from the tag's text and caches the fragment by position. Because
 * the list is fixed at construction, positions, titles and cached fragments stay consistent for
 * the adapter's lifetime.
 */
package views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import dataModels.Tag.PopularTagSelection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import share.VariableStore;

public class DakkePageAdaptor extends FragmentPagerAdapter {

    PopularTagSelection hashTagSelection;
    List<String> list = new ArrayList<>();

    Map<Integer, Fragment> fragments;

    public DakkePageAdaptor(FragmentManager fm) {
        super(fm);
        // When the store has no selection yet, a default one is created and saved back, so later
        // readers of the store share this same instance.
        if (VariableStore.getInstance().getTagSelection() != null) {
            hashTagSelection = VariableStore.getInstance().getTagSelection();
        } else {
            hashTagSelection = new PopularTagSelection();
            VariableStore.getInstance().setTagSelection(hashTagSelection);
        }


        list = getTagList();

        fragments = new HashMap<>();

    }

    /**
     * Tag order: the first selected popular tag, then the trimmed manual tags, then the remaining
     * selected popular tags, with duplicates dropped. For example, popular [A, B, C] with a
     * selected count of 3 and manual [" X", "A"] gives [A, X, B, C]: "A" is skipped as a repeat.
     */
    private List<String> getTagList() {
        List<String> tags = new ArrayList<>();
        if (hashTagSelection.getSelectedPopularTags().size() > 0) {
            tags.add(hashTagSelection.getSelectedPopularTags().get(0));
        }


        for (String tag : VariableStore.getInstance().getMannualTags()) {
            if (!tags.contains(tag.trim()))
                tags.add(tag.trim());
        }

        // Starts at 1 because index 0 was already placed first; the upper bound is the selection's
        // own count, not the list size.
        for (int i = 1; i < hashTagSelection.getSelectedNumberOfSelected(); i++) {
            String tag = hashTagSelection.getSelectedPopularTags().get(i);
            if (!tags.contains(tag))
                tags.add(tag);
        }

        return tags;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return list.get(position);
    }

    @Override
    public int getCount() {
        // The tabs built with the adapter, so the count always matches getItem and getPageTitle.
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returning the cached fragment keeps a tab's fragment the same across repeated calls for
        // the same position.
        if (fragments.containsKey(position))
            return fragments.get(position);


        Fragment fragment;
        // These patterns contain no regex metacharacters, so matches() succeeds only when the
        // whole tag equals the fixed word.
        if (list.get(position).matches("مطبوعات")) {
            fragment = new NewsPaperViewController();
        } else if (list.get(position).matches("قیمت")) {
            fragment = new PriceViewController();
        } else if (list.get(position).matches("نتایج") || list.get(position).matches("نتیجه")) {
            fragment = new LiveScoreViewController();
        } else if (list.get(position).matches("لیگ") || list.get(position).matches("جداول")) {
            fragment = new LeagueViewController();
        } else if (VariableStore.getInstance().getWebTags() != null && VariableStore.getInstance().getWebTags().containsKey(list.get(position))) {
            // a web link to view
            fragment = new WebFragment();
            Bundle args = new Bundle();
            args.putString("tag", list.get(position));
            args.putString("url", (String) VariableStore.getInstance().getWebTags().get(list.get(position)));
            fragment.setArguments(args);
        } else {

            fragment = new NewsListFragment();

            // One fixed tag gets a news list without arguments; every other news tag passes itself
            // as the "tag" argument.
            if (!list.get(position).matches("پیشخوان")) {
                Bundle args = new Bundle();
                args.putString("tag", list.get(position));
                fragment.setArguments(args);
            }

        }
        fragments.put(position, fragment);

        return fragment;
    }

}
