/*
 * Calls the view model's sendComment each time it is invoked.
 */
package com.midanix.transport.ui.occurrence

internal class SendCommentAction(
    private val viewModel: OccurrenceDetailViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.sendComment()
}
