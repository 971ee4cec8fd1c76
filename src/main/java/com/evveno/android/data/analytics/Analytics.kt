/*
 * Turns the app's domain objects into Firebase Analytics events and user properties. The object
 * keeps no state: each call receives the FirebaseAnalytics instance and logs straight away. Every
 * event bundle carries the app id under Value.FIELD_APP_ID. Events about a Content add its id, its
 * contentDescription as the item name, and its type as a string. Prop holds the custom event and
 * user property names. Value holds the app id key and the login method values.
 */
package com.evveno.android.data.analytics

import androidx.core.os.bundleOf
import com.evveno.android.model.Content
import com.evveno.android.model.ContentComment
import com.evveno.android.model.Profile
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object Analytics {

    /**
     * The USER_ keys are set through setUserProperty. The EVENT_ names are passed to logEvent as
     * custom events, next to Firebase's predefined ones.
     */
    object Prop {

        const val USER_YEAR_OF_BIRTH = "year_of_birth"
        const val USER_COUNTRY = "country"
        const val USER_GENDER = "gender"
        const val USER_NAME = "user_name"

        const val EVENT_LIKE = "like_content"
        const val EVENT_POST_COMMENT = "post_comment"
        const val EVENT_POST_SUB_COMMENT = "post_sub_comment"
        const val EVENT_SELECT_COMMENTS = "view_comments"
        const val EVENT_SELECT_SUBCOMMENTS = "view_sub_comments"
    }

    /**
     * The METHOD_ values are meant for the method argument of login and signup.
     */
    object Value {
        const val FIELD_APP_ID = "app_id"
        const val METHOD_EMAIL = "email"
        const val METHOD_FACEBOOK = "facebook"
        const val METHOD_TWITTER = "twitter"
        const val METHOD_APPLE = "apple"
        const val METHOD_GOOGLE = "google"
    }

    /**
     * Logs Firebase's predefined SELECT_CONTENT event; it is reached only through selectPost.
     */
    private fun select(firebaseAnalytics: FirebaseAnalytics, id: String, content: Content) {

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleOf(
                Value.FIELD_APP_ID to id,
                FirebaseAnalytics.Param.ITEM_ID to content.id.toString(),
                FirebaseAnalytics.Param.ITEM_NAME to content.contentDescription,
                FirebaseAnalytics.Param.CONTENT_TYPE to content.type.toString()
        ))
    }

    /**
     * The method string is logged exactly as given. Nothing checks it against the Value.METHOD_
     * constants.
     */
    fun login(firebaseAnalytics: FirebaseAnalytics, appId: String, method: String) {

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundleOf(
                Value.FIELD_APP_ID to appId,
                FirebaseAnalytics.Param.METHOD to method)
        )
    }

    fun postComment(firebaseAnalytics: FirebaseAnalytics, appId: String, content: Content?) {

        // A null content logs nothing at all, so no event with empty item fields is ever sent.
        if (content != null) {
            firebaseAnalytics.logEvent(Prop.EVENT_POST_COMMENT, bundleOf(
                    Value.FIELD_APP_ID to appId,
                    FirebaseAnalytics.Param.ITEM_ID to content.id.toString(),
                    FirebaseAnalytics.Param.ITEM_NAME to content.contentDescription,
                    FirebaseAnalytics.Param.CONTENT_TYPE to content.type.toString()
            ))
        }
    }

    fun selectComments(firebaseAnalytics: FirebaseAnalytics, appId: String, content: Content) {

        firebaseAnalytics.logEvent(Prop.EVENT_SELECT_COMMENTS, bundleOf(
                Value.FIELD_APP_ID to appId,
                FirebaseAnalytics.Param.ITEM_ID to content.id.toString(),
                FirebaseAnalytics.Param.ITEM_NAME to content.contentDescription,
                FirebaseAnalytics.Param.CONTENT_TYPE to content.type.toString()
        ))
    }

    /**
     * Unlike the content events, this one has no item name, and its content type is the fixed
     * string "comment".
     */
    fun selectSubComments(firebaseAnalytics: FirebaseAnalytics, appId: String, comment: ContentComment) {

        firebaseAnalytics.logEvent(Prop.EVENT_SELECT_SUBCOMMENTS, bundleOf(
                Value.FIELD_APP_ID to appId,
                FirebaseAnalytics.Param.ITEM_ID to comment.id.toString(),
                FirebaseAnalytics.Param.CONTENT_TYPE to "comment"
        ))
    }

    fun selectPost(firebaseAnalytics: FirebaseAnalytics, appId: String, content: Content) {
        select(firebaseAnalytics, appId, content)
    }

    /**
     * Sends the same four fields as like and selectPost, but under the predefined SHARE event.
     */
    fun share(firebaseAnalytics: FirebaseAnalytics, appId: String, content: Content) {

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundleOf(
                Value.FIELD_APP_ID to appId,
                FirebaseAnalytics.Param.ITEM_ID to content.id.toString(),
                FirebaseAnalytics.Param.ITEM_NAME to content.contentDescription,
                FirebaseAnalytics.Param.CONTENT_TYPE to content.type.toString()
        ))
    }

    fun signup(firebaseAnalytics: FirebaseAnalytics, appId: String, method: String) {

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundleOf(
                Value.FIELD_APP_ID to appId,
                FirebaseAnalytics.Param.METHOD to method)
        )
    }

    fun like(firebaseAnalytics: FirebaseAnalytics, appId: String, content: Content) {

        firebaseAnalytics.logEvent(Prop.EVENT_LIKE, bundleOf(
                Value.FIELD_APP_ID to appId,
                FirebaseAnalytics.Param.ITEM_ID to content.id.toString(),
                FirebaseAnalytics.Param.ITEM_NAME to content.contentDescription,
                FirebaseAnalytics.Param.CONTENT_TYPE to content.type.toString()
        ))
    }

    /**
     * Firebase attaches this id to the events logged after it.
     */
    fun userId(firebaseAnalytics: FirebaseAnalytics, userId: String) {

        firebaseAnalytics.setUserId(userId)
    }

    /**
     * Sets the user id first, then the year of birth only when birthDate is non-null. It then sets
     * country and gender on every call.
     */
    fun userProperties(firebaseAnalytics: FirebaseAnalytics, profile: Profile) {

        userId(firebaseAnalytics, profile.id)

        (profile.birthDate)?.let {

            // birthDate must match "yyyy-MM-dd". For example, "1990-07-15" is parsed, the Calendar
            // takes its time, and YEAR gives "1990". Text that does not match makes parse throw a
            // ParseException, so a malformed date ends the call before country and gender are set.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

            // Calendar and SimpleDateFormat both use the default time zone, so the year read back
            // is the one written in the text.
            val calendar = Calendar.getInstance()
            calendar.time = dateFormat.parse(it)!!

            firebaseAnalytics.setUserProperty(Prop.USER_YEAR_OF_BIRTH, calendar[Calendar.YEAR].toString())
        }

        firebaseAnalytics.setUserProperty(Prop.USER_COUNTRY, profile.country)
        firebaseAnalytics.setUserProperty(Prop.USER_GENDER, profile.gender)
    }
}
