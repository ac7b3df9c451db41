/*
 * Text chat; build fills in the sender and group parsed from the message JSON.
 */
package com.rentafen.android.chat.api;

public class TextChat extends Chat {

    @Override
    public Chat build() {
        setFrom(parseFrom());
        setGroup(parseGroup());
        return this;
    }

    @Override
    public void clear() {
        super.clear();
    }
}
