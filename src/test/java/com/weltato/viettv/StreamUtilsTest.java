/*
 * Tests StreamUtils against content the test itself serves from a LocalServer. A new server is
 * made before each test and closed after it. The playlist test checks that each #EXTINF entry
 * becomes a StreamContent, in order. The null test covers three inputs that are not usable
 * playlists. The link test checks that getM3uLink picks the stream URL with a different extraction
 * for each host named in the URL.
 */
package com.weltato.viettv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.weltato.viettv.other.StreamContent;
import com.weltato.viettv.other.StreamUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StreamUtilsTest {

    private LocalServer server;

    @Before
    public void startServer() throws IOException {
        server = new LocalServer();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void playlistGivesEveryChannelWithItsLinks() {
        // Channel B has two URL lines after one #EXTINF line, so both belong to it; Channel C has
        // no tvg-logo attribute.
        String url = server.serve("/list.m3u", "#EXTM3U\n"
                + "#EXTINF:-1 tvg-logo=\"http://l/a.png\" group-title=\"News\",Channel A\n"
                + "http://h/a.m3u8\n"
                + "#EXTINF:-1 tvg-logo=\"http://l/b.png\" group-title=\"News\",Channel B\n"
                + "http://h/b.m3u8\n"
                + "http://h/b2.m3u8\n"
                + "#EXTINF:-1 group-title=\"Sport\",Channel C\n"
                + "http://h/c.m3u8\n");

        ArrayList<StreamContent> channels = StreamUtils.getAllStreamContent(url);

        assertEquals(3, channels.size());
        assertChannel(channels.get(0), "Channel A", "News", "http://l/a.png", "http://h/a.m3u8");
        assertChannel(channels.get(1), "Channel B", "News", "http://l/b.png", "http://h/b.m3u8", "http://h/b2.m3u8");
        // A missing tvg-logo yields an empty icon string rather than null.
        assertChannel(channels.get(2), "Channel C", "Sport", "", "http://h/c.m3u8");
    }

    @Test
    public void playlistThatIsNotOneGivesNull() {
        // An HTML page, a path never served and a playlist with only the #EXTM3U header all give
        // null.
        assertNull(StreamUtils.getAllStreamContent(server.serve("/page", "<!DOCTYPE html>\n<html></html>")));
        assertNull(StreamUtils.getAllStreamContent(server.url("/missing")));
        assertNull(StreamUtils.getAllStreamContent(server.serve("/empty", "#EXTM3U\n")));
    }

    @Test
    public void linksResolveByTheirHost() {
        // A URL that is already an .m3u8 link comes back as it is.
        assertEquals("http://h/plain.m3u8", StreamUtils.getM3uLink("http://h/plain.m3u8"));

        // The host name is put into the served path so the local URL still contains it; the page
        // embeds the link as a JSON "src" value.
        String clip = server.serve("/cliptv.vn/live", "<script>\nplayer({\"src\": \"https://cdn.h/clip/index.m3u8\", \"type\": \"hls\"});\n</script>");
        assertEquals("https://cdn.h/clip/index.m3u8", StreamUtils.getM3uLink(clip));

        String phutho = server.serve("/phuthotv.vn/live", "<video>\n<source src=\"https://cdn.3ssoft.vn/phutho/live.m3u8\" type=\"x\">\n</video>");
        assertEquals("https://cdn.3ssoft.vn/phutho/live.m3u8", StreamUtils.getM3uLink(phutho));

        // The expected result drops the "?x=1" query from the link in the page.
        String tivihot = server.serve("/data.xemtivihot.com/ch1", "<html>\nvar file = 'https://cdn.h/hot/ch1.m3u8?x=1';\n</html>");
        assertEquals("https://cdn.h/hot/ch1.m3u8", StreamUtils.getM3uLink(tivihot));

        // A page of a known host with no stream link gives null.
        assertNull(StreamUtils.getM3uLink(server.serve("/cliptv.vn/none", "<html>\nno stream here\n</html>")));
        assertNull(StreamUtils.getM3uLink(server.serve("/data.xemtivihot.com/none", "<html>\nno stream here\n</html>")));
    }

    private static void assertChannel(StreamContent channel, String name, String group, String icon, String... urls) {
        assertEquals(name, channel.getName());
        assertEquals(group, channel.getGroupName());
        assertEquals(icon, channel.getIcon());
        // The URLs are compared as a list, so their order must match the playlist's order.
        assertEquals(Arrays.asList(urls), channel.getStreamUrl());
    }
}
