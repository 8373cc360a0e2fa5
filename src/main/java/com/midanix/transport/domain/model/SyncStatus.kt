/*
 * Lists four sync states: pending, syncing, synced and failed.
 */
package com.midanix.transport.domain.model

enum class SyncStatus { PENDING, SYNCING, SYNCED, FAILED }
