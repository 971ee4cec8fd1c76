/*
 * Rebuilds the top-content list on the graphs screen: it empties container_top, sorts the contents
 * by the given key from highest to lowest, inflates one row per item and appends the rows in that
 * order. Each row shows a description, a formatted creation time, a thumbnail and one count picked
 * by stat. The sort key and stat are separate arguments, so the list can be sorted by one metric
 * while showing another. Every view lookup goes through requireView and requireActivity, so the
 * fragment's view must exist when this runs.
 */
package app.graphs.stats

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.evveno.android.model.Content
import com.evveno.android.ui.graphs.GraphsFragment
import app.repository.ViewUtils
import edson.alvarez.R

class ContentListUpdater(private val fragment: GraphsFragment) :
    (Int, List<Content>?, (Content) -> Int) -> Unit {

    override operator fun invoke(stat: Int, contents: List<Content>?, sort: (Content) -> Int) {
        // The container is cleared first so repeated calls replace the rows instead of adding
        // more; a null list leaves it empty.
        fragment.requireView().findViewById<LinearLayout>(R.id.container_top).removeAllViews()
        if (contents != null) {
            // sortedWith is stable, so items with equal keys keep their input order; keys 3, 7, 5
            // come out as 7, 5, 3.
            contents.sortedWith(ContentSortComparator(sort)).forEach {
                val container = fragment.requireView().findViewById<LinearLayout>(R.id.container_top)
                val view = fragment.requireActivity().layoutInflater.inflate(
                    R.layout.li_stats_content, null
                )
                val tvDesc = view.findViewById<TextView>(R.id.tv_content_description)
                val tvDate = view.findViewById<TextView>(R.id.tv_datetime)
                val ivThumb = view.findViewById<ImageView>(R.id.iv_thumbnail)
                val tvCount = view.findViewById<TextView>(R.id.tv_count)
                tvDesc.text = it.contentDescription
                tvDate.text = ViewUtils.formatTimestamp(
                    it.createdAt,
                    fragment.resources.getStringArray(
                        R.array.timestamp_labels
                    )
                )
                // Thumbnail source depends on the content type; types without one get a placeholder icon
                val link: String? = when (it.type.ordinal) {
                    // The branches match enum ordinals, so reordering the content type constants
                    // changes which field supplies the thumbnail.
                    0, 4, 5, 6 -> it.link
                    1, 2, 7 -> it.preview
                    3, 8 -> null
                    else -> throw NoWhenBranchMatchedException()
                }
                // Remote images are center-cropped and cross-faded in, while the placeholder is
                // centered without cropping.
                if (link != null) {
                    Glide.with(ivThumb).load(link).centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(ivThumb)
                } else {
                    ivThumb.setImageResource(
                        R.drawable.ic_chatterbox
                    )
                    ivThumb.scaleType = ImageView.ScaleType.CENTER
                }

                // The stat values 1 to 4 choose likes, comments, shares or views, and any other
                // value leaves the count text blank.
                when (stat) {
                    1 -> tvCount.text = fragment.getString(
                        R.string.stat_likes, it.likesCount
                    )

                    2 -> tvCount.text = fragment.getString(
                        R.string.stat_comments, it.commentsCount
                    )

                    3 -> tvCount.text = fragment.getString(
                        R.string.stat_shares, it.sharesCount
                    )

                    4 -> tvCount.text = fragment.getString(
                        R.string.stat_views, it.viewsCount
                    )

                    else -> tvCount.text = ""
                }

                container.addView(view)
            }
        }
        // After the rows are rebuilt, the scroll view is moved down by 50 pixels.
        fragment.requireView().findViewById<ScrollView>(R.id.sv_content).scrollBy(0, 50)
    }

}
