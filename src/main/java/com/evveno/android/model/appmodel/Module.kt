/*
 * Groups the availability status of the message, photo and video feeds; toString prints all three
 * in data-class style.
 */
package com.evveno.android.model.appmodel

import com.evveno.android.model.UserStatusAvailability

data class Module(
    val messageFeed: UserStatusAvailability,
    val photoFeed: UserStatusAvailability,
    val videoFeed: UserStatusAvailability
){
    override fun toString(): String {
        return "Module(messageFeed=$messageFeed, photoFeed=$photoFeed, videoFeed=$videoFeed)"
    }
}
