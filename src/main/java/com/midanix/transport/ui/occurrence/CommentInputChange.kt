/*
 * Forwards each edit of the comment text to the view model's onCommentInputChange.
 */
package com.midanix.transport.ui.occurrence

internal class CommentInputChange(
    private val viewModel: OccurrenceDetailViewModel,
) : (String) -> Unit {
    override fun invoke(text: String) = viewModel.onCommentInputChange(text)
}
