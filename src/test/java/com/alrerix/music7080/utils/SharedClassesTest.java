/*
 * Runs the app's shared helpers under Robolectric and checks what they leave behind. Config
 * parsing takes a JSON object holding an "ONLINE_MP3" array and writes into static AppConfig
 * fields. Every test here shares those fields, so each test sets the field it asserts on before
 * the call. Request building turns positional arguments into a multipart body whose single part is
 * Base64 JSON carrying the method name, the fields, a salt and an MD5 sign. The remaining tests
 * sort Song objects with three comparators, decrypt with AesCipher a string encrypted in the test,
 * and compare the clients that OkHttpUtils.getClient returns.
 */
package com.alrerix.music7080.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import model.Song;
import okhttp3.MultipartBody;
import okio.Buffer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedClassesTest {

    /**
     * One complete config entry as the parser reads it, with values shaped for the assertions.
     * f_menu holds four pipe-separated tab names, and song_download is the string "true" rather
     * than a JSON boolean. The second pipe-separated piece of f_link is the image URL the first
     * test expects on the last popup ad item. ad_type is ten identical objects that nCopies
     * produces and String.join separates with commas.
     */
    static final String CONFIG_ITEM = "{\"app_name\":\"M\",\"app_logo\":\"\",\"app_description\":\"\",\"app_version\":\"1\","
            + "\"app_author\":\"\",\"app_contact\":\"\",\"app_email\":\"\",\"app_website\":\"\",\"app_privacy_policy\":\"\","
            + "\"app_developed_by\":\"\",\"song_download\":\"true\",\"app_package\":\"p\",\"f_id\":\"1\","
            + "\"f_menu\":\"New|Category|Recommend|Favorite\",\"f_division\":\"\",\"f_recommend\":\"\",\"f_search_type\":1,"
            + "\"f_keyword\":\"\",\"f_app_version_code\":\"1\",\"f_rank_keyword\":\"\",\"f_duration_type\":1,\"f_ad_idx\":1,"
            + "\"interstital_ad_click\":\"3\",\"pause_ad_click\":\"3\",\"f_admob_app_open\":\"false\",\"f_admob_app_open_id\":\"\","
            + "\"f_admob_id\":\"a|b|c\",\"f_reward_id\":\"r\",\"f_fb_id\":\"1|2|3|4\",\"f_link\":\"8|http://i/pop.png|http://l/\","
            + "\"ad_type\":[" + String.join(",", java.util.Collections.nCopies(10,
                    "{\"name\":\"image\",\"enabled\":true,\"percentage\":100}")) + "],"
            + "\"f_iron_app_key\":\"\",\"f_iron_user_id\":\"\",\"share_text\":\"s\",\"f_fb_reward\":\"\","
            + "\"app_update_status\":false,\"app_new_version\":\"\",\"app_update_desc\":\"\",\"app_redirect_url\":\"\","
            + "\"cancel_update_status\":true,\"now_play_use\":false,\"isNowPlay\":0,\"client_id\":\"cid\"}";

    @Test
    public void parseConfigJsonFillsTabsAdTypesAndDownloadSwitch() {
        // Reset first, because AppConfig fields are static and may keep a value from another test;
        // only then does the true asserted below prove that this config's "true" string was read.
        AppConfig.songDownloadEnabled = false;
        // The item is wrapped as {"ONLINE_MP3":[item]}; a return of 1 marks a parse that applied
        // the entry, against the 0 checked in the next test.
        int result = AppUiHelper.parseConfigJson(RuntimeEnvironment.getApplication(),
                "{\"ONLINE_MP3\":[" + CONFIG_ITEM + "]}");
        assertEquals(1, result);
        // Splitting "New|Category|Recommend|Favorite" on '|' gives these four names in the same
        // order.
        assertArrayEquals(new String[] {"New", "Category", "Recommend", "Favorite"}, AppConfig.tabNames);
        assertEquals(10, AppConfig.adTypes.size());
        assertTrue(AppConfig.songDownloadEnabled);
        // Only the last popup ad item is checked, so the assertion does not depend on how many
        // items the list holds.
        assertEquals("http://i/pop.png", AppConfig.popupAdItems.get(AppConfig.popupAdItems.size() - 1).imageUrl);
        assertEquals("cid", AppConfig.clientId);
    }

    @Test
    public void parseConfigJsonStopsAtASuccessEntry() {
        // Seeded with a marker so the assertion below can show that the config item after the
        // failing entry never reached AppConfig.
        AppConfig.clientId = "before";
        int result = AppUiHelper.parseConfigJson(RuntimeEnvironment.getApplication(),
                "{\"ONLINE_MP3\":[{\"success\":\"-1\",\"msg\":\"no\"}," + CONFIG_ITEM + "]}");
        assertEquals(0, result);
        assertEquals("before", AppConfig.clientId);
        // A JSON object with no "ONLINE_MP3" key also gives 0 instead of an exception.
        assertEquals(0, AppUiHelper.parseConfigJson(RuntimeEnvironment.getApplication(), "{}"));
    }

    @Test
    public void buildRequestSendsBase64JsonWithMethodSaltAndSign() throws Exception {
        // Arguments are positional: the method name string as written, page 2, and "7" in the slot
        // that comes out as cat_id, then "30" further on and null last. Only method_name, cat_id
        // and page are checked.
        MultipartBody body = (MultipartBody) new AppUiHelper(RuntimeEnvironment.getApplication()).buildRequest(
                "sound_cloud_divison_songs", 2, "", "", "", "", "7", "", "", "", "", "", "30", "", "", "", "", "", null);
        // All fields travel in a single part rather than one part per field.
        assertEquals(1, body.size());
        Buffer part = new Buffer();
        body.part(0).body().writeTo(part);
        // The part's body is read out as text, Base64-decoded with android.util.Base64 (run by
        // Robolectric) and parsed as a UTF-8 JSON object.
        JSONObject json = new JSONObject(new String(Base64.decode(part.readUtf8(), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("sound_cloud_divison_songs", json.getString("method_name"));
        assertEquals("7", json.getString("cat_id"));
        // The page passed as the int 2 is read back as the text "2".
        assertEquals("2", json.getString("page"));
        // The sign is the MD5 of "YOUR_SIGN_SECRET" followed by the salt. The salt is read back
        // from the same payload, so the check holds whatever salt buildRequest picked for this
        // call.
        assertEquals(AesCipher.md5("YOUR_SIGN_SECRET" + json.getString("salt")), json.getString("sign"));
    }

    @Test
    public void songComparatorsSortByTitleIgnoringPunctuationAndByPosition() {
        // Titles differ in case and punctuation, and positions run opposite to the expected title
        // order, so each comparator gives a different list. Ascending by title the test expects
        // Alpha!, Beta, b-Side; by position 10, 20, 30 it expects Beta, Alpha!, b-Side.
        Song a = song("b-Side", 30), b = song("Alpha!", 20), c = song("Beta", 10);
        List<Song> songs = new ArrayList<>(Arrays.asList(a, b, c));
        songs.sort(new AppUiHelper.SongTitleAscComparator());
        assertEquals(Arrays.asList(b, c, a), songs);
        // The descending comparator is expected to give the exact reverse of the ascending order.
        songs.sort(new AppUiHelper.SongTitleDescComparator());
        assertEquals(Arrays.asList(a, c, b), songs);
        songs.sort(new AppUiHelper.SongPositionAscComparator());
        // Positions 10, 20, 30 give c, b, a, whatever order the title sort left the list in.
        assertEquals(Arrays.asList(c, b, a), songs);
    }

    /**
     * Only title and position are set on the new Song.
     */
    private static Song song(String title, int position) {
        Song s = new Song();
        s.title = title;
        s.position = position;
        return s;
    }

    @Test
    public void aesCipherDecryptsWhatTheServerEncrypts() throws Exception {
        // The test encrypts with AES/CBC/PKCS5Padding, using the key's UTF-8 bytes as the key and
        // its first 16 characters as the IV. AES accepts this only if the joined key comes to 16,
        // 24 or 32 bytes.
        String key = AppConfig.keyPrefix + AppConfig.keySuffix;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
        // The ciphertext is encoded with java.util.Base64's standard alphabet, and decrypt is
        // handed that string.
        String encrypted = java.util.Base64.getEncoder().encodeToString(
                cipher.doFinal("http://localhost:7080/hls/1.m3u8".getBytes(StandardCharsets.UTF_8)));
        assertEquals("http://localhost:7080/hls/1.m3u8", new AesCipher(key, 32).decrypt(encrypted));
        // Input that is not valid ciphertext gives an empty string instead of an exception.
        assertEquals("", new AesCipher(key, 32).decrypt("not base64"));
    }

    @Test
    public void clientsWithOtherHeadersOrPinningAreNotShared() {
        // Clients are compared by identity: two calls that differ only in the header value must
        // not return the same instance.
        assertNotSame(OkHttpUtils.getClient(1000, 1000, true, "X-Key", "a", false),
                OkHttpUtils.getClient(1000, 1000, true, "X-Key", "b", false));
        // The last boolean, which the test name ties to pinning, likewise gives a separate client
        // when set.
        assertNotSame(OkHttpUtils.getClient(1000, 1000, true, "X-Key", "", false),
                OkHttpUtils.getClient(1000, 1000, true, "", "", true));
    }
}
