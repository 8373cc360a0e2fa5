/*
 * Comment on an occurrence, tied to its localId by a foreign key that deletes comments along with
 * their occurrence; the index on occurrenceLocalId serves that key and getComments.
 */
package com.midanix.transport.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "occurrence_comment",
    foreignKeys = [ForeignKey(
        entity = OccurrenceEntity::class,
        parentColumns = ["localId"],
        childColumns = ["occurrenceLocalId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("occurrenceLocalId")]
)
data class OccurrenceCommentEntity(
    @PrimaryKey val id: Long,
    val occurrenceLocalId: Long,
    val serverId: Long? = null,
    val userId: Long,
    val userName: String,
    val body: String,
    val createdAt: Long,
    val localChange: Boolean = false
)
