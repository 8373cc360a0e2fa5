/*
 * Sorts students by ascending stopOrder through compareValues, so equal orders compare as zero.
 */
package com.midanix.transport.ui.trip

import com.midanix.transport.domain.model.Student

internal class StopOrderComparator : Comparator<Student> {
    override fun compare(a: Student, b: Student): Int = compareValues(a.stopOrder, b.stopOrder)
}
