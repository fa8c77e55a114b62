package dataModels.Tag;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import share.VariableStore;

@RunWith(RobolectricTestRunner.class)
public class PopularTagSelectionTest {

    @Test
    public void aTagMovedAcrossTheSelectedBoundaryChangesTheSelectionAndIsSaved() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putString("manual_tag", "m,c").commit();
        VariableStore.getInstance().setup(ctx);
        VariableStore.getInstance().setAf_country(false);
        // a tag is selected when the one before it has rank 1: a, b and c are the tabs
        VariableStore.getInstance().setHashtags(new HashTags("{\"tags\":[{\"tag\":\"a\",\"rank\":1},{\"tag\":\"b\",\"rank\":1},"
                + "{\"tag\":\"c\",\"rank\":2},{\"tag\":\"d\",\"rank\":2},{\"tag\":\"e\",\"rank\":2}]}"));
        VariableStore.getInstance().setAf_hashtags(VariableStore.getInstance().getHashtags());
        PopularTagSelection selection = new PopularTagSelection();
        assertEquals(Arrays.asList("a", "b", "c"), selection.getPopularList());

        selection.changeIndex(1, "e"); // up into the tabs
        assertEquals(Arrays.asList("a", "e", "b", "c", "d"), selection.getSelectedPopularTags());
        assertEquals(Arrays.asList("a", "e", "b", "c"), selection.getPopularList());
        selection.changeIndex(4, "b"); // down out of the tabs
        assertEquals(Arrays.asList("a", "e", "c", "d", "b"), selection.getSelectedPopularTags());
        assertEquals(Arrays.asList("a", "e", "c"), selection.getPopularList());
        selection.changeIndex(0, "c"); // moved within the tabs
        assertEquals(Arrays.asList("c", "a", "e"), selection.getPopularList());
        selection.changeIndex(4, "f"); // a new tag below the tabs leaves them as they are
        assertEquals(Arrays.asList("c", "a", "e"), selection.getPopularList());

        assertEquals(Arrays.asList("c", "a", "e"), new PopularTagSelection().getPopularList()); // as saved
    }

    @Test
    public void aTabsIndexCountsTheManualTagsThatAreNotTheFirstTag() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // as the server sends them: the first popular tag is also a manual one
        ctx.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putString("manual_tag", "a,w").commit();
        VariableStore.getInstance().setup(ctx);
        VariableStore.getInstance().setAf_country(false);
        VariableStore.getInstance().setHashtags(new HashTags("{\"tags\":[{\"tag\":\"a\",\"rank\":1},{\"tag\":\"b\",\"rank\":1},{\"tag\":\"c\",\"rank\":2}]}"));
        VariableStore.getInstance().setAf_hashtags(VariableStore.getInstance().getHashtags());
        PopularTagSelection selection = new PopularTagSelection();

        // the tabs are a, w, b, c
        assertEquals(0, selection.getIndex("a"));
        assertEquals(1, selection.getIndex("w"));
        assertEquals(3, selection.getIndex("c"));
    }
}
