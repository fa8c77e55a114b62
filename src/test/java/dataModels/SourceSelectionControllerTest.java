/*
 * Exercises SourceSelectionController, which keeps deselected ids and reports them as a
 * comma-separated list of Base64-encoded names. The test deselects sources and checks that a fresh
 * controller with the same flags reads the same list back. A controller whose third flag is true
 * keeps a separate list. Topic names are then looked up in the table of whichever country
 * VariableStore currently holds.
 */
package dataModels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import share.VariableStore;

@RunWith(RobolectricTestRunner.class)
public class SourceSelectionControllerTest {

    /**
     * Decodes each comma-separated Base64 piece as UTF-8 and skips empty pieces, so an empty list
     * string gives an empty set.
     */
    static Set<String> decoded(String list) {
        Set<String> out = new HashSet<>();
        for (String b64 : list.split(",")) if (!b64.isEmpty()) out.add(new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8));
        return out;
    }

    @Test
    public void deselectedIdsAreKeptPerListAndSentAsBase64Names() {
        Context ctx = RuntimeEnvironment.getApplication();
        // VariableStore is a shared singleton and topic names depend on its country flag, so the
        // flag is fixed before any controller is built.
        VariableStore.getInstance().setAf_country(false);
        SourceSelectionController sources = new SourceSelectionController(ctx, true, false);
        sources.changeSelection(1, false);
        sources.changeSelection(15, false);
        sources.changeSelection(2, false);
        sources.changeSelection(2, true); // selected again
        sources.changeSelection(999, false); // an id without a name is not sent
        assertFalse(sources.iselected(1));
        assertTrue(sources.iselected(2));
        // a new controller reads the same list back; the AF source list is a separate one
        assertEquals(new HashSet<>(Arrays.asList("خبرآنلاین", "مهر")), decoded(new SourceSelectionController(ctx, true, false).deselectedList64Bit()));
        assertTrue(new SourceSelectionController(ctx, true, true).iselected(1));
        // With nothing deselected in that list the result is an empty string, not an empty Base64
        // entry.
        assertEquals("", new SourceSelectionController(ctx, true, true).deselectedList64Bit());

        // topic names come from the set of the country in force
        SourceSelectionController topics = new SourceSelectionController(ctx, false, false);
        topics.changeSelection(2, false);
        assertEquals(new HashSet<>(Arrays.asList("تکنولوژی")), decoded(topics.deselectedList64Bit()));
        VariableStore.getInstance().setAf_country(true);
        // The same deselected id 2 is named from the other country's table once the flag flips, so
        // names are resolved when the list is built, not when the id was deselected.
        assertEquals(new HashSet<>(Arrays.asList("اقتصاد")), decoded(topics.deselectedList64Bit()));
        // Put back so the singleton is left with the default country.
        VariableStore.getInstance().setAf_country(false);
    }
}
