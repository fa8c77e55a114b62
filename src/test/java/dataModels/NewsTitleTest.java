/*
 * Checks how NewsTitle.getBodyText splits an XML news body at [IMAGE] markers and turns the other
 * markers into HTML. The inputs are built by parse.
 */
package dataModels;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTitleTest {

    /**
     * Builds the stored XML with a title, a link, an abstract, a title image, one video and images
     * of 1x1. A negative image count leaves out <Images>, and zero gives an empty one.
     */
    private static NewsTitle parse(String body, int images) {
        StringBuilder x = new StringBuilder("<news><html><Title>T</Title><Link>http://s/p</Link><Abstract>A</Abstract><Body>")
                .append(body).append("</Body></html><TitleImage><url>http://s/t.png</url></TitleImage>");
        if (images >= 0) {
            x.append("<Images>");
            for (int i = 0; i < images; i++) x.append("<image><url>http://s/").append(i).append(".png</url><width>1</width><height>1</height></image>");
            x.append("</Images>");
        }
        NewsTitle n = new NewsTitle();
        n.body = x.append("<video><url>http://s/v.mp4</url></video></news>").toString();
        n.getBodyText();
        return n;
    }

    @Test
    public void theBodyIsSplitAtEachImageMarkerThatHasAnImage() {
        // Two markers and two images give three parts. Bold markers become <b>, a paragraph break
        // becomes two <br/>, and the last part ends with one <br/>.
        NewsTitle two = parse("[StartBold]a[EndBold][IMAGE]b[ParagraphBreak]c[IMAGE]d", 2);
        assertEquals(Arrays.asList("<b>a</b>", "b<br/><br/>c", "d<br/>"), two.bodies);
        assertEquals("http://s/1.png", two.images.get(1).url);
        assertEquals("http://s/p", two.websiteURL);
        assertEquals(Arrays.asList("http://s/v.mp4"), two.videos);

        // more markers than images: the text after the last image keeps its later markers
        assertEquals(Arrays.asList("a", "b[IMAGE]c<br/>"), parse("a[IMAGE]b[IMAGE]c", 1).bodies);
        // no images: the first marker stands for the title image
        assertEquals(Arrays.asList("a", "b<br/>"), parse("a[IMAGE]b", 0).bodies);
        // no <Images> at all: the text is kept, with no images
        NewsTitle none = parse("a[IMAGE]b", -1);
        assertEquals(Arrays.asList("a", "b<br/>"), none.bodies);
        assertEquals(0, none.images.size());
        // A body without markers stays as one part, still with the trailing <br/>.
        assertEquals(Arrays.asList("a<br/>"), parse("a", -1).bodies);
    }
}
