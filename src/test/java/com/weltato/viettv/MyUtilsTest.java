/*
 * Exercises the MyUtils helpers under Robolectric. It covers round-trip encodings, asset lines cut
 * into padded blocks, internal and external file round trips, the bounded shuffle, 2D array
 * lookups, the JSON sanity check, connectivity against the shadow ConnectivityManager, and page
 * fetches from LocalServer.
 */
package com.weltato.viettv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltato.viettv.other.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encodingsRoundTrip() {
        // Only the round trips are checked; the new encoding's output must also end with a fixed
        // suffix.
        assertEquals("com.example.app", MyUtils.DecryptString(MyUtils.EncryptString("com.example.app")));
        String encoded = MyUtils.EncryptStringNew("Viet TV");
        assertTrue(encoded.endsWith("haj"));
        assertEquals("Viet TV", MyUtils.DecryptStringNew(encoded));
    }

    @Test
    public void assetFileIsCutIntoPaddedBlocks() throws Exception {
        ExoPlayerActivity1 activity = Robolectric.buildActivity(ExoPlayerActivity1.class).setup().get();
        // As the assertions show, the asset holds the lines a, b and c. Split into blocks of 3,
        // this gives [a, b, empty] and [c, empty, empty], so the last block is padded with empty
        // lines. A missing asset yields null.
        List<String> lines = MyUtils.GetArrayListFromAssetFile(activity, "blocks.txt", 3);

        List<List<String>> blocks = MyUtils.SplitArrayList(lines, 3);
        assertEquals(2, blocks.size());
        assertEquals(Arrays.asList("a", "b"), blocks.get(0).subList(0, 2));
        assertTrue(MyUtils.IsEmptyLine(blocks.get(0).get(2)));
        assertEquals("c", blocks.get(1).get(0));
        assertTrue(MyUtils.IsEmptyLine(blocks.get(1).get(1)) && MyUtils.IsEmptyLine(blocks.get(1).get(2)));
        assertNull(MyUtils.GetArrayListFromAssetFile(activity, "missing.txt", 3));
    }

    @Test
    public void filesAreWrittenAndReadBack() throws Exception {
        MyUtils.writeFileOnInternalStorage(context, "saves/last.txt", new String[] {"VTV1", "News"});
        // Reading 3 lines from a 2-line file returns an array of the requested length, padded with
        // "".
        assertArrayEquals(new String[] {"VTV1", "News", ""}, MyUtils.readFileOnInternalStorage(context, "saves/last.txt", 3));
        assertNull(MyUtils.readFileOnInternalStorage(context, "saves/none.txt", 3));

        MyUtils.writeFileOnExternalStorage("viettv", new String[] {"one", "two", "three"});
        // Reading 2 lines from a 3-line file returns only the first 2. A file that does not exist
        // gives null.
        assertArrayEquals(new String[] {"one", "two"}, MyUtils.readFileOnExternalStorage("viettv", 2));
        assertNull(MyUtils.readFileOnExternalStorage("nothing-here", 2));
    }

    @Test
    public void shuffleSwapsAtMostRoundPairs() {
        // Each entry is its own list object, so the != below counts the entries that moved by
        // identity.
        List<List<Integer>> list = new ArrayList<>();
        for (int i = 0; i < 20; i++)
            list.add(new ArrayList<>(Arrays.asList(i)));
        List<List<Integer>> before = new ArrayList<>(list);

        // With false, the list comes back in its original order.
        assertEquals(before, MyUtils.ShuffleArrayList(list, 2, false));
        MyUtils.ShuffleArrayList(list, 2, true);
        int moved = 0;
        for (int i = 0; i < list.size(); i++)
            if (list.get(i) != before.get(i))
                moved++;
        // Two swaps move at most four entries. The lower bound of 2 means at least one swap moved
        // two distinct entries.
        assertTrue("moved " + moved, moved >= 2 && moved <= 4);
    }

    @Test
    public void positionsInA2dArray() {
        String[][] table = {{"a", "b"}, {"c", "d"}};
        int pos = MyUtils.GetPosInArray("d", table);
        // "d" sits at row 1, column 1 and is reported as 1001, and GetUrlFromPos maps that
        // position back to "d". Values that are not found give -1, and -1 gives null.
        assertEquals(1001, pos);
        assertEquals("d", MyUtils.GetUrlFromPos(pos, table));
        assertEquals(-1, MyUtils.GetPosInArray("z", table));
        assertNull(MyUtils.GetUrlFromPos(-1, table));
        assertEquals(1, MyUtils.GetRowID("c", table));
        assertEquals(1, MyUtils.GetColumnID("b", table));
        assertEquals(-1, MyUtils.GetRowID("z", table));
        assertEquals(-1, MyUtils.GetColumnID("z", table));
    }

    @Test
    public void validJsonIsNonEmptyAndNotHtml() {
        // A string passes only when it is non-empty and does not open with an HTML doctype or tag,
        // in either case.
        assertTrue(MyUtils.IsValidJson("[{\"groupName\":\"News\"}]"));
        assertFalse(MyUtils.IsValidJson(null));
        assertFalse(MyUtils.IsValidJson(""));
        assertFalse(MyUtils.IsValidJson("<!DOCTYPE html><p>"));
        assertFalse(MyUtils.IsValidJson("<HTML><body>"));
    }

    @Test
    public void connectivityFollowsTheNetworks() {
        // Robolectric's default network state counts as connected for both checks.
        assertTrue(MyUtils.isConnectingToInternet(context));
        assertTrue(MyUtils.IsAndroidConnected(context));

        // A Wi-Fi-only device has no mobile network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the mobile network info mimics a device that has only Wi-Fi.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(MyUtils.IsAndroidConnected(context));

        // With both networks disconnected, both checks report no connection.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(MyUtils.isConnectingToInternet(context));
        assertFalse(MyUtils.IsAndroidConnected(context));
    }

    @Test
    public void pagesAreFetched() throws Exception {
        try (LocalServer server = new LocalServer()) {
            String groups = server.serve("/group.txt", "[{\"groupName\":\"News\"},\n{\"groupName\":\"Sport\"}]");
            // getContentFromWeb joins the lines without the newline and returns null for an HTML
            // page or a 404. The OkHttp variant returns the body unchanged, newline included.
            assertEquals("[{\"groupName\":\"News\"},{\"groupName\":\"Sport\"}]", MyUtils.getContentFromWeb(groups));
            assertNull(MyUtils.getContentFromWeb(server.serve("/page", "<!doctype html>\n<html></html>")));
            assertNull(MyUtils.getContentFromWeb(server.url("/missing")));

            assertEquals("[{\"groupName\":\"News\"},\n{\"groupName\":\"Sport\"}]", MyUtils.getContentFromWebUseOkhttp(groups));
        }
    }
}
