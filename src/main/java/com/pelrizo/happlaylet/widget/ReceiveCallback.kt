/*
 * A function object that calls startCountDown on the icon it holds when it is invoked.
 */
package com.pelrizo.happlaylet.widget

/** After the treasure box was received from the entrance icon, the icon shows the box's countdown. */
class ReceiveCallback(private val icon: TreasureBoxEntranceIconView) : () -> Unit {
    override fun invoke() = icon.startCountDown()
}
