/*
 * Runs each catalog network task (categories, recommends, server playlists, song lists, report,
 * rating) against the server that TestHost.server provides, and checks what each task hands to its
 * listener's onEnd. Every listener is a dynamic proxy that stores the onEnd argument array in an
 * AtomicReference. await then polls that reference, so each helper returns only after its task has
 * ended. Requests come from AppUiHelper.buildRequest with positional arguments. Tests read onEnd's
 * positions by index: 0 and 1 hold status strings, 2 holds a message, and 3 holds the parsed list
 * or the rating. The last test points AppConfig.baseUrl at a port with nothing listening to get
 * the failure results.
 */
package app.network.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrerix.music7080.TestHost;
import com.alrerix.music7080.utils.AesCipher;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppUiHelper;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import listener.CategoryListener;
import listener.PlaylistCallback;
import listener.RatingCallback;
import listener.RecommendListener;
import listener.SongCallback;
import listener.SongListCallback;
import model.Album;
import model.Category;
import model.ServerPlaylist;
import model.Song;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The six network tasks against the catalog server stand-in, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTasksTest {

    /**
     * Rebuilt for each test from the Robolectric application; used here only to build signed
     * requests.
     */
    private AppUiHelper api;

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        api = new AppUiHelper(RuntimeEnvironment.getApplication());
    }

    /** A listener of the given type whose onEnd arguments land in ended. */
    private static <T> T listener(Class<T> type, AtomicReference<Object[]> ended) {
        // The proxy implements every method of the listener type. Only onEnd is recorded, and a
        // later onEnd would overwrite an earlier one; every other callback is ignored.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    if (method.getName().equals("onEnd")) ended.set(args);
                    return null;
                }));
    }

    /**
     * Fails the test if no onEnd arrives within 10000 ms; otherwise returns the recorded
     * arguments.
     */
    private static Object[] await(AtomicReference<Object[]> ended) throws InterruptedException {
        assertTrue(TestHost.waitUntil(() -> ended.get() != null, 10000));
        return ended.get();
    }

    private Object[] categories(RequestBody request) throws InterruptedException {
        AtomicReference<Object[]> ended = new AtomicReference<>();
        // execute only starts the task; the listener fires later on another path, which is why
        // await has to poll.
        new CategoryLoadTask(listener(CategoryListener.class, ended), request).execute();
        return await(ended);
    }

    private Object[] songs(RequestBody request) throws InterruptedException {
        AtomicReference<Object[]> ended = new AtomicReference<>();
        new SoundLoadTask(listener(SongListCallback.class, ended), request).execute();
        return await(ended);
    }

    private Object[] report(String songId, String text) throws InterruptedException {
        AtomicReference<Object[]> ended = new AtomicReference<>();
        // Positions in buildRequest: the song id is the fourth argument, the fixed device id
        // "device-1" the seventeenth and the report text the eighteenth; page 0 is passed.
        new ReportLoadTask(listener(SongCallback.class, ended), api.buildRequest("song_report", 0, "", songId, "",
                "", "", "", "", "", "", "", "", "", "", "", "device-1", text, null)).execute();
        return await(ended);
    }

    private Object[] rate(String songId, String deviceId, int rate) throws InterruptedException {
        AtomicReference<Object[]> ended = new AtomicReference<>();
        // The device id is the third argument, the song id the fourth, and the rate goes as a
        // string in the twelfth.
        new RatingTask(listener(RatingCallback.class, ended), api.buildRequest("sound_cloud_song_rating", 0, deviceId,
                songId, "", "", "", "", "", "", "", String.valueOf(rate), "", "", "", "", "", "", null)).execute();
        return await(ended);
    }

    /**
     * Casts onEnd's fourth argument to a list of Song and keeps the ids in the order received, so
     * assertions also check the server's order.
     */
    private static List<String> ids(Object[] ended) {
        List<String> ids = new ArrayList<>();
        for (Object o : (ArrayList<?>) ended[3]) ids.add(((Song) o).getId());
        return ids;
    }

    @Test
    public void categoriesRecommendsAndPlaylistsParseWithTheirFields() throws Exception {
        Object[] cats = categories(api.buildRequest("sound_cloud_divisonlist", 1, "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", null));
        // "1" then "0" in the first two positions is the success shape. The bad-sign test gets "1"
        // then "-1", and the server-down test gets "0" first.
        assertEquals("1", cats[0]);
        assertEquals("0", cats[1]);
        // Index 1 of the three parsed categories. Joining id, name and dispNo with "|" checks all
        // three fields in one assertion.
        Category rock = (Category) ((ArrayList<?>) cats[3]).get(1);
        assertEquals(3, ((ArrayList<?>) cats[3]).size());
        assertEquals("2|Rock|2", rock.getId() + "|" + rock.getName() + "|" + rock.getDispNo());

        AtomicReference<Object[]> recs = new AtomicReference<>();
        new RecommendLoadTask(listener(RecommendListener.class, recs), api.buildRequest("sound_cloud_recommend_list", 1,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
        // await(recs) runs before recs.get() on the next line, so that read already sees the
        // arguments.
        Album late = (Album) ((ArrayList<?>) await(recs)[3]).get(1);
        assertEquals("1", recs.get()[0]);
        assertEquals("2|Late Night|2", late.getId() + "|" + late.getName() + "|" + late.getDispNo());

        AtomicReference<Object[]> lists = new AtomicReference<>();
        new PlaylistLoadTask(listener(PlaylistCallback.class, lists), api.buildRequest("playlist", 1,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
        ServerPlaylist road = (ServerPlaylist) ((ArrayList<?>) await(lists)[3]).get(0);
        assertEquals(2, ((ArrayList<?>) lists.get()[3]).size());
        assertEquals("1|Road Trip|1", road.getId() + "|" + road.getName() + "|" + road.getDispNo());
    }

    @Test
    public void songsOfACategoryRecommendPlaylistAndTwoWordSearch() throws Exception {
        // The thirteenth argument carries a limit: the configured division and recommend limits
        // here, and "0" for the playlist and new-songs lists. The category id is the seventh
        // argument, the recommend id the eleventh and the playlist id the tenth. Each expected
        // list is in descending id order, the order the server sends.
        assertEquals(List.of("6", "3", "1"), ids(songs(api.buildRequest("sound_cloud_divison_songs", 1, "", "", "", "",
                "1", "", "", "", "", "", AppConfig.divisionLimit, "", "", "", "", "", null))));
        assertEquals(List.of("5", "4", "3"), ids(songs(api.buildRequest("sound_cloud_recommend_songs", 1, "", "", "", "",
                "", "", "", "", "1", "", AppConfig.recommendLimit, "", "", "", "", "", null))));
        assertEquals(List.of("8", "6", "2"), ids(songs(api.buildRequest("playlist_songs", 1, "", "", "", "", "", "", "",
                "2", "", "", "0", "", "", "", "", "", null))));
        // The search screen sends spaces as %20; both words must match title or artist.
        Object[] found = songs(api.buildRequest("sound_cloud_search", 1, "", "", "mina%20evening", "songs", "", "", "",
                "", "", "", "", "", "", "", "", "", null));
        // Only song 8 has both words, "mina" and "evening", across its title and artist.
        assertEquals(List.of("8"), ids(found));
        Song song = (Song) ((ArrayList<?>) found[3]).get(0);
        assertEquals("Blue Evening|Mina Park|Jazz|0:02", song.getTitle() + "|" + song.getArtist() + "|"
                + song.getCategoryName() + "|" + song.getDuration());
        // The song URL arrives encrypted. Decrypting it with keyPrefix + keySuffix and 32 gives
        // the stream URL: the API base URL with /api.php replaced by /hls/8.m3u8.
        String url = new AesCipher(AppConfig.keyPrefix + AppConfig.keySuffix, 32).decrypt(song.getUrl());
        assertEquals(AppConfig.baseUrl.replace("/api.php", "/hls/8.m3u8"), url);
    }

    @Test
    public void pagingEndsWithAnEmptyPage() throws Exception {
        Object[] first = songs(api.buildRequest("sound_cloud_new", 1, "", "", "", "", "", "", "", "", "", "", "0",
                "", "", "", "", "", null));
        // Page 1 with limit "0" returns all eight songs of the catalog.
        assertEquals(8, ids(first).size());
        Object[] past = songs(api.buildRequest("sound_cloud_new", 2, "", "", "", "", "", "", "", "", "", "", "0",
                "", "", "", "", "", null));
        // A page past the end still succeeds with "1" and "0" but carries an empty list; an empty
        // list is how a paging caller knows to stop.
        assertEquals("1", past[0]);
        assertEquals("0", past[1]);
        assertTrue(ids(past).isEmpty());
    }

    @Test
    public void reportAndRatingAreAcknowledged() throws Exception {
        Object[] sent = report("3", "wrong title");
        // The report's entire onEnd argument list is the two status strings and the server's
        // message.
        assertEquals(List.of("1", "1", "Thank you, your report was sent"), List.of(sent));

        Object[] rated = rate("5", "device-1", 4);
        // Success is the string "true" first. Position 3 must equal Integer 4, because
        // assertEquals boxes the int.
        assertEquals("true", rated[0]);
        assertEquals(4, rated[3]);
        // A refusal is a status entry without user_rate: the parse fails and the rate stays 0.
        Object[] refused = rate("5", "", 4);
        assertEquals("false", refused[0]);
        assertEquals(0, refused[3]);
    }

    @Test
    public void wrongSignGivesMinusOne() throws Exception {
        // Builds the form by hand: one "data" field holding base64 JSON whose sign is "0" rather
        // than the one buildRequest computes.
        RequestBody badSign = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("data",
                AesCipher.base64Encode("{\"salt\":\"12\",\"sign\":\"0\",\"method_name\":\"sound_cloud_divisonlist\",\"page\":\"1\"}"))
                .build();
        Object[] cats = categories(badSign);
        // The call itself succeeded ("1"), but the server status is "-1", the message starts with
        // "Unauthorized" and no categories are parsed.
        assertEquals("1", cats[0]);
        assertEquals("-1", cats[1]);
        assertTrue(((String) cats[2]).startsWith("Unauthorized"));
        assertTrue(((ArrayList<?>) cats[3]).isEmpty());
    }

    @Test
    public void serverDownGivesTheFailureResult() throws Exception {
        // Port 0 makes the system pick a free port. Closing the socket at the end of the try block
        // leaves nothing listening there, so every request below is refused. baseUrl is static and
        // keeps this value after the test.
        try (ServerSocket free = new ServerSocket(0)) {
            AppConfig.baseUrl = "http://localhost:" + free.getLocalPort() + "/api.php";
        }
        assertEquals("0", categories(api.buildRequest("sound_cloud_divisonlist", 1, "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", null))[0]);
        Object[] none = songs(api.buildRequest("sound_cloud_new", 1, "", "", "", "", "", "", "", "", "", "", "0",
                "", "", "", "", "", null));
        // Song lists fail with "0" in both of their first two positions.
        assertEquals(List.of("0", "0"), List.of(none).subList(0, 2));
        assertEquals("0", report("3", "text")[0]);
        Object[] rated = rate("5", "device-1", 3);
        // A failed rating looks the same as a refusal: "false" and rate 0.
        assertEquals(List.of("false", 0), List.of(rated[0], rated[3]));
    }
}
