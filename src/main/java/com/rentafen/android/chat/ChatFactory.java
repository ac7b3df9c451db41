/*
 * Maps a numeric chat type to an empty Chat subtype: 1 gives text, 2 gives photo, 3 gives photo
 * with text.
 */
package com.rentafen.android.chat;

import com.rentafen.android.chat.api.Chat;
import com.rentafen.android.chat.api.PhotoChat;
import com.rentafen.android.chat.api.PhotoTextChat;
import com.rentafen.android.chat.api.TextChat;

import java.security.InvalidParameterException;

public class ChatFactory {
    public static Chat createChat(int type) {
        switch (type) {
            case 1: // text
                return new TextChat();
            case 2: // photo
                return new PhotoChat();
            case 3: // photo with text
                return new PhotoTextChat();
            default:
                // Any other value, such as 0 or 4, throws InvalidParameterException, which is
                // unchecked.
                throw new InvalidParameterException("param type is invalid!");
        }
    }
}
