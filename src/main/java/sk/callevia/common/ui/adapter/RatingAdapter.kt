/*
 * Shows ratings from a copied list together with the signed-in user's id. setData swaps both and
 * redraws everything, and each bind works out per row whether the rating belongs to that user.
 * Ownership decides the caret and whether clicks reach the listeners, which are read when the
 * click happens. The reply block shows only when the reply comment has text.
 */
package sk.callevia.common.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import java.text.DateFormat
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.databinding.ItemRatingBinding

/**
 * The ratings of an entity, each with its author, points, comment and the reply to it. Only the
 * ratings of [userId] show the caret and can be clicked, to edit them, or long-clicked, to delete
 * them.
 */
class RatingAdapter : RecyclerView.Adapter<RatingAdapter.RatingViewHolder>() {

    private var data: List<Rating> = listOf()
    private var userId: Int = 0
    private var onItemClickListener: ((Rating) -> Unit)? = null
    private var onItemLongClickListener: ((Rating) -> Unit)? = null

    fun setOnItemClickListener(listener: (Rating) -> Unit) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: (Rating) -> Unit) {
        onItemLongClickListener = listener
    }

    /**
     * A [userId] of 0 (nobody signed in) owns no rating.
     */
    fun setData(data: List<Rating>, userId: Int) {
        // Copied so that later changes to the caller's list cannot alter rows RecyclerView has
        // already counted.
        this.data = data.toList()
        this.userId = userId
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RatingViewHolder(ItemRatingBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RatingViewHolder, position: Int) = holder.bind(data[position])

    override fun getItemCount() = data.size

    inner class RatingViewHolder(private val binding: ItemRatingBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(rating: Rating) {
            val user = rating.user
            binding.itemRatingName.text = user?.fullNameWithNickName
            // Uppercased first letters of the first and last name, e.g. "eva" and "novak" give
            // "EN"; a missing or empty name adds nothing, so a user with neither shows an empty
            // string.
            binding.itemRatingInitials.text = listOfNotNull(user?.firstName, user?.lastName)
                .mapNotNull { it.firstOrNull()?.uppercaseChar() }
                .joinToString("")
            val photoUri = user?.photoUri
            binding.itemRatingImage.visibility = if (photoUri != null) View.VISIBLE else View.GONE
            if (photoUri != null) {
                Glide.with(binding.itemRatingImage).load(photoUri.toString()).into(binding.itemRatingImage)
            }
            // No locale is passed, so the medium date follows the default locale; a missing
            // createdAt leaves the text empty.
            binding.itemRatingCreatedAt.text = rating.createdAt?.let(DateFormat.getDateInstance(DateFormat.MEDIUM)::format)
            // A rating without points shows as 0.
            binding.itemRatingRating.setRating(rating.points ?: 0)
            binding.itemRatingComment.text = rating.comment
            binding.itemRatingComment.visibility = if (rating.comment.isNullOrBlank()) View.GONE else View.VISIBLE
            binding.itemRatingPhotos.visibility = View.GONE

            val hasReaction = !rating.reactionComment.isNullOrBlank()
            binding.itemRatingReactionIcon.visibility = if (hasReaction) View.VISIBLE else View.GONE
            binding.itemRatingReactionUserName.visibility = if (hasReaction) View.VISIBLE else View.GONE
            binding.itemRatingReactionComment.visibility = if (hasReaction) View.VISIBLE else View.GONE
            // A reply author without reply text stays hidden, since only the comment decides
            // hasReaction.
            binding.itemRatingReactionUserName.text = rating.reactionUser?.getFullNameWithNickName()
            binding.itemRatingReactionComment.text = rating.reactionComment

            // Checking userId first keeps a rating whose user id is 0 from counting as own when
            // nobody is signed in.
            val isOwn = userId != 0 && user?.id == userId
            binding.itemRatingCaret.visibility = if (isOwn) View.VISIBLE else View.GONE
            binding.root.setOnClickListener {
                if (isOwn) {
                    onItemClickListener?.invoke(rating)
                }
            }
            binding.root.setOnLongClickListener {
                if (isOwn) {
                    onItemLongClickListener?.invoke(rating)
                }
                // Returning isOwn consumes the long click only for own ratings; for other ratings
                // it is left unconsumed.
                isOwn
            }
        }
    }
}
