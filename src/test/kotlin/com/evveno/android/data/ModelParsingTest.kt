/*
 * Runs server-shaped JSON through the converters of Api.noAuthRetrofit, so the models' Moshi
 * adapters are tested as the app uses them. The class starts its own Koin with two singletons
 * before any test and stops it afterwards. Each test checks how server field names map to
 * properties, how unknown enum strings fall back, and how dates and nulls are written.
 */
package com.evveno.android.data

import com.evveno.android.data.api.Api
import com.evveno.android.data.api.ConnectivityLiveData
import com.evveno.android.model.ContentResponse
import com.evveno.android.model.ContentType
import com.evveno.android.model.Profile
import com.evveno.android.model.appmodel.AppModel
import com.evveno.android.model.appmodel.ContentModuleType
import com.evveno.android.model.appmodel.Layout
import com.pixplicity.themeable.ColorType
import com.squareup.moshi.Types
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.threeten.bp.LocalDateTime
import java.io.File

/** JSON as the server sends it, read by Api's own Moshi into the models. */
class ModelParsingTest {

    /**
     * read turns a JSON string into T through the response converter Retrofit would use for that
     * type; the !! make the test fail if there is no converter or the result is null.
     */
    private inline fun <reified T> read(json: String): T =
        Api.noAuthRetrofit.responseBodyConverter<T>(T::class.java, emptyArray())!!
            .convert(json.toResponseBody("application/json".toMediaType()))!!

    @Test
    fun appModelKeepsServerNamesAndFallsBackOnUnknownEnums() {
        // One module object is put into all six content_module entries through the string
        // template, so any of them can be checked.
        val module = """{"likes": true, "comment": true, "share": false, "premium": false, "notification": true,
            "content_feed": true, "chatterbox_title": "Say hi"}"""
        val appModel = read<AppModel>(
            """{"id": "app-1", "name": "Demo", "comments": true, "likes": true, "can_add_content": true,
              "main_content_url": "https://example.org", "layout": "carousel", "menu_enabled": true,
              "app_module": {"auth": {"name": true, "gender": false, "age": true, "profile_picture": true},
                "messages": {"messages": true}, "profile": {}},
              "content_module": {"photo": $module, "post": $module, "video": $module, "live": $module,
                "event": $module, "merchandise": $module},
              "colors": {"color_a": "#112233", "color_call_action": "445566", "color_future": "#000000"},
              "fonts": {"primary": "Roboto", "secondary": null, "primary_weights": {}, "secondary_weights": {}},
              "pages": [{"id": 7, "name": "Music", "image": null, "is_premium": true, "module": "hologram", "app": "app-1"}],
              "app_icon": "https://example.org/icon.png", "icon_post": "https://example.org/post.png"}"""
        )
        assertEquals("app-1", appModel.id)
        assertTrue(appModel.canAddContent)
        assertEquals("https://example.org", appModel.mainContentUrl)
        // The test expects the layout string "carousel" to read as Layout.SINGLE.
        assertEquals(Layout.SINGLE, appModel.mainLayout)
        assertTrue(appModel.appModuleOptions.auth.name)
        // The JSON key is profile_picture, while the property is profilePictures.
        assertTrue(appModel.appModuleOptions.auth.profilePictures)
        assertEquals("#112233", appModel.colors[ColorType.COLOR_A])
        // color_call_action maps to CALL_TO_ACTION, and a value without a leading # is kept
        // exactly as sent.
        assertEquals("445566", appModel.colors[ColorType.CALL_TO_ACTION])
        // The unknown colour key falls back to HIGHLIGHT.
        assertEquals("#000000", appModel.colors[ColorType.HIGHLIGHT])
        assertEquals("Roboto", appModel.fonts.primary)
        // The pages array becomes menuOptions, and each page's name becomes the option's title.
        assertEquals("Music", appModel.menuOptions.single().title)
        assertTrue(appModel.menuOptions.single().premium)
        // The page module "hologram" is expected to read as ContentModuleType.POST.
        assertEquals(ContentModuleType.POST, appModel.menuOptions.single().module)
        // chatterbox_title is read per content module; live is checked here, since all six share
        // the same JSON.
        assertEquals("Say hi", appModel.contentModules.live.chatterboxTitle)
        // The server's icon_post field fills iconChatterboxUrl.
        assertEquals("https://example.org/post.png", appModel.iconChatterboxUrl)
    }

    @Test
    fun contentPageReadsTypesCountsAndNullLinks() {
        // The second result leaves out fields that the first one has, such as likes_count and
        // link, and must still parse.
        val page = read<ContentResponse>(
            """{"count": 2, "next": null, "previous": null, "results": [
              {"id": 1, "type": "video", "created_at": "2026-01-02 10:00:00", "updated_at": "2026-01-02 10:00:00",
               "content_description": "Clip", "link": "https://example.org/v.mp4", "alt_link": "",
               "comments_enabled": true, "likes_enabled": true, "shares_enabled": false, "main_feed": true,
               "last_comments": [], "comments_count": 3, "likes_count": 5, "is_premium": true, "premium_blur": 10,
               "allow_advertisement": false, "liked_by_me": true},
              {"id": 2, "type": "hologram", "created_at": "2026-01-03 10:00:00", "updated_at": "2026-01-03 10:00:00",
               "comments_enabled": false, "likes_enabled": false, "shares_enabled": false, "main_feed": false,
               "last_comments": [], "comments_count": 0, "is_premium": false, "allow_advertisement": false}]}"""
        )
        // The server's count field becomes totalCount.
        assertEquals(2, page.totalCount)
        assertNull(page.next)
        val video = page.results[0]
        assertEquals(ContentType.VIDEO, video.type)
        // createdAt keeps the server's string as it is; it is not parsed into a date.
        assertEquals("2026-01-02 10:00:00", video.createdAt)
        // likesCount is a Long, hence 5L.
        assertEquals(5L, video.likesCount)
        // premium_blur fills premium_timeout.
        assertEquals(10, video.premium_timeout)
        assertTrue(video.likedByMe)
        // With alt_link empty, getVideoLink is expected to give the link value.
        assertEquals("https://example.org/v.mp4", video.getVideoLink())
        // An unrecognised type string becomes ContentType.UNKNOWN instead of failing the whole
        // page.
        assertEquals(ContentType.UNKNOWN, page.results[1].type)
        assertFalse(page.results[1].premium)
    }

    @Test
    fun aProfileWithAnEmptyUsernameShowsTheFullNameInitial() {
        val profile = read<Profile>(
            """{"id": "u-1", "email": "anna@fans.example", "username": "", "fullname": "Anna Berg", "description": "",
              "role": "fan", "created_at": "2026-01-02 10:00:00", "updated_at": "2026-01-02 10:00:00",
              "comments_count": 0, "likes_on_comments_count": 0, "picture": null, "is_active": true}"""
        )
        // With an empty username, getIconUrl is expected to give the first letter of the full
        // name.
        assertEquals("A", profile.getIconUrl())
    }

    @Test
    fun aNullDateIsLeftOutOfTheJsonWritten() {
        // The parameterized Map type lets Moshi pick the LocalDateTime adapter for the map's
        // values.
        val type = Types.newParameterizedType(Map::class.java, String::class.java, LocalDateTime::class.java)
        val body = Api.noAuthRetrofit.requestBodyConverter<Map<String, LocalDateTime?>>(type, emptyArray(), emptyArray())
            .convert(mapOf("edited_at" to null, "created_at" to LocalDateTime.of(2026, 1, 2, 10, 0, 30)))!!
        // The null edited_at entry is dropped instead of being written as null, and the date is
        // written in ISO form with a T separator and seconds.
        assertEquals("""{"created_at":"2026-01-02T10:00:30"}""", Buffer().also { body.writeTo(it) }.readUtf8())
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun koin() {
            // startKoin fails if Koin is already running, so stop() below must run after the class
            // for later test classes to start theirs.
            startKoin {
                modules(module {
                    single { ConnectivityLiveData() }
                    // 5L * 1024 * 1024 is 5,242,880 bytes, a 5 MiB cache kept under
                    // target/test-cache.
                    single { Cache(File("target/test-cache"), 5L * 1024 * 1024) }
                })
            }
        }

        @AfterClass
        @JvmStatic
        fun stop() = stopKoin()
    }
}
