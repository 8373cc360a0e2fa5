package com.midanix.transport.ui.occurrence

// All comment rows share the same (null) content type.
internal object NoContentType : (Any?) -> Any? {
    /**
     * Returning null for every row puts all comments in one reuse pool.
     */
    override fun invoke(item: Any?): Any? = null
}
